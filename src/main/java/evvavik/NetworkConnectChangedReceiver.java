/*
 * Runs as an unbindable Android service that watches connectivity-change broadcasts for as long as
 * it exists. On creation it calls NotificationUtils.createChannel2StartService and registers an
 * inner receiver, and on destruction it unregisters that receiver and leaves the foreground state.
 * When the active network is connected, the receiver sets the static SharedPrefsUtil.NETWORK flag.
 * If SharedPrefsUtil.MAT_MSG[0] is also set, it starts one EvvaVikActivity.sendUnNetworkMsg task
 * for each stored notification name of the current user. When there is no connected active
 * network, it clears the flag, sets networkStatus to zero and rebroadcasts that value under the
 * NETWORKSTATE action.
 */
package evvavik;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.util.NotificationUtils;

public class NetworkConnectChangedReceiver extends Service {



    /**
     * Static, so other code can read it, but this class only ever assigns zero here, in the
     * disconnected branch, before sending it as the broadcast extra.
     */
    public  static int networkStatus;
    /**
     * Action string of the broadcast sent when the connection is lost; receivers must filter on
     * this exact value.
     */
    public static final String NETWORKSTATE = "com.text.android.network.state";





    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    SharedPreferences sharedPreferences;
    /**
     * Binding is not supported, so the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationUtils.getInstance(this).createChannel2StartService(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is live only between this registration and the unregister call in
        // onDestroy.
        registerReceiver(mReceiver, filter);

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "data" preferences are fetched again on every broadcast and stored in the field
            // before the notification-name lookups below.
            sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            // This method is called when the BroadcastReceiver is receiving
            // an Intent broadcast.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The active network is looked up fresh on each broadcast, so a null result,
                // meaning no active network, takes the disconnected branch.
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    SharedPrefsUtil.NETWORK = true;
                    // The resend pass runs only when the first MAT_MSG entry is non-null;
                    // otherwise a connect event only sets the flag.
                    if(SharedPrefsUtil.MAT_MSG[0] != null){
                        // Indexes 0 to 4 are checked. The key is NOTIFI_NAME + index +
                        // ProductRef.userId, so index 2 with a user id of 7 gives NOTIFI_NAME27.
                        // Each index that has a stored name gets its own task on the shared thread
                        // pool, and these tasks may finish in any order.
                        for(int i=0;i<5;i++){
                            if(sharedPreferences.getString("NOTIFI_NAME"+i+ProductRef.userId,null)!=null){
                                new EvvaVikActivity.sendUnNetworkMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,String.valueOf(i));
                            }
                        }
                    }
                    System.out.println("網路已連線～");
                }else {
                    // Only loss is rebroadcast; connecting sends no NETWORKSTATE broadcast.
                    SharedPrefsUtil.NETWORK = false;
                    networkStatus=0;
                    System.out.println("沒網路～");
                    Intent intent1 = new Intent();
                    intent1.putExtra("networkStatus", networkStatus);
                    intent1.setAction(NetworkConnectChangedReceiver.NETWORKSTATE);
                    sendBroadcast(intent1);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns true as soon as any network, not just the active one, reports CONNECTED. It returns
     * false when the array is null or no network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netWorkInfo = cm.getAllNetworkInfo();
        if (netWorkInfo != null) {
            for (int i = 0; i < netWorkInfo.length; i++) {
                if (netWorkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
