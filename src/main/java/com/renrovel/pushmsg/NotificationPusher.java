/*
 * Turns a PushMessage into a system notification. Icon names in the message are strings such as
 * com.renrovel.sctest.R$drawable.icon, which are resolved by reflection to integer resource IDs.
 * Tapping the notification restarts NotificationService with the message fields as extras, and
 * that service rebuilds them into a PushMessage for the click listener. If either icon is not
 * resolved, nothing is shown and an error is logged.
 */
package com.renrovel.pushmsg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.renrovel.core.GlobalConfig;
import com.renrovel.core.LogUtil2;

import java.lang.reflect.Field;

public class NotificationPusher implements PushListener {
    /**
     * Serves as notification ID, tag suffix and PendingIntent request code, then is incremented.
     * Each notification therefore stays separate, and FLAG_UPDATE_CURRENT does not overwrite an
     * earlier one's extras.
     */
    private static int notificationId = 1880000;

    @Override
    public void onPushMessage(PushMessage msg) {

        // -1 marks an icon that was not found; only values of 0 or above pass the check below.
        int smallIcon = -1;
        int largeIcon = -1;
        // Both lookups share one try, so a failure on the large icon also leaves the small icon at
        // -1.
        try {
            if (msg.largeIcon != null && msg.largeIcon.length() > 1) {
                // Splits at the last dot: com.renrovel.sctest.R$drawable.icon gives the class
                // com.renrovel.sctest.R$drawable and the field icon.
                String activityName = msg.largeIcon.substring(0, msg.largeIcon.lastIndexOf('.'));
                String argsClass = msg.largeIcon.substring(msg.largeIcon.lastIndexOf('.') + 1);
                Class<?> cls = Class.forName(activityName);
                Field[] arg = cls.getDeclaredFields();
                for (int i = 0; i < arg.length; i++) {
                    Field f = arg[i];
                    // getInt is called with a String as the instance. This works because static
                    // fields ignore the instance argument.
                    if (f.getName().equals(argsClass.trim()))
                        largeIcon = f.getInt(argsClass);
                }
            }

            if (msg.smallIcon != null && msg.smallIcon.length() > 1) {
                String activityName = msg.smallIcon.substring(0, msg.smallIcon.lastIndexOf('.'));
                String argsClass = msg.smallIcon.substring(msg.smallIcon.lastIndexOf('.') + 1);
                Class<?> cls = Class.forName(activityName);
                Field[] arg = cls.getDeclaredFields();
                for (int i = 0; i < arg.length; i++) {
                    Field f = arg[i];
                    if (f.getName().equals(argsClass.trim()))
                        smallIcon = f.getInt(argsClass);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (largeIcon >= 0 && smallIcon >= 0) {
            Bitmap largeBm = null;
            // A large icon of 0 skips loading, and only a BitmapDrawable yields a bitmap;
            // otherwise the large icon stays null.
            if (largeIcon > 0) {
                Drawable drawable = GlobalConfig.getHostService().getResources().getDrawable(largeIcon);
                if (drawable instanceof BitmapDrawable)
                    largeBm = ((BitmapDrawable) drawable).getBitmap();
            }


            Notification.Builder mBuilder = new Notification.Builder(GlobalConfig.getHostService());
            mBuilder.setContentTitle(msg.title)
                    .setContentText(msg.message)
                    .setTicker(msg.ticker)
                    .setLargeIcon(largeBm)
                    .setSmallIcon(smallIcon)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL);
            // These extra keys must match the ones NotificationService.onStartCommand reads back.
            Intent intent = new Intent(GlobalConfig.getAppContext(), NotificationService.class);
            intent.putExtra("taskId",msg.taskId);
            intent.putExtra("ticker",msg.ticker);
            intent.putExtra("title",msg.title);
            intent.putExtra("message",msg.message);
            intent.putExtra("extMsg",msg.extMsg);
            intent.putExtra("largeicon",msg.largeIcon);
            intent.putExtra("smallicon",msg.smallIcon);
            intent.putExtra("isProdRecommend",msg.isProdRecommend);
            intent.putExtra("pushInfo",msg.pushInfo);
            PendingIntent pendingIntent = PendingIntent.getService(GlobalConfig.getAppContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);

            Notification builder = mBuilder.build();
            builder.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) GlobalConfig.getHostService().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify("noti_" + notificationId, notificationId++, builder);
        } else {
            LogUtil2.log("e", "您尚未将通知的图片资源的变量名称传给SiteApp系统（格式如：com.renrovel.sctest.R$drawable.icon）");
        }
    }
}
