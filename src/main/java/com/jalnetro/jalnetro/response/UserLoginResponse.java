/*
 * Reads a login reply object into the auth token and profile fields; String and array replies are
 * only logged. The fields are read in the order token, name, address, address2, phone, so a
 * missing key throws and leaves every later field unset while the earlier ones keep their values.
 */
package com.jalnetro.jalnetro.response;

import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginResponse extends ServerResponse {

	private static final String TAG = "UserLoginResponse";

	private String mAuthToken;
	private String mPhone;
	private String mName;
	private String mAddress;
	private String mFloor;

	@Override
	public void parse(String string) {
		// A plain string reply is logged as an error and sets none of the fields.
		IWLogs.e(TAG, string);

	}

	@Override
	public void parse(JSONArray jsonArray) {
		IWLogs.i(TAG, "Respond = JSONArray");

	}

	@Override
	public void parse(JSONObject jsonObject) {
		IWLogs.i(TAG, "Respond = JSONObject.");
		try {
			setAuthToken(jsonObject.getString("Token"));
			// An empty name leaves mName as it was, which is null on a fresh instance.
			if (!jsonObject.getString("name").isEmpty()) {
				mName = jsonObject.getString("name");
			}
			mAddress = jsonObject.getString("address");
			// The server's address2 value is stored as the floor.
			mFloor = jsonObject.getString("address2");
			mPhone = jsonObject.getString("phone");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAuthToken() {
		return mAuthToken;
	}

	public void setAuthToken(String authToken) {
		this.mAuthToken = authToken;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getName() {
		return mName;
	}

	public String getFloor() {
		return mFloor;
	}
}
