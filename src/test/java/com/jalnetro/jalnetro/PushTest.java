/*
 * Drives IwaiterGcmListenerService with a push Intent under Robolectric and reads back what the
 * NotificationManager shadow recorded. receive() builds the message extras, adds the order id only
 * when one is given, runs one start command and returns every posted notification. Tests then
 * check the notification text and the Intent its content PendingIntent would open.
 */
package com.jalnetro.jalnetro;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.gcm.IwaiterGcmListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messagePostsANotificationOpeningTheOrder() {
        // The order id arrives as the string '7' and is expected back as an int extra, beside
        // restaurant id 11 from 'restauranId' and '[1,2]' parsed into a list of integers.
        List<Notification> posted = receive("7");
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Your order is delayed", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("EXTRA_DELAYED_ORDER_ID", -1));
        assertEquals(11, open.getIntExtra("EXTRA_DELAYED_RESTAURANT_ID", -1));
        assertEquals(Arrays.asList(1, 2), open.getIntegerArrayListExtra("ORDERS_AT"));
    }

    @Test
    public void messageWithoutAValidOrderIdPostsNothing() {
        // A missing order id and one that is not a number both end with nothing posted.
        assertTrue(receive(null).isEmpty());
        assertTrue(receive("abc").isEmpty());
    }

    private static List<Notification> receive(String orderId) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, IwaiterGcmListenerService.class)
                .putExtra("restauranId", "11").putExtra("action", "2")
                .putExtra("ordersAt", "[1,2]").putExtra("alert", "Your order is delayed");
        if (orderId != null) {
            intent.putExtra("orderId", orderId);
        }
        // Notifications are read straight after this call without idling any looper, so the
        // message must be handled within startCommand.
        Robolectric.buildService(IwaiterGcmListenerService.class, intent).create().startCommand(0, 1);
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
