/*
 * Reports app usage to Firebase and stores a value in the Firebase Realtime Database. TrackerUser
 * names the current screen from the ProductRef selection and screen indexes, then logs a view-item
 * event, while FcmWrite writes a token under a given key.
 */
package evvavik.com.mat;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;

public class AnalyticInfo {
    public static void TrackerUser(String id, String item_name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(EvvaVikActivity.activity);
        // The screen name is the PID constant at select_type, an underscore, then the SCREEN_TYPE
        // constant at screen_type; for indexes 0 and 2 that is the first PID name plus "_" plus
        // the third SCREEN_TYPE name. This runs before the try, so an out-of-range index is not
        // caught here.
        mFirebaseAnalytics.setCurrentScreen(
                EvvaVikActivity.activity,
                PID.values()[ProductRef.select_type]+"_"+
                        SCREEN_TYPE.values()[ProductRef.screen_type],
                null);
        Bundle params = new Bundle();
        try {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, id);
            params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            params.putDouble(FirebaseAnalytics.Param.PRICE, 150);
            params.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params); // 追踥事件
            Log.d("FCM_EvvaVik","success");
        } catch (Exception e) {
            Log.d("FCM_EvvaVik","Exception: "+e);
            // On failure the exception's text itself becomes the event name, with whatever params
            // were filled before the throw.
            mFirebaseAnalytics.logEvent(e.toString(), params);
        }
    }

    public static void FcmWrite(String name,String token){
        DatabaseReference mDatabase;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Writes the token as the child named name directly under the database root, replacing any
        // value already there.
        mDatabase.child(name).setValue(token);
    }
}
