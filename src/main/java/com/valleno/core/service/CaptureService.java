/*
 * Runs briefly as a foreground service, and each start command forwards the permission result to
 * the meeting screen over EventBus.
 */
package com.valleno.core.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.valleno.core.event.EventUserList;

import org.greenrobot.eventbus.EventBus;

/**
 * From Android Q on, screen capture needs a foreground service of type mediaProjection. Started
 * with the projection permission's "resultCode" and "data", it goes to the foreground and hands
 * "data" back to the meeting screen as EventUserList type 999, which starts the screen share.
 */
public class CaptureService extends Service {

    private static final String CHANNEL = "capture";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
            // Creating a channel whose id already exists does not add a second one, so running
            // this on every start is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, label, NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(label)
                    .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The type must also be declared for this service in the manifest, or
                // startForeground throws on Q and later.
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                // Below Q there is no type argument, so the two-argument form is used. Id 1 is
                // reused, so a repeated start replaces the notification.
                startForeground(1, notification);
            }
        }
        if (intent != null && intent.getParcelableExtra("data") != null) {
            EventBus.getDefault().post(new EventUserList(999, intent.getParcelableExtra("data")));
        }
        // If the process is killed, the service is not recreated, so old permission data is never
        // sent again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
