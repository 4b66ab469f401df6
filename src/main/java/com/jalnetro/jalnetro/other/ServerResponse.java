/*
 * Base for server replies: build keeps the raw text and dispatches it to the abstract parse
 * overload matching its shape, trying a JSON array first, then a JSON object, then the plain
 * string. Subclasses implement the overloads and record failures through setErrorString and
 * setErrorCode.
 */
package com.jalnetro.jalnetro.other;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerResponse {
    private String mErrorString;
    private int errorCode;
    private String mRespond;


    public String getErrorString() {
        return mErrorString;
    }

    protected void setErrorString(String errorString) {
        this.mErrorString = errorString;
    }

    /**
     * Only the message decides; an error code set without a message still reads as no error, and
     * the code defaults to 0.
     */
    public boolean hasError() {
        return mErrorString != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    protected void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A null input returns null and leaves the previous raw string and state untouched; otherwise
     * returns this so calls can chain.
     */
    public ServerResponse build(String s) {
        if (s != null) {
            mRespond = s;
            transferStringToParse(s);
        } else {
            return null;
        }
        return this;
    }

    public String getRespondString() {
        return mRespond;
    }

    private void transferStringToParse(String stringDataToParse) {
        //Check if it is simple JSONArray
        try {
            JSONArray array = new JSONArray(stringDataToParse);
            parse(array);
            IWLogs.i("SERVER RESPOND", "JSONArray DETECTED");
        } catch (JSONException j) {
            try {
                JSONObject object = new JSONObject(stringDataToParse);
                parse(object);
                IWLogs.i("SERVER RESPOND", "JSONObject DETECTED");
            } catch (JSONException jex) {
                // Text that is neither an array nor an object, such as a bare OK, reaches the
                // string overload unchanged.
                parse(stringDataToParse);
            }
        }
    }

    public abstract void parse(String stringDataToParse);

    public abstract void parse(JSONObject jsonObject);

    public abstract void parse(JSONArray jsonArray);
}
