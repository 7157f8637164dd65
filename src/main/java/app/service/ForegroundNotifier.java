/*
 * Posts and maintains the notification that keeps a service in the foreground.
 * showForegroundNotification registers the channel and builds a notification. Tapping it opens
 * MainActivity, and its two action buttons each send a broadcast back to this app. It keeps the
 * builder and starts the service in the foreground under id 10001. updateNotification changes the
 * first or last button's title on that saved builder and reposts it under the same id, replacing
 * the shown notification. It must run after showForegroundNotification; before that it only logs
 * and returns.
 */
package app.service;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import androidx.core.app.ServiceCompat;

import kotlin.Lazy;

import app.logging.AppLogger;

import android.content.pm.ServiceInfo;

import app.util.OsVersionHolder;
import app.util.Prefs;
import app.util.CommonUtil;

import com.activity.MainActivity;
import com.chen.screenantitouch.R;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import logging.Logger;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public final class ForegroundNotifier {
    /**
     * Null until showForegroundNotification runs. Action order is fixed there: anti-touch first,
     * anti-burn last.
     */
    public NotificationCompat.Builder notificationBuilder;

    public final void showForegroundNotification(Service service) {
        // 1. 初始化通知渠道
        NotificationChannel channel = new NotificationChannel("ForegroundService", CommonUtil.getStringRes(R.string.app_name), NotificationManager.IMPORTANCE_LOW); // 创建渠道实例

        // 2. 注册渠道到系统
        Object systemService = service.getSystemService("notification");
        NotificationManager manager;
        // When the service returns no NotificationManager, no channel is registered and posting
        // still goes ahead.
        if (systemService instanceof NotificationManager) {
            manager = (NotificationManager) systemService;
        } else {
            manager = null;
        }
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(service, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(service);
        // Builds the back stack from MainActivity's declared parents, so pressing back after a tap
        // returns through them.
        stackBuilder.addNextIntentWithParentStack(intent);
        int sdkInt = Build.VERSION.SDK_INT;
        // API 31 and above require a mutability flag on every PendingIntent, so FLAG_IMMUTABLE is
        // added there.
        PendingIntent contentIntent = sdkInt >= 31 ? stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // 构建通知时指定渠道ID
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "ForegroundService");
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        // Prefs must be initialized before this call. Otherwise an
        // UninitializedPropertyAccessException is thrown.
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
        String notifyText = "";
        String storedText = sharedPreferences.getString("notify_text", "");
        if (storedText != null) {
            notifyText = storedText;
        }
        // A missing, empty or whitespace-only stored text falls back to a default string. Redmi
        // and Xiaomi devices get the short placeholder; other brands get the full content text.
        if (StringsKt.isBlank(notifyText)) {
            Lazy osVersion = OsVersionHolder.osVersion;
            String brand = Build.BRAND;
            notifyText = CommonUtil.getStringRes(!Intrinsics.areEqual(brand, "Redmi") && !Intrinsics.areEqual(brand, "Xiaomi") ? R.string.notify_text_content : R.string.notify_text_content_placeholder_short);
        }
        builder.setContentTitle(notifyText);
        builder.setTicker(CommonUtil.getStringRes(R.string.text_an_service_is_running));
        builder.setOngoing(true);
        builder.setShowWhen(false);
        builder.setSmallIcon(R.mipmap.ic_icon);
        builder.setContentIntent(contentIntent);
        // 1 is NotificationCompat.PRIORITY_HIGH. Channel importance governs priority on newer
        // releases.
        builder.setPriority(1);
        // Distinct request codes 1 and 2 keep the two broadcasts separate. Intents that differ
        // only in extras count as the same PendingIntent, so one shared code would let
        // FLAG_UPDATE_CURRENT overwrite the first option with the second.
        builder.addAction(0, CommonUtil.getStringRes(R.string.title_toggle_anti_touch_option), createActionIntent(service, "option_anti_touch", 1));
        builder.addAction(0, CommonUtil.getStringRes(R.string.title_toggle_anti_burn_option), createActionIntent(service, "option_anti_burn", 2));

        notificationBuilder = builder;
        Notification notification = builder.build();
        if (notification != null) {
            // API 34 and above require a foreground service type, here special use.
            if (sdkInt >= 34) {
                ServiceCompat.startForeground(service, 10001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                return;
            }
            service.startForeground(10001, notification);
        }
    }

    @SuppressLint("RestrictedApi")
    public final void updateNotification(Service service, String type, boolean status) {
        Intrinsics.checkNotNullParameter(type, "type");
        String message = "updateNotification, type: " + type + ", status: " + status;
        Intrinsics.checkNotNullParameter(message, "msg");
        if (AppLogger.enabled) { Logger.tag("NotifyImpl-" + Thread.currentThread()).log(4, (Throwable)null, message); }
        NotificationCompat.Builder builder = notificationBuilder;
        // Without a saved builder there is nothing to update.
        if (builder == null) {
            return;
        }
        // Any other type changes no title but still rebuilds and reposts the notification.
        if (type.equals("antiTouch")) {
            // mActions is a library-restricted field, which the SuppressLint on this method
            // covers.
            ArrayList<NotificationCompat.Action> actions = builder.mActions;
            Intrinsics.checkNotNullExpressionValue(actions, "mActions");
            NotificationCompat.Action first = CollectionsKt.firstOrNull(actions);
            if (first != null) {
                // When status is true, the button shows the disable label. When it is false, it
                // shows the toggle label again.
                first.title = CommonUtil.getStringRes(status ? R.string.title_toggle_op_option_disable : R.string.title_toggle_anti_touch_option);
            }
        } else if (type.equals("soldeLixScreen")) {
            ArrayList<NotificationCompat.Action> actions = builder.mActions;
            Intrinsics.checkNotNullExpressionValue(actions, "mActions");
            NotificationCompat.Action last = CollectionsKt.lastOrNull(actions);
            if (last != null) {
                last.title = CommonUtil.getStringRes(status ? R.string.title_toggle_ab_option_disable : R.string.title_toggle_anti_burn_option);
            }
        }
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        if (Build.VERSION.SDK_INT >= 34) {
            // Reusing id 10001 replaces the existing notification instead of adding a second one.
            ServiceCompat.startForeground(service, 10001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            service.startForeground(10001, notification);
        }
    }

    public static PendingIntent createActionIntent(Service service, String option, int requestCode) {
        // Setting the package limits delivery to receivers in this app. The option extra tells the
        // receiver which toggle was pressed.
        Intent intent = new Intent("com.example.screenantitouchaction_notification_option");
        intent.setPackage(service.getPackageName());
        intent.putExtra("option", option);
        // FLAG_IMMUTABLE is added from API 23, where it first exists.
        PendingIntent broadcast = PendingIntent.getBroadcast(service, requestCode, intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        Intrinsics.checkNotNull(broadcast);
        return broadcast;
    }
}
