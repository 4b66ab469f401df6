package com.jalnetro.jalnetro.other;

/**
 * State of the screen-grab mode.
 */
public class DemoUtils {

    /**
     * How many dishes the screen-grab mode has put into the basket.
     */
    public static int SELECTED_DISHES_NUMBER = 0;
}
