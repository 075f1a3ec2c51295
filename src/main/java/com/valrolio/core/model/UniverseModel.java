/*
 * A fixed pair of universes identified by code; since the constructor is private, instances can be
 * compared by identity. Each universe reads its announce orders from the raw JSON resource, under
 * the key of its own code.
 */
package com.valrolio.core.model;

import android.content.Context;

import com.valrolio.core.R;
import com.valrolio.core.model.searches.SearchOrdersModel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class UniverseModel {
	public static final UniverseModel saleUniverse = new UniverseModel("sale");
	public static final UniverseModel gallerySaleUniverse = new UniverseModel("gallerysale");

	private final String _code;

	private UniverseModel(String code) {
		_code = code;
	}

	public String getCode() {
		return _code;
	}

	public static UniverseModel findByCode(String code) {
		// Any other code, null included, gives null; SearchModel relies on this when it restores a
		// universe from a Parcel.
		return saleUniverse._code.equals(code) ? saleUniverse : gallerySaleUniverse._code.equals(code) ? gallerySaleUniverse : null;
	}

	public SearchOrdersModel getAnnounceOrders(Context context) {
		// The resource is read again on every call; an unreadable file, or one without this code's
		// key, becomes an IllegalStateException.
		try (InputStream in = context.getResources().openRawResource(R.raw.li_announces_orders)) {
			JSONObject orders = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			return new SearchOrdersModel(orders.getJSONArray(_code));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Announce orders can't be read", e);
		}
	}
}
