package com.jalnetro.jalnetro.beans.response;

/** Reply of NetworkAPI.getGeocodeDataByPlaceId. */
public class GeocodeBean { }
