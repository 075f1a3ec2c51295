/*
 * Shows the results of one announce search as a paged list, plus, for the sale universe, a gallery
 * strip fed by a second search that reuses the same criteria. The search arrives as a Parcelable
 * extra and is handed to two AnnouncesHolder instances, which report back through this activity's
 * onItemsLoading, onItemsLoad and onItemsLoadingError callbacks. Those callbacks drive the
 * loading/error modal, refresh the list and decide whether the gallery is visible. The sort panel
 * toggled from the header bar feeds a new order direction back into the list holder, and both
 * holders are saved to and restored from the instance state bundle.
 */
package com.valrolio.locales.applib.ui.announces.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.ui.announces.details.AnnouncesDetailsActivity;
import com.valrolio.locales.applib.ui.announces.gallery.AnnouncesGalleryViewHelper;
import com.valrolio.locales.applib.ui.announces.lists.AnnouncesListViewHelper;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.common.AppHeaderBar;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

import java.util.EnumSet;

public class AnnounceSearchResultsActivity extends AppActivity
        implements ResultsModalHelper.OnUserEventListener, ResultsSortsHelper.Listener,
            AbstractItemsHolderObserver, AnnouncesListViewHelper.OnUserEventListener,
            AnnouncesGalleryViewHelper.OnUserEventListener {

    // Constants
    // -------------------------------------------------------------------------

    private static final String _EXTRA_SEARCH = "search";

    /**
     * Bundle keys for the two holders' saved state; onSaveInstanceState writes them and onCreate
     * reads them back, so both places must use the same keys.
     */
    private static final String _SIS_ANNOUNCES_HOLDER = "announcesHolder";
    private static final String _SIS_GALLERY_ANNOUNCES_HOLDER = "galleryAnnouncesHolder";

    /**
     * Page sizes given to the holders: each list load or "more" request asks for 25 announces, and
     * the gallery asks for 30.
     */
    private static final int _ANNOUNCES_PER_PAGES = 25;
    private static final int _GALLERY_ANNOUNCES_PER_PAGES = 30;


    // Members
    // -------------------------------------------------------------------------

    private ResultsModalHelper _modalHelper;
    private AnnouncesListViewHelper _announcesListViewHelper;
    private ListView _announcesListView;
    private AnnouncesGalleryViewHelper _galleryViewHelper;
    private Gallery _galleryView;
    private View _gallerySeparatorView;
    private ResultsSortsHelper _sortsHelper;
    private View _sortsView;

    private AnnouncesHolder _announcesHolder;
    private AnnouncesHolder _galleryHolder;


    // Creation
    // -------------------------------------------------------------------------

    /**
     * Create an intent for the search results activity.
     *
     * <br/><br/><i>Required Activity.getIntent().getParcelableExtra() :</i>
     * <ul><li>{@link #_EXTRA_SEARCH} - a {@link SearchModel}.</li></ul>
     */
    public static Intent createIntent(SearchModel search, Context context) {
        // The SearchModel goes in as a Parcelable extra, and onCreate reads it back under the same
        // key; without it, onCreate fails when it dereferences the search.
        return new Intent(context, AnnounceSearchResultsActivity.class).putExtra(_EXTRA_SEARCH, search);
    }


    // Activity life cycle
    // -------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAdvancedContentView(R.layout.announce_results_page);

        // Intent extras
        SearchModel searchFromIntent = getIntent().getParcelableExtra(_EXTRA_SEARCH);

        // View helpers initialization
        _modalHelper = new ResultsModalHelper(
                findViewById(R.id.results_modal),
                findViewById(R.id.results_modal_loader),
                findViewById(R.id.results_modal_loading_text),
                findViewById(R.id.results_modal_error_retry),
                findViewById(R.id.results_modal_error),
                this
        );

        // Both holders receive this activity, which implements AbstractItemsHolderObserver, so the
        // same callbacks serve the list and the gallery and must tell them apart by comparing
        // holder identity.
        _announcesHolder = new AnnouncesHolder(
                this,
                EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription),
                _ANNOUNCES_PER_PAGES,
                LocaleApplication.getConfig().getPlatform(),
                this
        );

        _galleryHolder = new AnnouncesHolder(
                this,
                EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription),
                _GALLERY_ANNOUNCES_PER_PAGES,
                LocaleApplication.getConfig().getPlatform(),
                this
        );

        _announcesListView = findViewById(R.id.results_announces);
        _announcesListViewHelper = new AnnouncesListViewHelper(_announcesListView, _announcesHolder);
        _announcesListViewHelper.setOnUserEventListener(this);

        _galleryView = findViewById(R.id.results_gallery);
        _gallerySeparatorView = findViewById(R.id.results_gallery_separator);
        _galleryViewHelper = new AnnouncesGalleryViewHelper(_galleryView, _galleryHolder);
        _galleryViewHelper.setOnUserEventListener(this);

        _sortsView = findViewById(R.id.results_sorts);
        _sortsHelper = new ResultsSortsHelper(_sortsView, this);

        // Restoring state
        if (savedInstanceState != null) {
            // When recreated, the holders come back from the bundle instead of starting a new
            // search, but the universe for the sort helper is still read from the intent's search.
            _announcesHolder.loadFromBundle(savedInstanceState.getBundle(_SIS_ANNOUNCES_HOLDER), true);
            _galleryHolder.loadFromBundle(savedInstanceState.getBundle(_SIS_GALLERY_ANNOUNCES_HOLDER), false);

        } else {
            // New launches sort by the "date" order direction looked up with the false flag from
            // the universe's announce orders; the sort helper is then primed with whatever
            // direction the holder ends up holding.
            SearchOrderDirectionModel defaultAnnouncesOrder =
                    searchFromIntent.getUniverse().getAnnounceOrders(this).findOrderDirection("date", false);
            _announcesHolder.setSearchAndOrderDirection(searchFromIntent, defaultAnnouncesOrder, false);

            // Need to also search for gallery announces
            if (searchFromIntent.getUniverse() == UniverseModel.saleUniverse) {
                SearchModel saleGallerySearch = _createSearchForGalleryFrom(searchFromIntent);
                // The gallery search is given no order direction.
                _galleryHolder.setSearchAndOrderDirection(saleGallerySearch, null, false);
            }
        }

        // Header bar
        _sortsHelper.setUniverseAndCurrentDirection(
                searchFromIntent.getUniverse(), _announcesHolder.getOrderDirection());
        // Must run after setUniverseAndCurrentDirection, because the order index and direction it
        // reads come from that call.
        _updateSortMenuButton(_sortsHelper.getOrderIndex(), _sortsHelper.getCurrentDirection().isOrderAscending());
        getHeaderBar().getRightAction1().setIcon(R.drawable.c_sort3_white_icn32).show();

        // Update gallery visibility according to data restored
        _updateGalleryView();
    }


    /**
     * Saves both holders so a recreated activity can restore results without searching again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(_SIS_ANNOUNCES_HOLDER, _announcesHolder.saveToBundle(new Bundle()));
        outState.putBundle(_SIS_GALLERY_ANNOUNCES_HOLDER, _galleryHolder.saveToBundle(new Bundle()));
    }


    /**
     * Refreshes both views on every resume, for example after returning from the details screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        _announcesListViewHelper.refresh();
        _galleryViewHelper.refresh();
    }


    // Implementation
    // -------------------------------------------------------------------------

    @Override
    public void onModalRetryClick(ResultsModalHelper helper) {
        // Only the list holder is retried, because only list errors show the modal; a gallery
        // error just hides the gallery.
        _announcesHolder.retrySearch(true);
    }


    /**
     * Re-runs the list holder's current search with the newly chosen direction, closes the panel,
     * records the new sort code, and updates the header icon's level and ascending state.
     */
    @Override
    public void onResultsSortChange(ResultsSortsHelper helper) {
        // Update the sort order in the search holder
        _announcesHolder.setSearchAndOrderDirection(
                _announcesHolder.getSearch(), helper.getCurrentDirection(), true);

        // Hide the sort menu
        _sortsView.setVisibility(View.GONE);

        // Event tracking
        _trackSearchSortChangeEvent("announces_results_set_order",
                _announcesHolder.getSearch(), helper.getCurrentDirection());

        // Update the header bar
        _updateSortMenuButton(helper.getOrderIndex(), helper.getCurrentDirection().isOrderAscending());
    }


    @Override
    public void onHeaderBarAction(AppHeaderAction action, AppHeaderBar headerBar) {
        if (action == headerBar.getRightAction1()) {
            // Open/Close the sort view
            _sortsView.setVisibility(_sortsView.isShown() ? View.GONE : View.VISIBLE);
            // isShown is read after the visibility change, so the tracked event reflects the new
            // state. isShown also needs every ancestor to be visible, so a hidden parent reports
            // it as closed.
            _trackSearchEvent(_sortsView.isShown() ?
                    "announces_results_show_sorts" : "announces_results_hide_sorts",
                    _announcesHolder.getSearch());

        } else {
            // Default action
            super.onHeaderBarAction(action, headerBar);
        }
    }


    /**
     * Extends the default action of the Android back hard button to close the sort view of the results
     * page, if the latter is displayed.
     */
    @Override
    public void onBackPressed() {
        // A back press first closes an open sort panel and only leaves the activity when the panel
        // is already hidden.
        if (_sortsView.isShown()) {
            // Close the sort view
            _sortsView.setVisibility(View.GONE);
            _trackSearchEvent("announces_results_hide_sorts",
                    _announcesHolder.getSearch());
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onAnnounceClick(AnnounceModel announce, int position, AnnouncesListViewHelper helper) {
        // The position indexes into _announcesHolder, so the details screen is opened with that
        // holder rather than the gallery's.
        startActivity(AnnouncesDetailsActivity.createIntent(_announcesHolder, position, this));
        _trackSearchEvent("announces_results_open_announce_details", _announcesHolder.getSearch());
    }

    @Override
    public void onMoreAnnouncesClick(AnnouncesListViewHelper announcesListViewHelper) {
        // Requests the next page, and the later onItemsLoad call arrives with a non-zero offset,
        // which triggers the scroll to the new block.
        _announcesHolder.launchSearchForMoreAnnounces(true);
        _trackSearchEvent("announces_results_more_announces", _announcesHolder.getSearch());
    }

    @Override
    public void onAnnounceClick(AnnounceModel announce, int position, AnnouncesGalleryViewHelper helper) {
        // Gallery clicks open details backed by _galleryHolder, so the position indexes into the
        // gallery's items.
        startActivity(AnnouncesDetailsActivity.createIntent(_galleryHolder, position, this));
        _trackSearchEvent("announces_results_open_announce_details", _galleryHolder.getSearch());
    }


    @Override
    public void onItemsLoadingError(AbstractItemsHolder<?> holder) {
        // A list failure covers the results with the error modal, and its retry button ends up in
        // onModalRetryClick.
        if (_announcesHolder == holder) {
            // In case of error, display the whole modal on the announces result list
            _modalHelper.setErrorState(getString(R.string.announce_results_error), true);

        } else if (_galleryHolder == holder) {
            // Update the gallery
            _updateGalleryView();
        }
    }


    @Override
    public void onItemsLoading(AbstractItemsHolder<?> holder) {
        if (_announcesHolder == holder) {
            _modalHelper.setLoadingState();

        } else if(_galleryHolder == holder) {
            // Update the gallery
            _updateGalleryView();
        }
    }


    /**
     * Applies a finished load to the matching view. For the list it also chooses between the
     * empty-results message and the normal state, re-evaluates gallery visibility, scrolls and
     * records the read date.
     */
    @Override
    public void onItemsLoad(int offset, int size, AbstractItemsHolder<?> holder) {
        if (_announcesHolder == holder) {
            // A successful load with a total of zero keeps the modal up with the no-announces
            // message instead of showing an empty list.
            if (_announcesHolder.getTotal() == 0) {
                // In case there isn't any announce for the given search criteria,
                // keep the modal visible and display a message
                _modalHelper.setErrorState(getString(R.string.announce_results_noannounces), true);
            } else {
                // Hide the modal to have access to announces
                _modalHelper.setNormalState();
            }

            // Refresh the view
            _announcesListViewHelper.refresh();
            // The gallery may have loaded first, while the list was still empty
            _updateGalleryView();

            // Scroll to show the new loaded block
            if (offset > 0) {
                // Scrolls toward the end of the new block while keeping its first row visible; for
                // example, offset 25 and size 25 scroll toward position 50 with 25 as the bound.
                _announcesListView.smoothScrollToPosition(offset + size, offset);
            } else {
                _announcesListView.smoothScrollToPosition(-1);
            }

            // Mark the current search as read
            if (_announcesHolder.getSearch().getIdentifier() != null) {
                // Only searches with an identifier get a read date, so an unsaved search typed by
                // the user is not recorded in the preferences.
                SearchesPreferences.instance(this).updateReadDate(_announcesHolder.getSearch());
            }

        } else if(_galleryHolder == holder) {
            // Update the gallery view
            _updateGalleryView();
        }
    }


    @Override
    public void onItemUpdate(int index, AbstractItemsHolder<?> holder) {

    }


    /**
     * Besides returning the page view key, this sets the search nature and universe event data as
     * a side effect before the page view is tracked.
     */
    @Override
    public String getPageViewKey() {
        _setSearchEventData(_announcesHolder.getSearch());
        return "announces_results_pageview";
    }


    private void _trackSearchEvent(String eventKey, SearchModel search) {
        _setSearchEventData(search);
        getTracker().trackEvent(eventKey);
    }


    private void _trackSearchSortChangeEvent(
            String eventKey, SearchModel search, SearchOrderDirectionModel newOrderDirection) {
        _setSearchEventData(search);
        getTracker()
                .setEventData("announces.sort",
                        ActivityTracker.getCodeForOrderDirection(newOrderDirection))
                .trackEvent(eventKey);
    }


    /**
     * Derives the tracking fields from the search. A null search gives "Inconnu" for both, a
     * search with an "agency" criterion is "Agence_Annonces", and any other search is
     * "Recherche_Annonces", with the universe code taken from ActivityTracker.
     */
    private void _setSearchEventData(SearchModel search) {
        String nature;
        if (search == null) {
            nature = "Inconnu";
        } else if (search.getCriteria("agency") != null) {
            nature = "Agence_Annonces";
        } else {
            nature = "Recherche_Annonces";
        }

        String universe;
        if (search == null) {
            universe = "Inconnu";
        } else {
            universe = ActivityTracker.getCodeForUniverse(search.getUniverse());
        }

        getTracker()
                .setEventData("search.nature", nature)
                .setEventData("search.universe", universe);
    }


    /**
     * The header action's drawable level selects the icon for the current order index, and the
     * state array sets or clears the ascending state.
     */
    private void _updateSortMenuButton(int orderIndex, boolean asc) {
        getHeaderBar().getRightAction1()
                .setLevel(orderIndex);
        // The negated attribute id puts the ascending state off, so a state list keyed on
        // state_sort_ascending falls back to its non-ascending item.
        getHeaderBar().getRightAction1()
                .setState(new int[] { asc ? R.attr.state_sort_ascending : -R.attr.state_sort_ascending });
    }


    /**
     * The gallery and its separator appear only when both holders have items. For example, if the
     * gallery has loaded 30 announces while the list still has 0, they stay hidden until the
     * list's onItemsLoad calls this method again.
     */
    private void _updateGalleryView() {
        boolean atLeastOneAnnounceInGallery =
                _galleryHolder.size() > 0 && _announcesHolder.size() > 0;

        _galleryView.setVisibility(
                atLeastOneAnnounceInGallery ? View.VISIBLE : View.GONE);
        _gallerySeparatorView.setVisibility(
                atLeastOneAnnounceInGallery ? View.VISIBLE : View.GONE);

        // No need to test if the gallery is actually now in a visible state, just invoke
        // the refresh method.
        _galleryViewHelper.refresh();
    }


    /**
     * Builds a separate search in the gallery sale universe that carries over every criterion of
     * the original through its key map; the original search is not modified.
     */
    private static SearchModel _createSearchForGalleryFrom(SearchModel search) {
        SearchModel gallerySearch = new SearchModel();
        gallerySearch.setUniverse(UniverseModel.gallerySaleUniverse);

        // Copy all criteria of the original search
        gallerySearch.setAllCriterias(search.getCriteriaByKeyMap());

        return gallerySearch;
    }
}
