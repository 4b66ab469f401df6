package com.jalnetro.jalnetro.beans.response;

/** Reply of NetworkAPI.verifyResetPassword. */
public class VerifyPasswordResetResponseBean { }
