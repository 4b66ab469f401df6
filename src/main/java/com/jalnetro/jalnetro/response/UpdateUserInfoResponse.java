/*
 * Holds a user-info update reply bound by Gson through @SerializedName and @Expose: a result flag,
 * a single error message, a list of errors and a numeric code. The errors list starts empty, so it
 * is not null when the key is absent.
 */
package com.jalnetro.jalnetro.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdateUserInfoResponse implements Serializable {

	@SerializedName("result")
	@Expose
	private boolean result;
	@SerializedName("error")
	@Expose
	private String error;
	@SerializedName("errors")
	@Expose
	private ArrayList<String> errors = new ArrayList<String>();
	@SerializedName("errorCode")
	@Expose
	private int errorCode;

	/**
	 * @return The result
	 */
	public boolean isResult() {
		return result;
	}

	/**
	 * @return The error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @return The errors
	 */
	public ArrayList<String> getErrors() {
		return errors;
	}

	/**
	 * @return The errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

    /**
     * Returns the same result field as isResult.
     */
    public boolean isResultIsOK() {
        return result;
    }
}
