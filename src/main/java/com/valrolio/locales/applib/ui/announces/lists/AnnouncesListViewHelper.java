/*
 * Adapts a holder of announces to a ListView and adds a trailing row that asks for more announces
 * while the holder has fewer than its total. The constructor makes the helper the list's adapter
 * and click listener, and refresh() redraws after the holder changes. Clicks go to the listener,
 * split into clicks on an announce and clicks on the extra row.
 */
package com.valrolio.locales.applib.ui.announces.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.locales.applib.R;

public class AnnouncesListViewHelper extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface OnUserEventListener {
        void onAnnounceClick(AnnounceModel announce, int position, AnnouncesListViewHelper helper);

        void onMoreAnnouncesClick(AnnouncesListViewHelper helper);
    }

    private static final int _ANNOUNCE_ROW = 0;
    private static final int _MORE_ROW = 1;

    private final AbstractItemsHolder<AnnounceModel> _holder;
    private OnUserEventListener _listener;

    public AnnouncesListViewHelper(ListView listView, AbstractItemsHolder<AnnounceModel> holder) {
        _holder = holder;
        listView.setAdapter(this);
        listView.setOnItemClickListener(this);
    }

    public void setOnUserEventListener(OnUserEventListener listener) {
        _listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row exists only while items are missing: 20 loaded of 35 gives 21 rows, and 35
        // of 35 gives 35.
        return _holder.size() + (_holder.size() < _holder.getTotal() ? 1 : 0);
    }

    @Override
    public AnnounceModel getItem(int position) {
        // The extra row has no item, so a null here is what marks it for getView and onItemClick.
        return position < _holder.size() ? _holder.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types stop the list from handing an announce row back as the extra row's view,
        // or the reverse, which the casts and findViewById calls below rely on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < _holder.size() ? _ANNOUNCE_ROW : _MORE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnnounceModel announce = getItem(position);
        if (announce == null) {
            // For the extra row a recycled view is always a simple_list_item_1 TextView, so it
            // only needs its label set.
            TextView moreView = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
            moreView.setText(R.string.announce_results_more);
            return moreView;
        }

        View rowView = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(R.layout.announce_list_row, parent, false);
        // Every bind reloads the photo and texts, so a recycled row never keeps the previous
        // announce.
        RemoteImageViewHelper.getHelperForImageView(rowView.findViewById(R.id.announce_row_photo))
                .loadDescriptor(announce.getPhoto());
        ((TextView) rowView.findViewById(R.id.announce_row_title)).setText(announce.getTitle());
        ((TextView) rowView.findViewById(R.id.announce_row_price))
                .setText(parent.getContext().getString(R.string.announce_price, announce.getPrice()));
        return rowView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnnounceModel announce = getItem(position);
        if (announce != null) {
            _listener.onAnnounceClick(announce, position, this);
        } else {
            _listener.onMoreAnnouncesClick(this);
        }
    }
}
