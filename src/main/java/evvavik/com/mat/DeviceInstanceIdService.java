/*
 * Keeps the newest Firebase messaging token in SharedPrefsUtil.fbToken, where the connect replies
 * read it.
 */
package evvavik.com.mat;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import evvavik.ou21010518.SharedPrefsUtil;

public class DeviceInstanceIdService extends FirebaseMessagingService {

    private final String TAG = "Firebase";
    @Override
    public void onNewToken(String fbToken) {
        SharedPrefsUtil.fbToken = fbToken;
        Log.d("PushPair","fbToken:"+fbToken);
    }
}
