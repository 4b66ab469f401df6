package com.jalnetro.jalnetro.beans.requests;

/** Request body of NetworkAPI.verifyResetPassword. */
public class VerifyPasswordResetRequestBean { }
