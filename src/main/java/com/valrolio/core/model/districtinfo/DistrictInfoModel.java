/*
 * District name, address and phone, read from a JSON object in which all three keys are required.
 * equals and hashCode use the same three fields, so equal infos hash alike.
 */
package com.valrolio.core.model.districtinfo;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DistrictInfoModel {
	private final String _name;
	private final String _address;
	private final String _phone;

	public DistrictInfoModel(JSONObject json) throws JSONException {
		_name = json.getString("name");
		_address = json.getString("address");
		_phone = json.getString("phone");
	}

	public String getName() {
		return _name;
	}

	public String getAddress() {
		return _address;
	}

	public String getPhone() {
		return _phone;
	}

	@Override
	public boolean equals(Object other) {
		// Also false for null, since instanceof fails on null.
		if (!(other instanceof DistrictInfoModel)) {
			return false;
		}
		DistrictInfoModel info = (DistrictInfoModel) other;
		return _name.equals(info._name) && _address.equals(info._address) && _phone.equals(info._phone);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_name, _address, _phone);
	}
}
