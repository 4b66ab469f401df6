package com.jalnetro.jalnetro.beans.requests;

/** Request body of NetworkAPI.externalCreateUser and externalLogin. */
public class ExternalLoginRequestBean { }
