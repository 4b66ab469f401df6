package com.jalnetro.jalnetro.beans.response;

/** Reply of NetworkAPI.getZoneBaseDelivery. */
public class DeliveryZoneRadiusBean { }
