package com.jalnetro.jalnetro.beans;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.models.SpecialOffer;
import com.jalnetro.jalnetro.other.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A restaurant of the family, with its opening table (Monday first), delivery terms, temporary
 * closings and discount messages. Times of the day are in milliseconds since midnight.
 */
public class RestaurantBean implements Serializable {

    /**
     * 86400000; a closing time before the opening time is moved past midnight by this much.
     */
    public static final int MILLIS_IN_DAY = 24 * 60 * 60 * 1000;

    @Expose
    @SerializedName("restaurantId")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Stays -1 when the reply has no "distanceToUser", which getDistanceToUser reports as unknown.
     */
    @Expose
    @SerializedName("distanceToUser")
    private double distanceToUser = -1;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("freeDeliveryAmount")
    private double freeDeliveryAmount;

    @Expose
    @SerializedName("canDelivery")
    private boolean canDelivery;

    @Expose
    @SerializedName("deliveryTimeFrom")
    private long deliveryTimeFrom;

    @Expose
    @SerializedName("deliveryMinAmount")
    private double deliveryMinAmount;

    @Expose
    @SerializedName("openTime")
    private DeliveryTimeTableBean[] openTime;

    @Expose
    @SerializedName("temporaryClosing")
    private TemporaryClosing[] temporaryClosing;

    @Expose
    @SerializedName("discountMassages")
    private ArrayList<DiscountMassageBean> discountMassages;

    private ArrayList<SpecialOffer> specialOffers;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * In kilometres; negative when the distance is not known.
     */
    public double getDistanceToUser() {
        return distanceToUser;
    }

    public String getCurrency() {
        return currency;
    }

    public double getFreeDeliveryAmount() {
        return freeDeliveryAmount;
    }

    /**
     * The amount from which delivery is free, or null when it never is.
     */
    public String getFreeDeliveryStatus() {
        // A zero or negative amount counts as never free and gives null.
        return freeDeliveryAmount > 0 ? Util.getFormattedPrice(freeDeliveryAmount) : null;
    }

    public boolean isCanDelivery() {
        return canDelivery;
    }

    public long getDeliveryTimeFrom() {
        return deliveryTimeFrom;
    }

    public double getDeliveryMinAmount() {
        return deliveryMinAmount;
    }

    public DeliveryTimeTableBean[] getOpenTime() {
        return openTime;
    }

    public TemporaryClosing[] getTemporaryClosing() {
        return temporaryClosing;
    }

    public ArrayList<DiscountMassageBean> getDiscountMassages() {
        return discountMassages;
    }

    public ArrayList<SpecialOffer> getSpecialOffers() {
        return specialOffers;
    }

    public void setSpecialOffers(ArrayList<SpecialOffer> specialOffers) {
        this.specialOffers = specialOffers;
    }

    /**
     * Today's opening hours, or that the restaurant is closed today.
     */
    public String getOpeningStatus(Context context) {
        int today = todayIndex();
        // openTime needs an entry for every weekday; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        if (openTime == null || openTime[today].isClosed()) {
            return context.getString(R.string.restaurant_closed_today);
        }
        return context.getString(R.string.restaurant_open_today,
                Util.millisTimeToStr(getDateByTimeAndType(0, true, today)),
                Util.millisTimeToStr(getDateByTimeAndType(0, false, today)));
    }

    /**
     * The opening (isFrom) or closing time of the day dayIndex (0 = Monday) in milliseconds since
     * that day's midnight. A closing time earlier than the opening time is on the next day and so
     * lies past 86400000. The restaurant has one opening table, so type is always the opening
     * table's type (0).
     */
    public int getDateByTimeAndType(int type, boolean isFrom, int dayIndex) {
        DeliveryTimeTableBean day = openTime[dayIndex];
        int from = timeToMillis(day.getDeliveryHourFrom());
        if (isFrom) {
            return from;
        }
        int to = timeToMillis(day.getDeliveryHourTo());
        // For example, opening at 18:00 and closing at 02:00 give from = 64800000 and 7200000 +
        // 86400000 = 93600000. The type argument is not read.
        return to < from ? to + MILLIS_IN_DAY : to;
    }

    /**
     * Today's closing time, as getDateByTimeAndType gives it.
     */
    public int todayOpenTo() {
        // Past 86400000 when the restaurant closes after midnight; compare it only with times
        // since today's midnight.
        return getDateByTimeAndType(0, false, todayIndex());
    }

    /**
     * Today as an index of the opening table: Monday is 0, Sunday is 6.
     */
    private static int todayIndex() {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 mod 7 maps Monday (2) to 0,
        // Saturday (7) to 5 and Sunday (1) to 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * "HH:mm" or "HH:mm:ss" as milliseconds since midnight; null or empty is 0.
     */
    private static int timeToMillis(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        String[] parts = time.split(":");
        // Seconds are ignored, and a part that is not a number throws NumberFormatException. For
        // example, "09:30" gives (9 * 60 + 30) * 60 * 1000 = 34200000.
        int hours = Integer.parseInt(parts[0].trim());
        int minutes = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        return (hours * 60 + minutes) * 60 * 1000;
    }

    /**
     * A time span in which the restaurant is closed, with the message to show then.
     */
    public static class TemporaryClosing implements Serializable {

        @Expose
        @SerializedName("closedFrom")
        private long closedFrom;

        @Expose
        @SerializedName("closedTo")
        private long closedTo;

        @Expose
        @SerializedName("messageHeader")
        private String messageHeader;

        @Expose
        @SerializedName("message")
        private String message;

        public long getClosedFrom() {
            return closedFrom;
        }

        public long getClosedTo() {
            return closedTo;
        }

        public String getMessageHeader() {
            return messageHeader;
        }

        public String getMessage() {
            return message;
        }
    }
}
