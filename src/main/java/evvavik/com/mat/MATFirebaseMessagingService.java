/*
 * Handles incoming Firebase data messages for the MAT messenger. A message with a body is an
 * alert: known texts vibrate and play a sound, a foreground app shows a dialog, a notification
 * opening MAT_MESSENGER is posted, and the text and time are saved. A message without a body is a
 * connect request: its id, secret and source fields go into SharedPrefsUtil, and a dialog is shown
 * after one second. The dialog's OK and Cancel buttons send the reply through ConnectServerN on a
 * background task. The shared state lives in static fields of SharedPrefsUtil and ProductRef,
 * including the refashScreen flag that asks the message screens to redraw.
 */
package evvavik.com.mat;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvavik.dev.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.SCREEN_TYPE;
import evvavik.com.cloud.ConnectServerN;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.misc.SaveResult;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.util.NotificationUtils;

public class MATFirebaseMessagingService extends DeviceInstanceIdService { // the declared messaging service also takes the new token
    private final String TAG = "Firebase";
    private final String KEY_BODY = "body";
    private final String KEY_FROM = "From";
    private final String KEY_TIME = "Time";
    private final String KEY_ID = "id";
    private final String KEY_SECRET = "secret";
    private final String KEY_SOURCE_MODEL = "sourceModel";
    private final String KEY_SOURCE_NAME = "sourceName";
    SharedPreferences sharedPreferences;
    String data = "";

