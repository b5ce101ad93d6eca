/*
 * Reads a card over NFC on a background thread and hands the result to the UI. It checks the chip
 * id first, then does a short probe read, then reads the full card and parses it into a
 * TyvhCardFormat. Results and failures go through publishProgress to onProgressUpdate, which
 * either broadcasts the parsed card locally under ACTION_GET_TYVH_CARD or shows a retry toast.
 * MainActivity starts one task per IsoDep tag with a fresh KjNfc reader.
 */
package norveto.main.dcc.nfc;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvavik.dev.R;

import norveto.main.dcc.formats.TyvhCardFormat;
import norveto.main.dcc.misc.DccBroadcastConstants;
import evvavik.com.nfc.Helper;
import norveto.main.main.nfc.NfcInterface;

import java.io.Serializable;

public class DccNfcTask extends AsyncTask<Void, Object, Void> implements DccBroadcastConstants {
    private static final String TAG = DccNfcTask.class.getSimpleName();

    /**
     * Tags for publishProgress: onProgressUpdate reads the tag from values[0], and GET_TYVH_CARD
     * also carries the parsed card in values[1].
     */
    enum Progress {
        GET_TYVH_CARD, RETRY
    }

    /**
     * Held for the task's whole life so the main-thread callback can show toasts and reach
     * LocalBroadcastManager.
     */
    private Context mContext;
    private NfcInterface mNfc;
    private Tag mTag;

    public DccNfcTask(Context context, NfcInterface nfc, Tag tag) {
        mContext = context;
        mNfc = nfc;
        mTag = tag;
    }

    @Override
    protected Void doInBackground(Void... params) {
        byte[] bytes = mNfc.chipId(mTag);
        // A null reply and a first byte other than 0x83 both end in a single retry toast, and
        // nothing more is read from the tag.
        if (bytes == null || bytes[0] != (byte) 0x83) {// check one byte 'chip id'
            Log.w(TAG, "read chipId fail " + Helper.getHexStr(bytes));
            publishProgress(Progress.RETRY);
        } else {
            // Probe read with arguments 128 and 4; only its first byte decides what happens next.
            bytes = mNfc.chunkRead(mTag, 128, 4);
            if (bytes == null) {
                Log.w(TAG, "read pid fail");
                publishProgress(Progress.RETRY);
            } else {
                // Any first byte other than 0xA0 or 0xA1 ends the task without publishing
                // anything, so the user sees neither a card nor a retry toast.
                if (bytes[0] == (byte) 0xA0 || bytes[0] == (byte) 0xA1) {
                    readTyvhCard();
                }
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Runs on the main thread, which is why the toast and the broadcast are issued here and
        // not in doInBackground.
        if (!(values[0] instanceof Progress)) {
            return;
        }
        Progress progress = (Progress) values[0];
        switch (progress) {
            case GET_TYVH_CARD:
                if (values[1] instanceof TyvhCardFormat) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EXTRA_TYVH_CARD, (Serializable) values[1]);
                    broadcastUpdate(ACTION_GET_TYVH_CARD, bundle);
                }
                break;

            case RETRY:
                Toast.makeText(mContext, R.string.retry, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void readTyvhCard() {
        // The full read starts at 0 with length 39 * 4 = 156.
        byte[] bytes = mNfc.chunkRead(mTag, 0, 39 * 4);
        if (bytes == null) {
            publishProgress(Progress.RETRY);
        } else {
            TyvhCardFormat format = new TyvhCardFormat();
            // Any exception from setData, not only a parse error, becomes a retry toast instead of
            // a broadcast.
            try {
                format.setData(bytes, mContext);
                publishProgress(Progress.GET_TYVH_CARD, format);
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(Progress.RETRY);
            }
        }
    }

    private void broadcastUpdate(final String action, Bundle bundle) {
        final Intent intent = new Intent(action);
        intent.putExtras(bundle);
        // Only receivers registered with LocalBroadcastManager in this app's process get this
        // intent.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
