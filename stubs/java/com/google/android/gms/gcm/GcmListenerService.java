package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' GCM library (play-services-gcm), which no registry serves
 * here. It replaces GcmListenerService: a Service that hands the extras of the intent it is
 * started with to {@link #onMessageReceived(String, Bundle)}, then stops itself.
 */
public abstract class GcmListenerService extends Service {

    private static final String EXTRA_FROM = "from";

    /**
     * Called with one received message.
     *
     * @param from the sender (the "from" extra), null when the intent has none
     * @param data the message's key/value pairs, without "from"
     */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        Bundle data = extras == null ? new Bundle() : new Bundle(extras);
        String from = data.getString(EXTRA_FROM);
        data.remove(EXTRA_FROM);
        onMessageReceived(from, data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