    Handler handler = new Handler();
    /**
     * This is read when the service is created. It is null if no activity exists yet, and
     * onMessageReceived then falls back to the service itself.
     */
    Context context = EvvaVikActivity.activity;
    @Override
    public void onMessageReceived(final RemoteMessage message) {
        if (context == null) context = this;
        // This must be set before isPlayMusic runs, because that method reads the ringtone setting
        // from these preferences.
        sharedPreferences = context.getSharedPreferences("data",MODE_PRIVATE);
        final String str_body = message.getData().get(KEY_BODY);
        final String str_from = message.getData().get(KEY_FROM);
        Log.d("Firebase123","body:"+str_body);
        Log.d("Firebase123","from:"+str_from);

        try {
            // If no activity exists, the resulting exception is caught below and only logged, and
            // the rest of the method still runs.
            EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("Firebase123","ProductRef.screen_type: "+SCREEN_TYPE.values()[ProductRef.screen_type]);
                    Log.d("Firebase123","ProductRef.resultDataAdpter != null: "+(ProductRef.resultDataAdpter != null));
                    if(ProductRef.screen_type == SCREEN_TYPE.MAT_MESSAGE.ordinal()){
                        ProductRef.refashScreen = true;
                    }
                }
            });
        }catch (Exception e){
            Log.d("Firebase123","Exception:"+e);
        }

        if(str_body != null){
            final String msg = str_from +"\n"+ str_body;
            int resId = R.drawable.not_found;
            // Matching is on the exact body text. For example, "Temperature is too low" plays the
            // AFT sound and keeps the not_found image, "Low Battery" shows low_battery with no
            // sound, and any unlisted text gets image id 0.
            switch (str_body){
                case "You should renew the diaper.":
                    Log.d("Firebase","PLAY AFH");
                    isPlayMusic("AFH");
                    break;
                case "Movement is too small.":
                    Log.d("Firebase","PLAY AFM");
                    isPlayMusic("AFM");
                    break;
                case "Temperature is too low":
                case "Temperature is too high":
                    Log.d("Firebase","PLAY AFT");
                    isPlayMusic("AFT");
                    break;
                case "Low Battery":
                    resId = R.drawable.low_battery;
                    break;

                case "Bluetooth reconnecting failed":
                    resId = R.drawable.dialog_link_fail;
                    break;
                default:
                    resId = 0;
                    break;
            }
            final int resIdFinal = resId;
            // The dialog is shown only while the app is in the foreground and an activity exists;
            // otherwise only the notification below tells the user.
            if(!SharedPrefsUtil.isBackground && EvvaVikActivity.activity != null) {
                final Activity activity = EvvaVikActivity.activity;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ProductRef.screen_type == SCREEN_TYPE.MAT_MESSAGE.ordinal() ||
                                ProductRef.screen_type == SCREEN_TYPE.MAT_DEL_MESSAGE.ordinal()) {
                            ProductRef.refashScreen = true;
                        }
                        MyDialog.showErrMsgMATAlertForMessenger(activity, resIdFinal, msg);
                    }
                });
            }
        }

        //ScreenOn
        final PowerManager powerManager = (PowerManager)context.getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "app:tagformomisure");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken, so acquiring and at once
        // releasing is enough to light the display briefly.
        wakeLock.acquire();
        wakeLock.release();

        String RawData = message.getData().get(KEY_BODY);
        if(RawData != null) {
            Intent intent = new Intent(context, MAT_MESSENGER.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MAT_MESSENGER.class);
            stackBuilder.addNextIntent(intent);
            // The back stack built from MAT_MESSENGER's declared parent means tapping the
            // notification opens the messenger with its parent activity behind it.
            PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE  | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationUtils.getInstance(context).sendMomiSureFCMNotification(RawData,contentIntent);
        }
        // Resets the shared notification counter once it reaches 100.
        if (SharedPrefsUtil.notifyId >= 100)
            SharedPrefsUtil.notifyId = 0;


        if (message.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());
            // A payload without a body is treated as a connect request rather than an alert.
            if(RawData == null) {
                SharedPrefsUtil.messagerDeviceId = message.getData().get("id");
                SharedPrefsUtil.messagerFirebaseId = SharedPrefsUtil.messagerDeviceId;
                SharedPrefsUtil.messagerSecret = message.getData().get("secret");
                SharedPrefsUtil.messagerSourceModel = message.getData().get("sourceModel");
                SharedPrefsUtil.messagerSourceName = message.getData().get("sourceName");
                // Removing any pending run first means several requests within one second produce
                // a single dialog, which uses the fields of the last one.
                handler.removeCallbacks(ready);
                handler.postDelayed(ready, 1000);
            }else if(RawData != null){
                String msg;
                String date;

                // The "Time" field must follow this pattern; text that does not match raises
                // ParseException, which is logged, and the message is then not saved.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                msg = RawData;
                SharedPrefsUtil.messagerMsg = msg;
                SharedPrefsUtil.messagerFirebaseId = str_from;
                date = message.getData().get("Time");
                SharedPrefsUtil.messagerTime = date;

                try {
                    // The chat view is refreshed only when the user is looking at the messenger in
                    // the foreground.
                    if(!SharedPrefsUtil.isBackground && SharedPrefsUtil.isInMessenger)
                    {
                        handler.removeCallbacks(messageDialog);
                        handler.post(messageDialog);
                    }
                    Date sentAt = formatter.parse(date);
                    SaveResult saveResult = new SaveResult(context);
                    saveResult.messagerWithDate(sentAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // Keeps the last payload as text, for both request and alert messages.
            data = message.getData().toString();
        }
    }

    /**
     * The type argument does not choose the sound. Every call vibrates for 1.5 seconds and plays
     * the ringtone file saved under MAT_RINGTONE, or the bundled afh sound when none is saved.
     */
    public void isPlayMusic(String type) {
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            Vibrator vibrator = (Vibrator)context.getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(1500L);
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            if(!sharedPreferences.getString("MAT_RINGTONE","").equals(""))
                mMediaPlayer.setDataSource(context, Uri.parse("file://"+sharedPreferences.getString("MAT_RINGTONE","")));
            else
                mMediaPlayer.setDataSource(context, Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.afh));

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released only when playback ends, or below when setup fails.
                    mp.stop();
                    mp.release();
                }
            });
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
        }
    }

    /**
     * Shows the connect dialog for the stored source name. OK sends the acceptance, records the
     * connection time, and closes the dialog, while Cancel sends the refusal and closes it. Both
     * replies read the id, token and secret from SharedPrefsUtil when they run.
     */
    private Runnable ready = new Runnable() {
        public void run() {
            MyDialog.connectPhone(SharedPrefsUtil.messagerSourceName, ProductRef.cur_activity);
            MyDialog.btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharedPreferences.getInt(KEY_ID,0);
                    sharedPreferences.edit().putInt(KEY_ID,0);
                    // The network call runs on an AsyncTask because it must stay off the UI
                    // thread.
                    new MessagerConnectClickOk().execute();
                    SaveResult saveResult = new SaveResult(context);
                    Date nowTime = new Date(System.currentTimeMillis());
                    saveResult.MessagerUserDate(nowTime);
                    MyDialog.cancel(getMessengerActivity());
                }
            });
            MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MessagerConnectClickCancel().execute();
                    MyDialog.cancel(getMessengerActivity());
                }
            });
        }
    };

    public static Activity getMessengerActivity(){
        return EvvaVikActivity.activity;
    }

    /**
     * Sends the acceptance with the stored device id, token and secret. A failure is only logged,
     * and the returned Bitmap is always null.
     */
    private class MessagerConnectClickOk extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                ConnectServerN.clickOk(SharedPrefsUtil.messagerDeviceId,SharedPrefsUtil.fbToken,SharedPrefsUtil.messagerSecret);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Sends the refusal with the same three stored values and handles errors the same way as the
     * OK task.
     */
    private class MessagerConnectClickCancel extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                ConnectServerN.clickCancel(SharedPrefsUtil.messagerDeviceId,SharedPrefsUtil.fbToken,SharedPrefsUtil.messagerSecret);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
        }

    }
    private Runnable messageDialog = new Runnable() {
        public void run() {
            // The condition is checked again because the user may leave the messenger between
            // posting and running.
            if(!SharedPrefsUtil.isBackground && SharedPrefsUtil.isInMessenger) {
                Log.d("messageDialog", "messageDialog");
                MAT_MESSENGER.drawBody();
                MyDialog.cancel(getMessengerActivity());
            }
        }
    };
}
