/*
 * Asks the server for a six-character pairing code, sending the stored token with this device's
 * name and model, and shows the code in a dialog. If the request fails or the code is unusable, a
 * network-error dialog is shown instead. The code is stored in SharedPrefsUtil.messagerCODE on the
 * background thread. publishProgress then hands control to the UI thread, where onProgressUpdate
 * picks the dialog.
 */
package evvavik.momisure;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import evvavik.com.cloud.ConnectServerN;
import evvavik.com.frame.MyDialog;
import evvavik.ou21010518.SharedPrefsUtil;

public class GetPairNumber extends AsyncTask<String, String, String> {

    private Activity activity;
    private String device, model;

    public GetPairNumber(Activity activity) {
        this.activity = activity;
        // The Build values are captured at construction, before the background work starts.
        device = Build.DEVICE;
        model = Build.MODEL;
    }

    @Override
    protected String doInBackground(String... params) {
        Log.d("GetPairNumber", "doInBackground");
        try {
            SharedPrefsUtil.messagerCODE = ConnectServerN.lineMessage(SharedPrefsUtil.fbToken, device, model, 1).getCode();
            publishProgress(SharedPrefsUtil.messagerCODE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GetPairNumber", "Exception: " + e);
            // The error path still publishes, so the UI always shows one of the two dialogs. The
            // cast passes a one-element array holding null, so values[0] is null rather than the
            // array itself.
            publishProgress((String) null);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        Log.d("SIX CODE", "onProgressUpdate: " + values[0]);
        // The check reads the shared field, not values[0]. Only a non-null code of exactly six
        // characters shows the code dialog, so a reply such as "12345" leads to the error dialog.
        if (SharedPrefsUtil.messagerCODE != null && !SharedPrefsUtil.messagerCODE.equals("") && SharedPrefsUtil.messagerCODE.length() == 6) {
            // The dialog currently shown is dismissed before the code dialog opens.
            MyDialog.cancel(activity);
            MyDialog.sixNumberDialog(SharedPrefsUtil.messagerCODE, activity);
        } else {
            MyDialog.NoNetwork("Please check your\nnetwork status.", activity);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
