package com.jalnetro.jalnetro.response;

import com.jalnetro.jalnetro.beans.response.CreditCardBean;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the saved-card lookup; only a JSONObject body carries data, the other overloads just log.
 */
public class GetCreditCardResponse extends ServerResponse {
	private static final String TAG = "GetCreditCard";

	private CreditCardBean mCreditCard;
	private boolean mIsCardFound;

	@Override
	public void parse(String string) {
		IWLogs.i(TAG, "Respond = String. JSONObject is expected, nothing to do.");
	}

	@Override
	public void parse(JSONArray jsonArray) {
		IWLogs.i(TAG, "Respond = jsonArray. JSONObject is expected, nothing to do.");
	}

	@Override
	public void parse(JSONObject jsonObject) {
		IWLogs.i(TAG, "Respond = JSONObject.");
		try {
			// A missing "error" key throws here, so a card response must still carry "error" or
			// nothing is parsed and both fields keep their defaults.
			if (jsonObject.getString("error").equals("No credit card was found")) {
				mIsCardFound = false;
			} else {
				// The bean starts from blank placeholders; only masked number, expiry, card type
				// and token are filled from the response.
				mCreditCard = new CreditCardBean("", "", "", "", "", true, "", new String[]{}, 0);
				mCreditCard.setMaskedNumber(jsonObject.getString("maskedNumber"));
				mCreditCard.setExpDate(jsonObject.getString("expDate"));
				mCreditCard.setCardType(jsonObject.getString("cardType"));
				mCreditCard.setToken(jsonObject.getString("token"));
				mIsCardFound = true;
			}
		} catch (JSONException e) {
			// On a parse failure mIsCardFound stays false and no half-filled card is kept.
			mCreditCard = null;
			e.printStackTrace();
		}
	}

	/**
	 * @return User's credit card info, null if Credit Card wasn't found
	 */
	public CreditCardBean getCreditCard() {
		return mCreditCard;
	}

	/**
	 * @return Returns true if the server responded that Credit Card was found, false otherwise
	 */
	public boolean isCardFound() {
		return mIsCardFound;
	}

}
