package com.jalnetro.jalnetro.beans.requests;

/** Request body of NetworkAPI.loginUser. */
public class LoginUserBean { }
