/*
 * Shows the details of one announce taken from an announces holder passed through the intent.
 * createIntent saves the holder into a bundle along with a position. onCreate rebuilds an empty
 * holder, fills it from that bundle, reads the announce at that position and fills the photo,
 * title, price and description views. It then asks a DistrictInfoHelper for the agency of the
 * announce's post code, and the helper calls back onDistrictInfoUpdate, which writes the agency's
 * name, address and phone into the agency view.
 */
package com.valrolio.locales.applib.ui.announces.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.valrolio.core.helpers.districtinfo.DistrictInfoHelper;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.districtinfo.DistrictInfoModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;

import java.util.EnumSet;

public class AnnouncesDetailsActivity extends AppActivity implements DistrictInfoHelper.Listener {

    private static final String _EXTRA_HOLDER = "holder";
    private static final String _EXTRA_POSITION = "position";

    private DistrictInfoHelper _districtInfoHelper;
    private TextView _agencyView;

    public static Intent createIntent(AnnouncesHolder holder, int position, Context context) {
        return new Intent(context, AnnouncesDetailsActivity.class)
                .putExtra(_EXTRA_HOLDER, holder.saveToBundle(new Bundle()))
                .putExtra(_EXTRA_POSITION, position);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById, because the page layout is inflated inside the app
        // frame here.
        setAdvancedContentView(R.layout.announce_details_page);

        AnnouncesHolder holder = new AnnouncesHolder(this, EnumSet.noneOf(GetAnnounceWebClientOption.class), 0,
                LocaleApplication.getConfig().getPlatform(), null);
        holder.loadFromBundle(getIntent().getBundleExtra(_EXTRA_HOLDER), false);
        // A missing position extra falls back to 0, the first announce.
        AnnounceModel announce = holder.get(getIntent().getIntExtra(_EXTRA_POSITION, 0));

        RemoteImageViewHelper.getHelperForImageView(findViewById(R.id.details_photo))
                .loadDescriptor(announce.getPhoto());
        ((TextView) findViewById(R.id.details_title)).setText(announce.getTitle());
        ((TextView) findViewById(R.id.details_price)).setText(getString(R.string.announce_price, announce.getPrice()));
        ((TextView) findViewById(R.id.details_description)).setText(announce.getDescription());
        // Stored in a field before the district request starts, because the callback writes into
        // this view.
        _agencyView = findViewById(R.id.details_agency);

        _districtInfoHelper = new DistrictInfoHelper(this);
        _districtInfoHelper.retrieveForPostCode(announce.getPostCode(), true,
                LocaleApplication.getConfig().getPlatform());
    }


    @Override
    public void onDistrictInfoUpdate(DistrictInfoHelper districtInfoHelper) {
        DistrictInfoModel districtInfo = districtInfoHelper.getDistrictInfo();
        // With no district info the agency view is emptied rather than left with older text;
        // otherwise the three fields are shown one per line.
        _agencyView.setText(districtInfo != null ?
                districtInfo.getName() + "\n" + districtInfo.getAddress() + "\n" + districtInfo.getPhone() : "");
    }
}
