package app.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solrarex.R;

/**
 * Builds a download-complete notification and, from Android O on, registers the "main" channel
 * with high importance.
 */
public class QrCodeGenerator {

    public Context context;
    /**
     * Pattern in milliseconds: no initial delay, vibrate 1000 ms, then no pause.
     */
    public long[] vibratePattern = {0,1000,0};
    public NotificationManager notificationManager;


    public QrCodeGenerator(Context context) {
        this.context = context;
    }

    public void showDownloadComplete(){
        //FOR RINGTONE AND NOTIFICATIONS
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification n = new NotificationCompat.Builder(context, "main")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("Download Complete")
                .setAutoCancel(true)
                .setVibrate(vibratePattern)
                .setSound(alarmSound)
                .setLights(Color.RED, 1, 1)
                .build();

        // Notification channels exist only from Android O; registering an existing id again does
        // not fail.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("main", "MAIN_CHANNEL", importance);
            mChannel.setDescription("This is main channel for notification");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // getSystemService can return null, in which case no channel is registered.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

    }
}
