/*
 * Android service that owns the push connection thread and also receives notification taps. The
 * first start launches KeepSocketThread. Any start intent carrying a ticker extra is rebuilt into
 * a PushMessage and passed to the click listener.
 */
package com.renrovel.pushmsg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renrovel.core.GlobalConfig;

public class NotificationService extends Service {
    private KeepSocketThread socketThread = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // socketThread is never reset, so a thread that has stopped is not replaced while this
        // instance lives.
        if (socketThread == null) {
            // Must run before the thread starts, because the thread and NotificationPusher reach
            // files and resources through the host service.
            GlobalConfig.setHostService(this);
            socketThread = new KeepSocketThread();
            socketThread.start();
        }

        // A ticker extra marks a notification tap. taskId falls back to -1 when it is missing.
        if (intent != null && intent.getStringExtra("ticker") != null) {
            PushMessage msg = new PushMessage();
            msg.taskId = intent.getLongExtra("taskId", -1L);
            msg.ticker = intent.getStringExtra("ticker");
            msg.title = intent.getStringExtra("title");
            msg.message = intent.getStringExtra("message");
            msg.extMsg = intent.getStringExtra("extMsg");
            msg.largeIcon = intent.getStringExtra("largeicon");
            msg.smallIcon = intent.getStringExtra("smallicon");
            msg.isProdRecommend = intent.getBooleanExtra("isProdRecommend", false);
            msg.pushInfo = intent.getStringExtra("pushInfo");
            if (PushRegistry.getClickListener() != null)
                PushRegistry.getClickListener().onPushMessage(msg);
        }

        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Intent localIntent = new Intent();
        localIntent.setAction("");
        sendBroadcast(localIntent);
    }
}
