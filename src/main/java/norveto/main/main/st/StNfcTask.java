/*
 * Runs on a background thread to read the newest stored measurement from an NFC device through the
 * static ST helper, then hands it to the UI thread. doInBackground may switch a device config
 * before reading and switch it back in a finally block. It then checks the device, reads and
 * validates an EEPROM info block and a last-memory pointer, and dispatches on the current PID to
 * one of four read methods. Each read method finds the record at pointer minus one, writes the
 * shared InitFormat block back to the device and publishes a Progress tag with the parsed record.
 * onProgressUpdate turns GET_* tags into local broadcasts and the other tags into toasts.
 */
package norveto.main.main.st;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvavik.dev.R;

import norveto.main.dcc.misc.DccBroadcastConstants;

import java.io.Serializable;
import java.util.Date;

import evvavik.STATUS;
import evvavik.com.nfc.Helper;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DataDevice;
import evvavik.ou21010518.SurfaceDrawActivity;

/**
 * The type parameters mean no input, no result, and Object progress values: a Progress tag,
 * followed for GET_* tags by the parsed record.
 */
public class StNfcTask extends AsyncTask<Void, Object, Void> implements DccBroadcastConstants {

    /**
     * Device handle passed to every ST read, write and config call; it is set once, in the
     * constructor.
     */
    private DataDevice DCCDataDevice;
    /**
     * Used for toasts, for the LocalBroadcastManager instance and for SpeakVoice.
     */
    private Context mContext;

    /**
     * Sent as the first progress value. GET_* tags carry the record as the second value; the
     * others carry nothing.
     */
    enum Progress {
        GET_KD,
        GET_TMM,
        GET_BPM,
        GET_KN,
        OLD_DATA,
        EMPTY,
        RETRY
    }

    private static final String TAG = "StNfcTask";

    public StNfcTask(Context context, DataDevice dataDevice) {
        mContext = context;
        DCCDataDevice = dataDevice;
    }

