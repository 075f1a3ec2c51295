/*
 * Builds the order directions of one universe from a JSON array, keeping the array's order, and
 * finds a direction by its order key and direction.
 */
package com.valrolio.core.model.searches;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A universe's order directions, in menu order.
 */
public class SearchOrdersModel {
	private final List<SearchOrderDirectionModel> _orderDirections = new ArrayList<SearchOrderDirectionModel>();

	public SearchOrdersModel(JSONArray json) throws JSONException {
		for (int i = 0; i < json.length(); i++) {
			_orderDirections.add(new SearchOrderDirectionModel(json.getJSONObject(i)));
		}
	}

	/**
	 * Returns the list itself, so callers see it in menu order and can change it.
	 */
	public List<SearchOrderDirectionModel> getOrderDirections() {
		return _orderDirections;
	}

	/**
	 * Returns the direction of <order> in the <ascending> direction, or null.
	 */
	public SearchOrderDirectionModel findOrderDirection(String order, boolean ascending) {
		for (SearchOrderDirectionModel orderDirection : _orderDirections) {
			// A linear scan in which the first match wins; e.g. order "price" with ascending false
			// matches only a descending "price" entry.
			if (orderDirection.getOrder().equals(order) && orderDirection.isOrderAscending() == ascending) {
				return orderDirection;
			}
		}
		return null;
	}
}
