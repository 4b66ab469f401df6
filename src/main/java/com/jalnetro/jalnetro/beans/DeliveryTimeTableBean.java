/*
 * Holds one delivery-hour row as Gson maps it: an id, a day-of-week number, start and end times
 * kept as unparsed strings, and a closed flag, with plain getters and setters that check and
 * convert nothing.
 */
package com.jalnetro.jalnetro.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryTimeTableBean  implements Serializable {
    
    @Expose
	@SerializedName("deliveryHourId")
    private long deliveryHourId;
    
    @Expose
    @SerializedName("dayOfWeek")
    private int dayOfWeek;

    @Expose
    @SerializedName("deliveryHourFrom")
    private String deliveryHourFrom;

    @Expose
    @SerializedName("deliveryHourTo")
    private String deliveryHourTo;
    
    /**
     * The JSON key keeps the is prefix while the accessors are isClosed and setClosed; nothing
     * ties this flag to the two hour strings or to a day range.
     */
    @Expose
    @SerializedName("isClosed")
    private boolean isClosed;

    public long getDeliveryHourId() {
        return deliveryHourId;
    }

    public void setDeliveryHourId(long deliveryHourId) {
        this.deliveryHourId = deliveryHourId;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDeliveryHourFrom() {
        return deliveryHourFrom;
    }

    public void setDeliveryHourFrom(String deliveryHourFrom) {
        this.deliveryHourFrom = deliveryHourFrom;
    }

    public String getDeliveryHourTo() {
        return deliveryHourTo;
    }

    public void setDeliveryHourTo(String deliveryHourTo) {
        this.deliveryHourTo = deliveryHourTo;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

}
