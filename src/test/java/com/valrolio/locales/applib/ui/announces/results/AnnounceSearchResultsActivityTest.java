/*
 * Drives the announce search results screen under Robolectric against the stub server: each test
 * opens a fresh activity for a built search, waits for its first load, then checks rows, gallery,
 * sorting, errors, details, read marking, recreation or tracking. The error test stops the shared
 * server and restarts it in finally so later tests still get answers.
 */
package com.valrolio.locales.applib.ui.announces.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.StateSet;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestHost;
import com.valrolio.locales.applib.ui.announces.details.AnnouncesDetailsActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnnounceSearchResultsActivityTest {

    private final Context _context = RuntimeEnvironment.getApplication();
    private ActivityController<AnnounceSearchResultsActivity> _controller;
    private Activity _activity;

    @Before
    public void startServer() throws Exception {
        TestHost.start();
    }

    // Opens the page of a search in <universe>, of <postCode> unless null, until the first load ends
    private void _open(UniverseModel universe, String postCode) throws Exception {
        SearchModel search = new SearchModel();
        search.setUniverse(universe);
        if (postCode != null) {
            search.setAllCriterias(Collections.singletonMap("postCode", postCode));
        }
        // The searches in the gallery universe are opened as a saved one
        search.setIdentifier(universe == UniverseModel.saleUniverse ? null : "saved-1");
        _controller = Robolectric.buildActivity(AnnounceSearchResultsActivity.class,
                AnnounceSearchResultsActivity.createIntent(search, _context)).setup();
        _activity = _controller.get();
        // The loader hides once the first request has ended, with rows or with an error.
        TestHost.idleUntilShown(_activity, R.id.results_modal_loader, false);
    }

    private void _openStartedDetails() {
        // Consumes the start request the results screen made; the details screen is built from
        // that same intent, extras included.
        Intent intent = shadowOf(_activity).getNextStartedActivity();
        assertEquals(AnnouncesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        _activity = Robolectric.buildActivity(AnnouncesDetailsActivity.class, intent).setup().get();
    }

    private AdapterView<?> _list(int viewId) {
        return (AdapterView<?>) _activity.findViewById(viewId);
    }

    private AnnounceModel _row(int position) {
        // Rows beyond the loaded announces give null, as the trailing row at index 25 does.
        return (AnnounceModel) _list(R.id.results_announces).getAdapter().getItem(position);
    }

    private String _text(int viewId) {
        return ((TextView) _activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void showsTheFirstPageByDateDescending() throws Exception {
        _open(UniverseModel.saleUniverse, "75001");
        // The expected page comes from the same stub with the query the screen should send: sale
        // universe, date descending (asc=0), 25 rows, post code.
        JSONArray expected = LocaleApplication.getConfig().getPlatform()
                .get("announces?universe=sale&order=date&asc=0&size=25&postCode=75001").getJSONArray("announces");
        // 25 announces plus one trailing row; 75001 has 50 announces in the stub, more than one
        // page.
        assertEquals(26, _list(R.id.results_announces).getCount());
        for (int i = 0; i < 25; i++) {
            assertEquals(expected.getJSONObject(i).getString("title"), _row(i).getTitle());
            // The stub adds the fee sentence unless the request carries fees=0, so this checks
            // that the screen asks for it.
            assertFalse(_row(i).getDescription().contains("Frais"));
        }
        assertNull(_row(25));
    }

    @Test
    public void showsTheGalleryForASaleSearchOnly() throws Exception {
        _open(UniverseModel.saleUniverse, null);
        TestHost.idleUntilShown(_activity, R.id.results_gallery, true);
        assertEquals(30, _list(R.id.results_gallery).getCount());
        assertTrue(_activity.findViewById(R.id.results_gallery_separator).isShown());

        _open(UniverseModel.gallerySaleUniverse, null);
        assertFalse(_activity.findViewById(R.id.results_gallery).isShown());
    }

    @Test
    public void theLastRowBringsMoreAnnounces() throws Exception {
        _open(UniverseModel.saleUniverse, null);
        // Position 25 is the trailing row; with no post code the sale universe has 150 announces,
        // so a second page of 25 gives 50 rows plus the trailing one, 51.
        _list(R.id.results_announces).performItemClick(null, 25, 25);
        TestHost.idleUntilShown(_activity, R.id.results_modal, false);
        assertEquals(51, _list(R.id.results_announces).getCount());
    }

    @Test
    public void sortsFromTheHeaderAction() throws Exception {
        _open(UniverseModel.saleUniverse, "75001");
        // The first header action opens the sort list; back only closes it and leaves the activity
        // running.
        _activity.findViewById(R.id.header_right_action1).performClick();
        assertTrue(_list(R.id.results_sorts).isShown());
        _activity.onBackPressed();
        assertFalse(_list(R.id.results_sorts).isShown());
        assertFalse(_activity.isFinishing());

        _activity.findViewById(R.id.header_right_action1).performClick();
        // "Prix croissant"
        _list(R.id.results_sorts).performItemClick(null, 1, 1);
        assertFalse(_list(R.id.results_sorts).isShown());
        TestHost.idleUntilShown(_activity, R.id.results_modal, false);
        // Only the first 25 rows are checked; equal prices pass.
        for (int i = 1; i < 25; i++) {
            assertTrue(_row(i - 1).getPrice() <= _row(i).getPrice());
        }
        ImageView icon = (ImageView) _activity.findViewById(R.id.header_right_action1_icon);
        assertEquals(1, icon.getDrawable().getLevel());
        assertTrue(StateSet.stateSetMatches(new int[] { R.attr.state_sort_ascending }, icon.getDrawable().getState()));
    }

    @Test
    public void showsTheErrorAndRetriesThenTheNoAnnouncesMessage() throws Exception {
        // With the server down the first request fails and the modal shows the error; finally
        // restarts the server even if _open throws.
        TestHost.stop();
        try {
            _open(UniverseModel.saleUniverse, "75001");
        } finally {
            TestHost.start();
        }
        assertEquals(_context.getString(R.string.announce_results_error), _text(R.id.results_modal_error));
        _activity.findViewById(R.id.results_modal_error_retry).performClick();
        TestHost.idleUntilShown(_activity, R.id.results_modal, false);
        assertEquals(26, _list(R.id.results_announces).getCount());

        // The stub only has announces for 75001, 75002 and 69001, so "00000" gives an empty page
        // and the same view shows the no-announces message.
        _open(UniverseModel.saleUniverse, "00000");
        assertEquals(_context.getString(R.string.announce_results_noannounces), _text(R.id.results_modal_error));
    }

    @Test
    public void opensTheDetailsFromTheListAndTheGallery() throws Exception {
        _open(UniverseModel.saleUniverse, "75001");
        TestHost.idleUntilShown(_activity, R.id.results_gallery, true);
        // Kept because _openStartedDetails replaces _activity with the details screen.
        Activity results = _activity;
        String galleryTitle = ((AnnounceModel) _list(R.id.results_gallery).getAdapter().getItem(1)).getTitle();
        _list(R.id.results_gallery).performItemClick(null, 1, 1);
        _openStartedDetails();
        assertEquals(galleryTitle, _text(R.id.details_title));

        _activity = results;
        String listTitle = _row(3).getTitle();
        _list(R.id.results_announces).performItemClick(null, 3, 3);
        _openStartedDetails();
        assertEquals(listTitle, _text(R.id.details_title));
        // The stub's districtinfo answer names the agency after the post code, so a row of the
        // 75001 search should show "Agence Locales 75001".
        TestHost.idleUntil(new TestHost.Condition() {
            public boolean isMet() {
                return _text(R.id.details_agency).contains("Agence Locales 75001");
            }
        });
    }

    @Test
    public void marksASavedSearchRead() throws Exception {
        _open(UniverseModel.gallerySaleUniverse, "75002");
        // Opening a saved search must store a positive read date under readDate. plus its
        // identifier; the default 0 means nothing was stored.
        assertTrue(_context.getSharedPreferences("searches", Context.MODE_PRIVATE).getLong("readDate.saved-1", 0) > 0);
    }

    @Test
    public void keepsTheRowsAcrossRecreation() throws Exception {
        _open(UniverseModel.saleUniverse, "75001");
        String firstTitle = _row(0).getTitle();
        // recreate rebuilds the activity without waiting for any load, so the rows must come back
        // at once: no modal, same 26 rows, same first row.
        _activity = _controller.recreate().get();
        assertFalse(_activity.findViewById(R.id.results_modal).isShown());
        assertEquals(26, _list(R.id.results_announces).getCount());
        assertEquals(firstTitle, _row(0).getTitle());
    }

    @Test
    public void tracksThePageViewAndTheEvents() throws Exception {
        _open(UniverseModel.saleUniverse, "75001");
        _activity.findViewById(R.id.header_right_action1).performClick();
        // ShadowLog keeps what the ATTag stub logs: first the page view sent on opening, then the
        // click on the sort action.
        assertEquals("logc35/512035 page {p=Recherche_Annonces::Vente::Resultats}", ShadowLog.getLogsForTag("ATTag").get(0).msg);
        assertEquals("logc35/512035 click action Vente::Tris {}", ShadowLog.getLogsForTag("ATTag").get(1).msg);
    }
}
