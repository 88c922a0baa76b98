/*
 * Builds the settings for a download-complete alert on a Notification object: creation time, the
 * default notification sound, a vibration pattern, a red light and auto-cancel. The notification
 * manager is looked up on each call and kept in a field. On API 26 and later the method also
 * registers a high-importance channel with id "main" and a red light.
 */
package app.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.solrarex.R;

public class DownloadNotifier {

    public Context context;
    /**
     * Durations are in milliseconds and alternate between off and on, starting with off: wait 0
     * ms, vibrate 1000 ms, then pause 0 ms.
     */
    public long[] vibratePattern = {0,1000,0};
    public NotificationManager notificationManager;


    public DownloadNotifier(Context context) {
        this.context = context;
    }

    public void showDownloadComplete(){
        //FOR RINGTONE AND NOTIFICATIONS
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The URI of the user's default notification sound, which becomes the notification's
        // sound.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification n = new Notification();
        n.when = System.currentTimeMillis();
        n.audioStreamType = Notification.STREAM_DEFAULT;
        n.icon = R.mipmap.ic_launcher_round;



        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.vibrate = vibratePattern;
        n.sound = alarmSound;
        n.audioStreamType = Notification.STREAM_DEFAULT;
        // The audioAttributes field exists only from API 21. The usage is set to notification so
        // the sound is routed like other notifications.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes att = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            n.audioAttributes = att;
        }
        n.ledARGB = Color.RED;
        n.ledOnMS = 1;
        n.ledOffMS = 1;
        // The & operator binds tighter than |, so this evaluates as (flags & ~FLAG_SHOW_LIGHTS) |
        // FLAG_SHOW_LIGHTS and leaves the flag set whatever its earlier state.
        n.flags = n.flags & ~Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_SHOW_LIGHTS;

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // only updates its name and description, and keeps its importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("main", "MAIN_CHANNEL", importance);
            mChannel.setDescription("This is main channel for notification");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

    }
}
