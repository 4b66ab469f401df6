/*
 * Turns incoming push messages into system notifications about a restaurant order.
 * onMessageReceived reads the order id, restaurant id, action code, alert text and a JSON list of
 * order ids from the message data, then passes them to sendNotification. sendNotification builds a
 * high-priority notification; tapping it opens MainActivity with those ids as extras. getOrdersAt
 * turns the JSON list into an ArrayList or null. If a required field fails to parse, the whole
 * message is dropped: the error is logged and no notification is shown.
 */
package com.jalnetro.jalnetro.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.other.IWLogs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class IwaiterGcmListenerService extends GcmListenerService {

    private static final String TAG = "IwaiterGcmListenerService";

    /**
     * Codes that the numeric action field of a message is switched on in sendNotification.
     */
    private static final int ACTION_ACCEPTED = 1;
    private static final int ACTION_DELAYED = 2;
    private static final int ACTION_REJECTED = 3;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        try
        {
            // Integer.valueOf throws NumberFormatException when a key is absent (null) or not
            // numeric, and the catch below then ends handling, so orderId, the key spelled
            // "restauranId" and action are all required.
            int orderId = Integer.valueOf(bundle.getString("orderId"));
            int restaurantId = Integer.valueOf(bundle.getString("restauranId"));
            int action = Integer.valueOf(bundle.getString("action"));
            // ordersAt is optional: a missing, malformed or empty list gives null instead of an
            // exception.
            ArrayList<Integer> ordersAt = getOrdersAt(bundle.getString("ordersAt"));
            String msg = bundle.getString("alert");

            sendNotification(msg, orderId, restaurantId, action, ordersAt);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            IWLogs.e(TAG, "Could not parse GCM message: " + e.toString());
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message, int orderId, int restaurantId, int action, ArrayList<Integer> ordersAt)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent i = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared and the
        // existing instance receives this intent instead of a new one starting.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("EXTRA_DELAYED_ORDER_ID", orderId);
        i.putExtra("EXTRA_DELAYED_RESTAURANT_ID", restaurantId);
        i.putIntegerArrayListExtra("ORDERS_AT", ordersAt);
        // The order id is the request code, so FLAG_CANCEL_CURRENT replaces only the pending intent
        // of the same order; another order's notification keeps its own.
        PendingIntent pi = PendingIntent.getActivity(this, orderId, i, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setContentTitle(this.getString(R.string.app_name))
                .setPriority(Notification.PRIORITY_HIGH);

        String notificationText = "";
        switch (action) {
            case ACTION_ACCEPTED:
                notificationText = message;
                break;

            case ACTION_DELAYED:
                notificationText = message;
                break;

            case ACTION_REJECTED:
                notificationText = message;
                break;

            default:
                notificationText = message;
                break;
        }

        builder.setContentText(notificationText);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
        builder.setContentIntent(pi);
        Notification n = builder.build();

        // with sound and vibration
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;

        // orderId doubles as the notification id, so a later message for the same order replaces
        // the one already shown while different orders stack.
        notificationManager.notify(orderId, n);
    }

    /**
     * Example: "[4,7]" gives [4,7]; "[]", null or text that is not a JSON array gives null. If
     * getInt fails partway, the ids read before that element are returned.
     */
    private ArrayList<Integer> getOrdersAt(String ordersAt)
    {
        ArrayList<Integer> ids = null;
        if (ordersAt != null)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(ordersAt);
                if (jsonArray.length() > 0)
                {
                    ids = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        int id = jsonArray.getInt(i);
                        ids.add(id);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return ids;
    }
}
