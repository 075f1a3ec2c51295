/*
 * Opens the search results page in Robolectric for a search given by system properties and prints
 * what it shows rather than asserting anything. It prints the modal's error if visible, each list
 * row, the gallery's size and the tracking log lines, and saves a PNG screenshot of the window.
 */
package com.valrolio.locales.applib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.ui.announces.results.AnnounceSearchResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsPageStart {

    @Test
    public void start() throws Exception {
        // The stub server, unless one already answers at the configured address
        try {
            // A failed request at the configured platform address means nothing answers there.
            LocaleApplication.getConfig().getPlatform().get("districtinfo?postCode=75001");
        } catch (IOException e) {
            TestHost.start();
        }

        SearchModel search = new SearchModel();
        // Without properties, the universe code defaults to sale and the identifier is null.
        search.setUniverse(UniverseModel.findByCode(System.getProperty("search.universe", "sale")));
        search.setIdentifier(System.getProperty("search.identifier"));
        HashMap<String, String> criteria = new HashMap<String, String>();
        for (String pair : System.getProperty("search.criteria", "").split(",")) {
            // Criteria are comma-separated key=value pairs split at the first =, so a value may
            // contain =; for example, "a=b=c" gives key a and value b=c. A pair without = is
            // skipped, as is the single empty piece when the property is empty.
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                criteria.put(keyValue[0], keyValue[1]);
            }
        }
        search.setAllCriterias(criteria);

        final Activity page = Robolectric.buildActivity(AnnounceSearchResultsActivity.class,
                AnnounceSearchResultsActivity.createIntent(search, RuntimeEnvironment.getApplication())).setup().get();
        TestHost.showWindow(page);
        // Runs until the modal's loader is no longer shown.
        TestHost.idleUntilShown(page, R.id.results_modal_loader, false);
        // The gallery and the photos
        for (int i = 0; i < 50; i++) {
            // Fifty steps of 20 ms let about one second pass on both the real clock and the main
            // looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        TextView error = page.findViewById(R.id.results_modal_error);
        if (error.isShown()) {
            System.out.println("Modal: " + error.getText());
        }
        Adapter rows = ((AdapterView<?>) page.findViewById(R.id.results_announces)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            AnnounceModel announce = (AnnounceModel) rows.getItem(i);
            // A null item is the list's extra row that asks for more announces.
            System.out.println("Row " + i + ": " + (announce == null ? page.getString(R.string.announce_results_more)
                    : announce.getTitle() + ", " + page.getString(R.string.announce_price, announce.getPrice())));
        }
        View gallery = page.findViewById(R.id.results_gallery);
        // A hidden gallery counts as 0.
        System.out.println("Gallery: " + (gallery.isShown() ? ((AdapterView<?>) gallery).getCount() : 0) + " announces");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ATTag")) {
            System.out.println("Tracking: " + item.msg);
        }

        View decorView = page.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(screenshot));
        // The target directory must exist, or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/results-page.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/results-page.png");
    }
}
