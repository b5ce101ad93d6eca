package evvavik.com.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import evvavik.STATUS;

public class LocationProcess {

    private enum state {
        init,
        on,
        off
    }
    static private int lastTimeState = state.init.ordinal();

    public static void locationStateReceiverProcessor(Messenger mMessenger, Context context, Intent intent) {
        String action = intent.getAction();

        Log.d("","location changed action = " + action);

        if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // Above API 30 the location state is always reported as on
            if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.R && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
                if(lastTimeState != state.off.ordinal()){
                    lastTimeState = state.off.ordinal();
                    try {
                        mMessenger.send(Message.obtain(null, STATUS.LOCATION_STATE_OFF.ordinal()));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if(lastTimeState != state.on.ordinal()){
                    lastTimeState = state.on.ordinal();
                    try {
                        mMessenger.send(Message.obtain(null, STATUS.LOCATION_STATE_ON.ordinal()));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
