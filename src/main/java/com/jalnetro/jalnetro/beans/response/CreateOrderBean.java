package com.jalnetro.jalnetro.beans.response;

/** Reply of NetworkAPI.createOrderAndPayBill. */
public class CreateOrderBean { }
