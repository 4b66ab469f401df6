package com.jalnetro.jalnetro.models;

/** Reply of NetworkAPI.getBraintreeClientToken. */
public class BraintreeClientToken { }