    @Override
    protected Void doInBackground(Void... params) {
         System.out.println("180525: StNfcTask");
        // Copies bytes 9 down to 2 of ST.GetSystemInfoAnswer in reverse order, so buffer[0] is
        // answer[9] and buffer[7] is answer[2]. uidHex joins their hex strings in the same order.
        byte buffer[] = new byte[8];
        String uidHex = "";
        for(int i= 1;i <=8;i ++){
            buffer[i - 1] = ST.GetSystemInfoAnswer[10 - i];
            uidHex += evvavik.com.nfc.Helper.ConvertHexByteToString(buffer[i - 1]);
        }

        // buffer[2] is answer byte 7. When it is neither 38 nor 36, the config is set to 7 here
        // and to 8 in the finally block, so the two calls stay paired on every exit path.
        if(buffer[2] == 38 || buffer[2] == 36){
            System.out.println("test1");
        } else {
            ST.setD0config((byte) 7, DCCDataDevice);
            System.out.println("test2");
        }
try {
        // Each failed check publishes RETRY and returns early; the finally block still runs on
        // these returns.
        if(!ST.checkDevice(1, DCCDataDevice)){
            Log.w(TAG, "checkDevice fail");
            publishProgress(Progress.RETRY);
            return null;
        }
        EPromInfo newEPromInfo = null;
        // Reads 3 blocks starting at block 32. The parsed info supplies the PID, the current user,
        // the start address and the memory size that every read method uses.
        newEPromInfo = new EPromInfo(ST.ReadBlock(32, 3, DCCDataDevice));
        if (!newEPromInfo.isValided()) {
            Log.w(TAG, "EPromInfo fail");
            publishProgress(Progress.RETRY);
            return null;
        }
        LastMemFormat newLastMemFormat = null;
        newLastMemFormat = new LastMemFormat(ST.ReadBlock(27, 5, DCCDataDevice), newEPromInfo);
        // A pointer above max memory cannot index a stored record, so it is treated as a bad read.
        if (newLastMemFormat.getPointer() > newEPromInfo.getMax_memory()) {
            Log.w(TAG, "LastMemFormat fail");
            publishProgress(Progress.RETRY);
            return null;
        }
    // A PID with no case here reads nothing and publishes nothing.
    switch (newEPromInfo.getCurPID()) {
        case KI:
            readKi(newEPromInfo, newLastMemFormat);
            System.out.println("進入KI");
            break;
        case KD:
            System.out.println("進入KD");
            readKd(newEPromInfo, newLastMemFormat);

            System.out.println("進入KD");
            break;
        case KP:
            readKp(newEPromInfo, newLastMemFormat);
            System.out.println("進入KP");
            break;
        case KN:
            readKn(newEPromInfo, newLastMemFormat);
            System.out.println("進入KN");
            break;
        default:
            break;
    }
        } catch (UnexpectedNfcException e) {
            e.printStackTrace();
            publishProgress(Progress.RETRY);
        } finally {
            if(buffer[2] == 38 || buffer[2] == 36){
                System.out.println("test1");
            } else {
                ST.setD0config((byte) 8, DCCDataDevice);
                System.out.println("test2");
            }
        }
    return null;
        }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (!(values[0] instanceof Progress))
            return;
        switch ((Progress) values[0]) {
            case GET_TMM:
                if (values[1] instanceof KiFormat) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("com.evvavik.dcc.EXTRA_TMM",
                            (Serializable) values[1]);
                    broadcastUpdate("com.evvavik.dcc.ACTION_GET_TMM", mBundle);
                }
                break;
            case GET_KD:
                if (values[1] instanceof KdFormatdcc) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("com.evvavik.dcc.EXTRA_KD",
                            (Serializable) values[1]);
                    broadcastUpdate("com.evvavik.dcc.ACTION_GET_KD", mBundle);
                }
                break;
            case GET_BPM:
                if (values[1] instanceof KpFormat) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("com.evvavik.dcc.EXTRA_BPM",
                            (Serializable) values[1]);
                    broadcastUpdate("com.evvavik.dcc.ACTION_GET_BPM", mBundle);
                }
                break;
            case GET_KN:
                // GET_KN is broadcast under the BN extra and action names, so receivers must
                // register for those strings.
                if (values[1] instanceof KnFormat) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("com.evvavik.dcc.EXTRA_BN",
                            (Serializable) values[1]);
                    broadcastUpdate("com.evvavik.dcc.ACTION_GET_BN", mBundle);
                }
                break;
            case OLD_DATA:
                Toast.makeText(mContext, R.string.measurement_data_expired, Toast.LENGTH_SHORT).show();
                break;
            case EMPTY:
                Toast.makeText(mContext, R.string.empty, Toast.LENGTH_SHORT).show();
                break;
            case RETRY:
                Toast.makeText(mContext, R.string.retry, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The broadcast stays inside the app process through LocalBroadcastManager, and the bundle's
     * extras go onto the intent.
     */
    private void broadcastUpdate(final String action, final Bundle bundle) {
        final Intent intent = new Intent(action);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void readKi(EPromInfo newEPromInfo, LastMemFormat newLastMemFormat) throws UnexpectedNfcException {
        // Record base address: the start address divided by 4, plus 2 blocks per record times max
        // memory for each earlier user. Example: start 128, max 50, user 2 gives 32 + 100 = 132.
        // Pointer 3 then reads 2 blocks at 132 + 4 = 136.
        int iMem_adr = (newEPromInfo.getMem_start_adr() )/4;
        iMem_adr += newEPromInfo.getMax_memory() * (newEPromInfo.getCurUser() - 1) * 2;
        // A pointer of 0 means no record is stored for this user.
        if (newLastMemFormat.getPointer() == 0) {
            publishProgress(Progress.EMPTY);
            return;
        }
        KiFormat tmmResult = new KiFormat(ST.ReadBlock(iMem_adr + (newLastMemFormat.getPointer() - 1) * 2, 2, DCCDataDevice));
        if (!tmmResult.isValided()) {
            Log.w(TAG, "KiFormat fail");
            publishProgress(Progress.RETRY);
            return;
        }
        // InitFormat is static shared state. The date, device PID, temperature unit and command
        // are set, then its bytes are written to block 21.
        InitFormat.setDate(new Date());
        InitFormat.setDevice(newEPromInfo.getCurPID());
        InitFormat.setTempUnit(true);
        InitFormat.setCmd((byte) -120);
        // A failed write does not return, so the UI shows RETRY and then still receives the
        // result.
        if (!ST.WriteBlock(21, InitFormat.getData(), DCCDataDevice)) {
            Log.w(TAG, "InitFormat fail");
            publishProgress(Progress.RETRY);
        }
        publishProgress(Progress.GET_TMM, tmmResult);
        // The loop spins for 500 ms on the background thread before the spoken result is
        // requested. A RemoteException from the messenger is only printed.
        try{
                    // wait 500 ms before speaking the result
                    long endTime = System.currentTimeMillis() + (long) (500);
                    while (System.currentTimeMillis() < endTime) {
                    }
                        resultSpeakerDCC(STATUS.VOICE_RESULT_AGO);

        }catch (RemoteException e){
            e.printStackTrace();
        }

    }

    private void readKd(EPromInfo newEPromInfo, LastMemFormat newLastMemFormat) throws UnexpectedNfcException {
        int iMem_adr = (newEPromInfo.getMem_start_adr() )/4;
        iMem_adr += newEPromInfo.getMax_memory() * (newEPromInfo.getCurUser() - 1) * 2;
        if (newLastMemFormat.getPointer() == 0) {
            publishProgress(Progress.EMPTY);
            return;
        }
        // Uses the same address rule as readKi: the newest record is at pointer minus one, and
        // each record is 2 blocks long.
        KdFormatdcc kdResult = new KdFormatdcc(ST.ReadBlock(iMem_adr + (newLastMemFormat.getPointer() - 1) * 2, 2, DCCDataDevice));

        InitFormat.setDate(new Date());
        InitFormat.setDevice(newEPromInfo.getCurPID());
        InitFormat.setTempUnit(true);
        InitFormat.setCmd((byte) -120);
        if (!ST.WriteBlock(21, InitFormat.getData(), DCCDataDevice)) {
            Log.w(TAG, "InitFormat fail");
            publishProgress(Progress.RETRY);
        }
        publishProgress(Progress.GET_KD, kdResult);

try{
                    // wait 500 ms before speaking the result
                    long endTime = System.currentTimeMillis() + (long) (500);
                    while (System.currentTimeMillis() < endTime) {
                    }
                    resultSpeakerDCC(STATUS.VOICE_RESULT_AGO);

}catch (RemoteException e){
    e.printStackTrace();
}
    }

public void readKp(EPromInfo newEPromInfo, LastMemFormat newLastMemFormat) throws UnexpectedNfcException {
        int iMem_adr = (newEPromInfo.getMem_start_adr())/4;
        iMem_adr += newEPromInfo.getMax_memory() * (newEPromInfo.getCurUser() - 1)*2;
       // In last memory mode the record is not read at all; RETRY is published instead.
       if (newEPromInfo.isLastMemoryMode()) {
        Log.v(TAG, "isLastMemoryMode");
        publishProgress(Progress.RETRY);
        return;
        }
        if (newLastMemFormat.getPointer() == 0) {
            publishProgress(Progress.EMPTY);
            return;
        }
        KpFormat kpResult = new KpFormat(ST.ReadBlock(iMem_adr + (newLastMemFormat.getPointer() - 1) * 2, 2, DCCDataDevice));
        Log.v(TAG, "kpResult " + kpResult);
        // Unlike readKi and readKd, this stores the current user in InitFormat and does not call
        // setTempUnit, so InitFormat keeps whatever unit it already held.
        InitFormat.setCurent_user(newEPromInfo.getCurUser());
        InitFormat.setDate(new Date());
        InitFormat.setDevice(newEPromInfo.getCurPID());
        InitFormat.setCmd((byte) -120);
        if (!ST.WriteBlock(21, InitFormat.getData(), DCCDataDevice)) {
            Log.w(TAG, "InitFormat fail");
            publishProgress(Progress.RETRY);
        }
        publishProgress(Progress.GET_BPM, kpResult);

try{
        // wait 500 ms before speaking the result
        long endTime = System.currentTimeMillis() + (long) (500);
        while (System.currentTimeMillis() < endTime) {
                }
                resultSpeakerDCC(STATUS.VOICE_RESULT_AGO);

}catch (RemoteException e){
    e.printStackTrace();
}
    }



    public void readKn(EPromInfo newEPromInfo, LastMemFormat newLastMemFormat) throws UnexpectedNfcException {
        int iMem_adr = (newEPromInfo.getMem_start_adr() )/4;
        iMem_adr += newEPromInfo.getMax_memory() * (newEPromInfo.getCurUser() - 1) * 2;

        if (newLastMemFormat.getPointer() == 0) {
            publishProgress(Progress.EMPTY);
            return;
        }

        // The read is the same as in readKp, but with no last memory mode check, and no spoken
        // result follows the publish.
        KnFormat knResult = new KnFormat(ST.ReadBlock(iMem_adr + (newLastMemFormat.getPointer() - 1) * 2, 2, DCCDataDevice));
        Log.v(TAG, "knResult " + knResult);
        InitFormat.setCurent_user(newEPromInfo.getCurUser());
        InitFormat.setDate(new Date());
        InitFormat.setDevice(newEPromInfo.getCurPID());
        InitFormat.setCmd((byte) -120);
        if (!ST.WriteBlock(21, InitFormat.getData(), DCCDataDevice)) {
            Log.w(TAG, "InitFormat fail");
            publishProgress(Progress.RETRY);
        }
        publishProgress(Progress.GET_KN, knResult);
    }
/**
 * Builds a new SpeakVoice on each call and sends the status through the messenger that
 * SurfaceDrawActivity holds statically. A RemoteException is passed back to the caller.
 */
public void resultSpeakerDCC(STATUS ststu) throws RemoteException{
    SpeakVoice speakTemp = new SpeakVoice(mContext);
    speakTemp.send(SurfaceDrawActivity.mServiceMessenger, ststu);
}


}
