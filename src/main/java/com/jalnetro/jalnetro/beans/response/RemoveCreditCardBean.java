package com.jalnetro.jalnetro.beans.response;

/** Reply of NetworkAPI.removeCreditCard. */
public class RemoveCreditCardBean { }
