package com.jalnetro.jalnetro.models;

/** Element of the reply of NetworkAPI.getUserOrders. */
public class Order { }
