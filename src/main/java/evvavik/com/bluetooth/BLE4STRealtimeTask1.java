/*
 * The realtime task for a BLE device with the ST memory bridge (the hospital DCC reader): runs
 * DccBleFunction over the service messenger while ProductRef.stillReading holds. The functions it
 * runs (DccBleFunction, BLE4CardMaker) report their steps through publishMassage as NFCV ordinals,
 * which are shown in the progress dialog on the UI thread; once a card's holder is read the result page shows.
 */
package evvavik.com.bluetooth;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Messenger;

import evvavik.NFCV;
import evvavik.SCREEN_TYPE;
import evvavik.TASK_RESULT;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.ProductRef;
import evvavik.hospital.DccBleFunction;
import evvavik.pub.POP;

public class BLE4STRealtimeTask1 extends AsyncTask<Void, Byte, TASK_RESULT> {
    private UiListFrame context;
    private Messenger mServiceMessenger;
    private Dialog progress; // the progress dialog this task shows its steps in

    public BLE4STRealtimeTask1(UiListFrame context, Messenger mServiceMessenger) {
        this.context = context;
        this.mServiceMessenger = mServiceMessenger;
    }

    @Override
    protected TASK_RESULT doInBackground(Void... params) {
        ProductRef.RealtimeTaskRun = true;
        ProductRef.stillReading = true;
        TASK_RESULT result = new DccBleFunction(context, this, mServiceMessenger).run();
        ProductRef.RealtimeTaskRun = false;
        return result;
    }

    public void publishMassage(byte values) {
        publishProgress(values);
    }

    @Override
    protected void onProgressUpdate(Byte... values) {
        NFCV step = NFCV.values()[values[0]];
        if (step == NFCV.READ_CARD_FINISH) {
            MyDialog.cancel();
            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal(); // the card holder's vitals, filled in as they are read
            ProductRef.refashScreen = true;
            return;
        }
        if (progress == null || MyDialog.dialog != progress || !progress.isShowing()) { // not another dialog's text
            MyDialog.cancel();
            context.errDialog(POP.PROGRESS_BAR.ordinal());
            progress = MyDialog.dialog;
        }
        MyDialog.setProgressPercent(step.name());
    }

    @Override
    protected void onPostExecute(TASK_RESULT result) {
        MyDialog.cancel();
        if (result == TASK_RESULT.TIMEOUT_AND_RECONNECT) {
            context.errDialog(POP.BLE_NOT_FOUND.ordinal());
        }
    }
}
