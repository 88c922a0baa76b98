/*
 * Posts notifications with a title and message and, for a new file, lets a tap or the Open action
 * launch a viewer for that file through a FileProvider URI. The constructor must run first: it
 * takes the manager from the application context and, on Android 8.0 and later, registers the one
 * channel that every notification uses. Every notification reuses one id, so each replaces the one
 * shown before.
 */
package app.export;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.solrarex.R;

import java.io.File;

public class NotificationHelper {

    public NotificationManagerCompat notificationManager;
    public String channelId = "5501", channelName = "A1"+channelId;
    public int notificationId = 5550, alertId = 5551;
    /**
     * Vibration timing: wait 0 ms, vibrate 1000 ms, wait 0 ms.
     */
    public long vibrationPattern[] = {0, 1000L, 0 };
    public int priority = NotificationCompat.PRIORITY_DEFAULT;
    public Uri alertSound;

    public static NotificationHelper instance;

    public NotificationHelper(Context context){
        alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // Initialize notification manager
        notificationManager = NotificationManagerCompat.from(context.getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the channel's importance and vibration govern the notification, and
            // registering an existing id again keeps the user's settings.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("this is main channel for notifications");
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * newItem is unboxed, so it must not be null; filePath is read only when newItem is true.
     */
    public void showNotification(Context context, Boolean newItem, String title,
                                 String message, String filePath) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // Set vibration for the notification
        mBuilder.setVibrate(vibrationPattern)
                .setSound(alertSound);

        if(newItem) {
            // Both calls build equal PendingIntents with request code 100, so the tap and the Open
            // action launch the same target.
            mBuilder.setContentIntent(createFileOpenIntent(context, filePath))
                    .addAction(R.drawable.ic_open, "Open", createFileOpenIntent(context, filePath));
        }


        notificationManager.notify(notificationId, mBuilder.build());
    }

    public PendingIntent createFileOpenIntent(Context context, String filePath) {

        // Add file open action in the notification
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Read permission lets the chosen viewer open the content URI.
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority, package name plus ".provider", must match a FileProvider declared for a
        // path that holds the file, or this throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider",
                new File(filePath)
        );

        openIntent.setDataAndType(contentUri, "application/vnd.ms-excel");

        /* Verify there is an application to use this */
        if(openIntent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching earlier PendingIntent, so the
            // chooser points at the newest file.
            return PendingIntent.getActivity(context, 100, Intent.createChooser(openIntent, "Open Report"), PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            // With no viewer, setData drops the MIME type and the intent opens an app store search
            // instead.
            openIntent.setData(Uri.parse("market://search?q=csv file viewer&c=apps"));
            return PendingIntent.getActivity(context, 100, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
}
