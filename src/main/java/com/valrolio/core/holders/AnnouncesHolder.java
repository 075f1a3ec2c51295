/*
 * Pages of announces for a search and an optional order direction, fetched from the platform's
 * announces service. Setting a search clears the held items and loads the first page. Further
 * pages load on demand while fewer items are held than the total, and retrySearch loads the page
 * after the held items again. The search and the direction are saved in the Bundle with the items,
 * and restored before them.
 */
package com.valrolio.core.holders;

import android.content.Context;
import android.os.Bundle;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;

import java.net.URLEncoder;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncesHolder extends AbstractItemsHolder<AnnounceModel> {
	private static final String _BUNDLE_SEARCH = "search";
	private static final String _BUNDLE_ORDER_DIRECTION = "orderDirection";

	/**
	 * Request options; only DontIncludeFeesInDescription changes the query here.
	 */
	private final EnumSet<GetAnnounceWebClientOption> _options;
	/**
	 * The page size, sent as the size parameter of each request.
	 */
	private final int _perPage;
	private final PlatformModel _platform;
	private SearchModel _search;
	private SearchOrderDirectionModel _orderDirection;

	public AnnouncesHolder(Context context, EnumSet<GetAnnounceWebClientOption> options, int perPage,
			PlatformModel platform, AbstractItemsHolderObserver observer) {
		super(context, observer);
		_options = options;
		_perPage = perPage;
		_platform = platform;
	}

	public SearchModel getSearch() {
		return _search;
	}

	public SearchOrderDirectionModel getOrderDirection() {
		return _orderDirection;
	}

	/**
	 * clear() runs before the load, which bumps the generation, so a page of the earlier search is
	 * dropped and the new load starts at offset 0.
	 */
	public void setSearchAndOrderDirection(SearchModel search, SearchOrderDirectionModel orderDirection, boolean notify) {
		_search = search;
		_orderDirection = orderDirection;
		clear();
		loadNextPage(notify);
	}

	public void launchSearchForMoreAnnounces(boolean notify) {
		// Prevents two loads at once and any load past the end; e.g. with 40 held of a total of
		// 40, nothing is loaded.
		if (!isLoading() && size() < getTotal()) {
			loadNextPage(notify);
		}
	}

	/**
	 * Loads again the page whose load failed.
	 */
	public void retrySearch(boolean notify) {
		// No total check here: after a failed first page the total is 0, so size() < getTotal()
		// would be false and the page could not be retried.
		if (!isLoading()) {
			loadNextPage(notify);
		}
	}

	@Override
	protected int loadPage(int offset, List<AnnounceModel> announces) throws Exception {
		// Runs off the main thread; if _search or its universe is null this throws, and the holder
		// reports the load as an error.
		StringBuilder query = new StringBuilder("announces?universe=").append(_search.getUniverse().getCode());
		if (_orderDirection != null) {
			query.append("&order=").append(_orderDirection.getOrder())
				.append("&asc=").append(_orderDirection.isOrderAscending() ? 1 : 0);
		}
		// offset is the count already held; e.g. a page size of 20 with 40 held asks for
		// offset=40&size=20.
		query.append("&offset=").append(offset).append("&size=").append(_perPage);
		if (_options.contains(GetAnnounceWebClientOption.DontIncludeFeesInDescription)) {
			query.append("&fees=0");
		}
		// Keys and values are URL-encoded; the criteria come from a HashMap, so their order in the
		// query is unspecified.
		for (Map.Entry<String, String> criteria : _search.getCriteriaByKeyMap().entrySet()) {
			query.append('&').append(URLEncoder.encode(criteria.getKey(), "UTF-8"))
				.append('=').append(URLEncoder.encode(criteria.getValue(), "UTF-8"));
		}

		JSONObject json = _platform.get(query.toString());
		JSONArray array = json.getJSONArray("announces");
		for (int i = 0; i < array.length(); i++) {
			announces.add(new AnnounceModel(array.getJSONObject(i)));
		}
		// The total counts every matching announce, not just this page; a missing total throws,
		// which fails the whole page.
		return json.getInt("total");
	}

	@Override
	public Bundle saveToBundle(Bundle bundle) {
		bundle.putParcelable(_BUNDLE_SEARCH, _search);
		bundle.putParcelable(_BUNDLE_ORDER_DIRECTION, _orderDirection);
		// The parent class writes its items and total into the same bundle, under its own keys,
		// after these two entries.
		return super.saveToBundle(bundle);
	}

	@Override
	public void loadFromBundle(Bundle bundle, boolean notify) {
		// The search is restored first, since the observer may read it when notified
		bundle.setClassLoader(SearchModel.class.getClassLoader());
		_search = bundle.getParcelable(_BUNDLE_SEARCH);
		_orderDirection = bundle.getParcelable(_BUNDLE_ORDER_DIRECTION);
		// The parent class's clear() leaves _search and _orderDirection as just restored.
		super.loadFromBundle(bundle, notify);
		// A restore whose first page had not arrived loads it again
		if (size() == 0 && _search != null) {
			// Also runs when the saved total was 0, since only the held count is checked.
			loadNextPage(notify);
		}
	}
}
