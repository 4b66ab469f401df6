package com.jalnetro.jalnetro.beans.response;

/** Reply of NetworkAPI.getCheckZipCode. */
public class CheckZipCodeBean { }
