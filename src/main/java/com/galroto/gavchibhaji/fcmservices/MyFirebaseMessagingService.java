/*
 * Turns each incoming Firebase data message into a system notification and stores refreshed device
 * tokens. onMessageReceived reads the title, body, image URL, click action and type from the data
 * map and hands them to showNotification. showNotification builds a text or picture notification,
 * posts it under an id from generateNotificationId, and briefly wakes the screen if it was off.
 * getBitmapFromUrl downloads the picture synchronously for the picture style. onNewToken writes
 * the token to the default shared preferences under DEVICE_TOKEN.
 */
package com.galroto.gavchibhaji.fcmservices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.utils.PreferenceHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Set only in onNewToken; the message path does not use it.
     */
    private PreferenceHelper preferenceHelper;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData() != null) {
            Log.d("MyFirebaseMsgService" , remoteMessage.getData().toString());
            // A key missing from the data map yields null, which is passed on unchanged.
            String imageUrl   = remoteMessage.getData().get("image_url");
            String body       = remoteMessage.getData().get("body");
            String clickAction= remoteMessage.getData().get("click_action");
            String title      = remoteMessage.getData().get("title");
            String type       = remoteMessage.getData().get("type");
            showNotification(imageUrl,body,clickAction,title,type);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        preferenceHelper = new PreferenceHelper(this);
        Log.i("DeviceToken",token);
        preferenceHelper.saveString(this,"DEVICE_TOKEN", token);
    }
    private void showNotification(String imageUrl,String messageBody, String clickAction,String title,String type) {

        // The click action becomes the intent's action string, so tapping the notification opens
        // an activity whose intent filter declares that action.
        Intent intent = new Intent(clickAction);
        if (type!=null) {
            intent.putExtra("Type", type);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes messages with the same click action share
        // one PendingIntent whose extras are replaced each time. Tapping an older notification
        // therefore delivers the newest Type extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = null;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // The channel is created only when absent. Its name is the title of the first message
            // that creates it, and later messages cannot change its high importance or vibration.
            NotificationChannel notificationChannel=notificationManager.getNotificationChannel("1");
            if(notificationChannel==null){
                int importance=NotificationManager.IMPORTANCE_HIGH;
                notificationChannel=new NotificationChannel("1",title,importance);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // A null, empty or case-insensitive "null" URL selects the text style, which shows the
            // whole body when expanded; any other value selects the picture style.
            if(imageUrl==null || imageUrl.equalsIgnoreCase("null") || imageUrl.equalsIgnoreCase("")) {
                notificationBuilder = new NotificationCompat.Builder(this, "1");
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setSmallIcon(R.mipmap.gavchi_bhaji_notification);
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
                notificationBuilder.setContentText(messageBody);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setColor(ResourcesCompat.getColor(getResources(), R.color.greenflight, null));
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setSound(defaultSoundUri);
            }else {
                notificationBuilder = new NotificationCompat.Builder(this, "1");
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setSmallIcon(R.mipmap.gavchi_bhaji_notification);
                notificationBuilder.setContentText(messageBody);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setColor(ResourcesCompat.getColor(getResources(), R.color.greenflight, null));
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setSound(defaultSoundUri);
                // The download runs here on the calling thread before the notification is posted;
                // a failed download gives a null bitmap.
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapFromUrl(imageUrl)));
            }
        }else {
            // Before Android O there are no channels, so the builder takes no channel id; the same
            // URL test picks between the same two styles.
            if(imageUrl==null || imageUrl.equalsIgnoreCase("null") || imageUrl.equalsIgnoreCase("")) {
                notificationBuilder = new NotificationCompat.Builder(this);
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setSmallIcon(R.mipmap.gavchi_bhaji_notification);
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
                notificationBuilder.setContentText(messageBody);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setColor(ResourcesCompat.getColor(getResources(), R.color.greenflight, null));
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setSound(defaultSoundUri);
            }else {
                notificationBuilder = new NotificationCompat.Builder(this);
                notificationBuilder
                        .setContentTitle(title)
                        .setSmallIcon(R.mipmap.gavchi_bhaji_notification)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setColor(ResourcesCompat.getColor(getResources(), R.color.greenflight, null))
                        .setContentIntent(pendingIntent)
                        .setSound(defaultSoundUri).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapFromUrl(imageUrl)));
            }
        }
        notificationBuilder.setPriority(4);
        if (notificationManager != null) {
            // Posting with an id already in use replaces that notification. Two messages within
            // the same second get the same id, so only the later stays visible.
            notificationManager.notify(generateNotificationId() /* ID of notification */, notificationBuilder.build());
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenNotOn = false;
        // isInteractive exists from API 20; older devices fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            isScreenNotOn = !powerManager.isInteractive();
        }
        else
        {
            isScreenNotOn = !powerManager.isScreenOn();
        }
        if (isScreenNotOn)
        {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. Each lock is
            // acquired with a 10,000 ms timeout, and that timeout releases it.
            PowerManager.WakeLock screenWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            screenWakeLock.acquire(10000);
            PowerManager.WakeLock cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");

            cpuWakeLock.acquire(10000);
        }
    }
    /**
     * Opens an HTTP connection, decodes the response stream into a bitmap and returns it. Any
     * exception, such as a malformed URL or a network error, is printed and yields null, and a
     * stream decodeStream cannot read also yields null.
     */
    public Bitmap getBitmapFromUrl(String imageUrl)
    {
        try
        {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Example: 3,000,000,000 seconds gives 3,000,000,000 % 2,147,483,647 = 852,516,353. The
     * fallback 1410 is returned only if the computation throws.
     */
    public int generateNotificationId() {
        int notificationId = 1410;
        try {
            // seconds since epoch, kept within int range
            notificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        } catch (Exception e) {

        }
        return notificationId;
    }
}
