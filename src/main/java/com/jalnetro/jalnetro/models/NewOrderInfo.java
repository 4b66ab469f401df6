package com.jalnetro.jalnetro.models;

/** Request body of NetworkAPI.calculatePaymentFees. */
public class NewOrderInfo { }
