package com.jalnetro.jalnetro.beans.requests;

/** Request body of NetworkAPI.createUser and loginV2. */
public class LoginV2RequestBean { }
