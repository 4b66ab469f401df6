package com.jalnetro.jalnetro.beans.response;

/** Reply of NetworkAPI.requestAccountDeletionPassword and deleteAccount. */
public class RequestAccountDeletionPassResponseBean { }
