/*
 * Posts the app's notifications through one shared instance built on the application context. Each
 * public method first registers its channel, which does anything only from Android 8 on. It then
 * builds the notification with the app's label as title and the connect icon. The service
 * notification is ongoing and held by startForeground. The message notification is posted under a
 * fresh id and cancels itself when tapped.
 */
package evvavik.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evvavik.dev.R;

import evvavik.ou21010518.SharedPrefsUtil;

/**
 * The app's notification channels: a quiet one for the foreground notification its services run
 * under, and one that alerts for pushed messages.
 */
public class NotificationUtils {
    private static final String SERVICE_CHANNEL_ID = "evvavik_service";
    private static final String MESSAGE_CHANNEL_ID = "evvavik_message";
    /**
     * One fixed id, so each foreground start shows or replaces the same service notification
     * instead of adding another.
     */
    private static final int SERVICE_NOTIFICATION_ID = 1000;

    private static NotificationUtils instance;
    private final Context context;
    private final NotificationManager manager;

    private NotificationUtils(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized so two threads cannot each build an instance; the context of the first call is
     * kept and later ones are ignored.
     */
    public static synchronized NotificationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationUtils(context);
        }
        return instance;
    }

    private void createChannel(String id, int importance) {
        // Channels exist only from API 26, so below it nothing is registered. Registering an id
        // that already exists does not change the importance it has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), importance);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Creates the channel and puts the service in the foreground with its notification.
     */
    public void createChannel2StartService(Service service) {
        createChannel(SERVICE_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
        Notification notification = new NotificationCompat.Builder(service, SERVICE_CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notify_connect)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setOngoing(true)
                .build();
        service.startForeground(SERVICE_NOTIFICATION_ID, notification);
    }

    /**
     * Shows a pushed message; tapping it opens contentIntent.
     */
    public void sendMomiSureFCMNotification(String message, PendingIntent contentIntent) {
        createChannel(MESSAGE_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
        Notification notification = new NotificationCompat.Builder(context, MESSAGE_CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notify_connect)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // notifyId++ posts under the current value and then advances it, so a new message does not
        // replace an earlier one still shown.
        manager.notify(SharedPrefsUtil.notifyId++, notification);
    }
}
