package com.jalnetro.jalnetro.beans;

/** Request body of NetworkAPI.createOrderAndPayBill. */
public class NewOrderBean { }
