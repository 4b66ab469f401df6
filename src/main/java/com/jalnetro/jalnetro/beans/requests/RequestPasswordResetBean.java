package com.jalnetro.jalnetro.beans.requests;

/** Request body of NetworkAPI.requestResetPassword. */
public class RequestPasswordResetBean { }
