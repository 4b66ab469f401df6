package com.jalnetro.jalnetro.beans.response;

/** Reply of NetworkAPI.checkUpdate. */
public class NeedUpdateBean { }
