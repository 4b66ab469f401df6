package com.jalnetro.jalnetro.beans.response;

/** Reply of NetworkAPI.isEmailExist. */
public class AlreadyRegisteredBean { }
