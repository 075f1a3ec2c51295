/*
 * Feeds announce photos from a holder into a Gallery and reports taps on them. The constructor
 * installs the helper as both adapter and click listener, so building it is enough to wire the
 * gallery. After the holder changes, refresh() makes the gallery ask again for its count and
 * views. Taps go to the listener given to setOnUserEventListener, which needs to be set before the
 * first tap.
 */
package com.valrolio.locales.applib.ui.announces.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.valrolio.core.model.announces.AnnounceModel;

public class AnnouncesGalleryViewHelper extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface OnUserEventListener {
        void onAnnounceClick(AnnounceModel announce, int position, AnnouncesGalleryViewHelper helper);
    }

    // The photos have a fixed size, which RemoteImageViewHelper needs
    private static final int _PHOTO_WIDTH_DP = 120;
    private static final int _PHOTO_HEIGHT_DP = 90;

    private final AbstractItemsHolder<AnnounceModel> _holder;
    private OnUserEventListener _listener;

    public AnnouncesGalleryViewHelper(Gallery gallery, AbstractItemsHolder<AnnounceModel> holder) {
        _holder = holder;
        gallery.setAdapter(this);
        gallery.setOnItemClickListener(this);
    }

    public void setOnUserEventListener(OnUserEventListener listener) {
        _listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _holder.size();
    }

    @Override
    public AnnounceModel getItem(int position) {
        return _holder.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves and are not tied to the announce.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView photoView = (ImageView) convertView;
        if (photoView == null) {
            // Sizes are converted from dp to pixels and truncated; for example, a density of 1.5
            // gives 180 by 135 pixels.
            float density = parent.getResources().getDisplayMetrics().density;
            photoView = new ImageView(parent.getContext());
            photoView.setLayoutParams(new Gallery.LayoutParams(
                    (int) (_PHOTO_WIDTH_DP * density), (int) (_PHOTO_HEIGHT_DP * density)));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A reused view gets the new item's photo on every bind, replacing the photo it showed
        // before.
        RemoteImageViewHelper.getHelperForImageView(photoView).loadDescriptor(getItem(position).getPhoto());
        return photoView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        _listener.onAnnounceClick(getItem(position), position, this);
    }
}
