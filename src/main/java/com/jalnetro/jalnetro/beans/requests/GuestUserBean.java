package com.jalnetro.jalnetro.beans.requests;

/** Request body of NetworkAPI.createGuestUser. */
public class GuestUserBean { }
