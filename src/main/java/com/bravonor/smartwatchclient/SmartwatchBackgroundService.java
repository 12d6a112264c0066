/*
 * Runs as a started foreground service: each start command builds a notification and promotes the
 * service to the foreground with it. On API 26 and later, a high-importance channel is created
 * first under the same id the builder uses. Binding throws, so the service is usable only through
 * start commands.
 */
package com.bravonor.smartwatchclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

public class SmartwatchBackgroundService extends Service {
    private static final String NOTIF_CHANNEL_ID ="com.bravonor.smartwatchclient" ;
    private static final int NOTIF_ID =1 ;

    @Override
    public IBinder onBind(Intent intent) {
        // Any bind attempt throws UnsupportedOperationException, so clients can only start this
        // service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground();
        // The base Service default is returned, and it decides how the system restarts the service
        // after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForeground() {
        // Create notification default intent.

        Intent intent = new Intent(this, MainActivity.class);
        int flags = 0;
        PendingIntent.getActivity(this, 0, intent, flags);

        // The same id names the channel created below and is passed to the notification builder,
        // tying the notification to that channel.
        final String CHANNEL_ID = "my_channel_01";
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Ragav",importance);
        mChannel.setDescription("this is notific");
        mChannel.setLightColor(Color.CYAN);
        mChannel.canShowBadge();
        mChannel.setShowBadge(true);
        mNotificationManager.createNotificationChannel(mChannel);
        }

        Notification notification=new Notification.Builder(this,CHANNEL_ID)
        .setContentTitle(getPackageName())
        .setContentText("This is testing notific")
        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
        .setNumber(5)
        .setSmallIcon(R.drawable.ic_baseline_notifications_12)
        .setAutoCancel(true).build();
        // Because the notification id is fixed at 1, repeated start commands replace the one
        // notification instead of adding more.
        startForeground(NOTIF_ID,notification);
    }
}
