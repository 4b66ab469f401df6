package com.jalnetro.jalnetro.beans.requests;

/** Request body of NetworkAPI.deleteAccount. */
public class DeleteAccountRequestBean { }
