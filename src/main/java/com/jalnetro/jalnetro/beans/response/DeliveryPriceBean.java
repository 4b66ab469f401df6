package com.jalnetro.jalnetro.beans.response;

/** Element of the reply of NetworkAPI.getZipCodesByRestId. */
public class DeliveryPriceBean { }
