/*
 * Turns the data map of each incoming FCM message into a notification, along one of three paths
 * chosen in onMessageReceived. A nested "data" JSON goes to handleDataMessage, which parses it
 * into the instance fields, maps it to a target activity class and an Intent, and shows it through
 * NotificationUtils. The other two paths build a NotificationCompat notification directly through
 * one of the sendNotification overloads. The picture overload is used after getBitmapfromUrl
 * downloads the image on the calling thread. Handling a non-empty data map then enqueues a
 * one-time MyWorker request, and the parsed fields, bigPicture and notificationUtils persist
 * between messages handled by the same service instance.
 */
package app.peltabex.shopping;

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
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.peltabex.shopping.activities.BaseActivity;
import app.peltabex.shopping.activities.MyOrder;
import app.peltabex.shopping.activities.OfferScreenActivity;
import app.peltabex.shopping.utils.NotificationUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM messages and shows them as notifications.
 */
public class FireBaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds the bitmap from the most recent picture message. It is null when the download or
     * decoding failed, and the picture notification is still built with that null.
     */
    public Bitmap bigPicture;


    public final String class_name=FireBaseMessagingService.class.getSimpleName();


    /**
     * Replaced by a new NotificationUtils on every show call, so it refers to the helper used for
     * the latest notification.
     */
    public NotificationUtils notificationUtils;

    public FireBaseMessagingService() {
    }

    /**
     * Only handleDataMessage writes these fields. p_cat and p_tag are set only when present,
     * so values from an earlier call on the same instance remain. The image URL is cleared when absent.
     */
    public String n_title,n_message,n_imgurl=null,n_tag=null,p_tag=null,p_cat=null,n_class=null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(remoteMessage==null)
            return ;
        RemoteMessage.Notification notification=remoteMessage.getNotification();
        Log.d("remote",remoteMessage.getData().toString()+"");
        if(remoteMessage.getData().size()>0)
        {
            String title=remoteMessage.getData().get("title");
            String body=remoteMessage.getData().get("body");

            String notyfiFlag=remoteMessage.getData().get("flag");
            String offerStutus=remoteMessage.getData().get("offerstatus");
            Log.e("NotificationFlag:",""+notyfiFlag);
            // A "data" entry (a JSON object of title, message, tag, classname, summary_text and
            // save) is handled by handleDataMessage. Otherwise only the exact string "yes" selects
            // the picture notification, and a missing or different flag the text-only one.
            if(remoteMessage.getData().containsKey("data"))
            {
                try {
                    // handleDataMessage reads json.getJSONObject("data"), so the parsed payload is
                    // wrapped back under that key. If the string is not a JSON object, the
                    // exception is printed, nothing is shown, and scheduleJob below still runs.
                    handleDataMessage(new JSONObject().put("data", new JSONObject(remoteMessage.getData().get("data"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if("yes".equals(notyfiFlag))
            {
                // Any failure, including a missing "image" key, makes getBitmapfromUrl return null
                // rather than throw, so a notification is still posted.
                bigPicture=getBitmapfromUrl(remoteMessage.getData().get("image"));
                sendNotification(title,body,bigPicture,offerStutus);
            }
            else
            {
                sendNotification(title,body,offerStutus);
            }
            // Runs after all three branches, including after a failed parse.
            scheduleJob();
        }

    }
    /**
     * Each call enqueues its own one-time MyWorker request with no constraints. Because it is not
     * unique work, repeated messages queue repeated runs.
     */
    private void scheduleJob() {
        OneTimeWorkRequest myWorkRequest =
                new OneTimeWorkRequest.Builder(MyWorker.class)
                        .build();
        WorkManager.getInstance().beginWith(myWorkRequest).enqueue();
    }

    private void handleNow() {
        Log.d("handleNow", "Short lived task is done.");
    }
    /**
     * The offer status, compared case-sensitively with "yes", picks OfferScreenActivity; anything
     * else, including null, opens BaseActivity.
     */
    private void sendNotification(String title, String messageBody,Bitmap image, String offerStatus) {
        Intent intentNofity;

        if("yes".equals(offerStatus))
            intentNofity=new Intent(this, OfferScreenActivity.class);
        else
            intentNofity=new Intent(this, BaseActivity.class);


        intentNofity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the content intent can be sent only once, and
        // FLAG_IMMUTABLE stops the extras from being changed by whoever fires it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0/* Request code */, intentNofity,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Log.e("intentNofity:","SEND NOTIFY");
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher_firebase)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(image))
                        .setColor(getResources().getColor(R.color.colorAccent))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Shopnest Merchant",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each notification from either overload replaces the one still shown
        // from a previous call.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Same intent, channel and id handling as the picture overload, but with BigTextStyle so a
     * long body can be expanded, and without an accent colour.
     */
    private void sendNotification(String title, String messageBody, String offerStutus) {
        Intent intentNofity;
        if("yes".equals(offerStutus))
            intentNofity=new Intent(this, OfferScreenActivity.class);
        else
            intentNofity=new Intent(this, BaseActivity.class);
        intentNofity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0/* Request code */, intentNofity,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher_firebase)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(messageBody))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Shopnest",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * title, message, tag, classname, summary_text and save must all be present, because getString
     * throws JSONException for a missing key and aborts the whole method with nothing shown.
     * image, p_cat and p_tag are optional.
     */
    private void handleDataMessage(JSONObject json) {
        try {

            org.json.JSONObject data = json.getJSONObject("data");

            n_title = data.getString("title");
            n_message = data.getString("message");

            // isNull is true both for an absent key and for an explicit JSON null.
            if(!data.isNull("image"))
            {
                n_imgurl = data.getString("image");
            }
            else
            {
                n_imgurl = null;
            }

            n_tag = data.getString("tag");
            if(!data.isNull("p_cat"))
            {
            p_cat = data.getString("p_cat");
            }
            if(!data.isNull("p_tag"))
            {
            p_tag = data.getString("p_tag");
            }

            n_class = data.getString("classname");
            String summaryText = data.getString("summary_text");

            if (data.getString("save").equals("yes")) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            // Both become empty only when neither was ever received by this instance; if just one
            // arrives, the other stays null. For example, p_cat "shoes" alone later passes the
            // isEmpty check and puts a null "tag" extra.
            if(p_tag == null && p_cat == null)
            {
                p_tag = "";
                p_cat = "";
            }
            if(summaryText == null)
            {
                summaryText = "";
            }
            // An empty URL routes the message to the plain, imageless notification through the
            // TextUtils.isEmpty checks below.
            if(n_imgurl == null)
            {
                n_imgurl = "";
            }

            Class currentClass;
            Intent intent = null;
            // n_tag cannot be null here because getString never returns null, so this string
            // switch cannot throw NullPointerException.
            switch (n_tag){

                case "orderDispatch":
                case "orderConfirmed":
                    // Tags orderDispatch and orderConfirmed open MyOrder.
                    currentClass = MyOrder.class;
                    break;
                case "activity":
                    // For example, classname "MyOrder" resolves to
                    // app.peltabex.shopping.activities.MyOrder. An unknown name falls back to
                    // BaseActivity.
                    String mClassName = "app.peltabex.shopping.activities."+n_class;
                    try {
                        currentClass = Class.forName(mClassName);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        currentClass = BaseActivity.class;
                    }
                    break;
                // Every other tag, including update, browser, other, festival and offer, opens
                // BaseActivity.
                default:
                    currentClass = BaseActivity.class;
                    break;
            }

            // Both branches build the intent identically; the foreground branch also sends it as a
            // local broadcast before showing the notification.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

                switch (n_tag) {
                    case "update":
                        intent = new Intent(getApplicationContext(), currentClass);
                        intent.putExtra("tag", "update");
                        break;
                    case "browser":
                        // For "browser", classname carries a URL instead of a class name, the VIEW
                        // intent lets the system choose the app, and currentClass plays no part.
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(n_class));
                        break;

                    case "other":
                        intent = new Intent(getApplicationContext(), currentClass);
                        intent.putExtra("tag", "notification_Home");
                        break;
                    case "festival":
                    case "offer":
                        intent = new Intent(getApplicationContext(), currentClass);
                        break;


                    // Reached by orderDispatch, orderConfirmed, activity and unknown tags. A
                    // non-empty p_cat adds both product extras; for example, p_tag "new" and p_cat
                    // "shoes" yield tag "new" and selectedName "shoes".
                    default:
                        if(!TextUtils.isEmpty(p_cat))
                        {
                        intent = new Intent(getApplicationContext(), currentClass);
                        intent.putExtra("tag", p_tag);
                        intent.putExtra("selectedName", p_cat);
                        }
                        else {
                        intent = new Intent(getApplicationContext(), currentClass);
                        }
                        break;
                }

                // The broadcast carries the intent as built here, before showNotificationMessage
                // overwrites its flags.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                if (TextUtils.isEmpty(n_imgurl)) {
                    showNotificationMessage(getApplicationContext(), n_title, n_message, intent,summaryText);

                } else {
                    // image is present, show notification with image
                    showNotificationMessageWithBigImage(getApplicationContext(), n_title, n_message, intent, n_imgurl,summaryText);


                }
            } else {
                // In the background no local broadcast is sent; only the notification is posted.
                switch (n_tag) {
                    case "update":
                        intent = new Intent(getApplicationContext(), currentClass);
                        intent.putExtra("tag", "update");
                        break;
                    case "browser":
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(n_class));
                        break;

                    case "other":
                        intent = new Intent(getApplicationContext(), currentClass);
                        intent.putExtra("tag", "notification_Home");
                        break;
                    case "festival":
                    case "offer":
                        intent = new Intent(getApplicationContext(), currentClass);
                        break;

                    default:
                        if(!TextUtils.isEmpty(p_cat))
                        {
                            intent = new Intent(getApplicationContext(), currentClass);
                            intent.putExtra("tag", p_tag);
                            intent.putExtra("selectedName", p_cat);
                        }
                        else {
                            intent = new Intent(getApplicationContext(), currentClass);
                        }
                        break;
                }

                if (TextUtils.isEmpty(n_imgurl)) {
                    showNotificationMessage(getApplicationContext(), n_title, n_message, intent,summaryText);

                } else {
                    showNotificationMessageWithBigImage(getApplicationContext(), n_title, n_message, intent, n_imgurl ,summaryText);

                }
            }


        } catch (JSONException e) {

            // Reached when a required key is missing. No notification is posted, and the fields
            // keep whatever was assigned before the failure.
            e.printStackTrace();

        }


    }


    /**
     * setFlags replaces rather than adds flags. NEW_TASK is needed to start an activity from the
     * service context, and CLEAR_TASK clears the existing task so the target becomes its root. A
     * null is passed in the image position.
     */
    private void showNotificationMessage(Context context, String title, String message, Intent intent,String summary)
    {

        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent, null,summary);

    }


    /**
     * Differs from showNotificationMessage only by passing the image URL on to NotificationUtils.
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message,Intent intent, String imageUrl,String summary) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent, imageUrl,summary);
    }

    /**
     * Opens the URL, casts the connection to HTTP, and decodes the whole response body into a
     * bitmap on the calling thread. Any exception, such as a null or malformed URL, a non-HTTP
     * scheme or a network error, is printed and yields null. decodeStream also gives null when the
     * bytes are not a decodable image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl){
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection =(HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream before the finally block disconnects, also
                // when decoding throws.
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                }
            } finally {
                connection.disconnect();
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
