/*
 * Implements NfcInterface for NFC-V tags as a single instance that is created on first use.
 * prepare and consume turn foreground dispatch on and off for the activity passed in, so they are
 * meant to be called as a pair. Both return early, only logging, when the device has no NFC or the
 * adapter is off. checkDevice builds a password frame from a header and one of two static password
 * arrays, chosen by ProductRef.isIC16, sends it over NfcV and reads success from the first
 * response byte. The remaining methods return fixed values and never touch the tag.
 */
package norveto.main.main.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcV;
import android.util.Log;

import java.io.IOException;

import evvavik.com.mainpage.BasicAPP;
import evvavik.com.mainpage.ProductRef;

public class StNfc implements NfcInterface {

    private static final String TAG = StNfc.class.getSimpleName();

    private static final int MAX_READ_LENGTH = 4;
    private static final int MAX_WRITE_LENGTH = 4;

    /**
     * Holds the instance created by the first getInstance call; later calls return it.
     */
    private static StNfc sInstance;

    private static final byte[] PASSWORD;

    static {
        // Five bytes: 0x01 followed by the first four bytes of BasicAPP.code[1]; its length sets
        // the frame size in checkDevice.
        PASSWORD = new byte[]{(byte) 0x01, BasicAPP.code[1][0], BasicAPP.code[1][1], BasicAPP.code[1][2], BasicAPP.code[1][3]};
    }

    private static final byte[] PASSWORD_IC16;

    static {
        // Nine bytes: 0x01 followed by the first eight bytes of BasicAPP.codeIC16[1].
        PASSWORD_IC16 = new byte[]{(byte) 0x01, BasicAPP.codeIC16[1][0], BasicAPP.codeIC16[1][1], BasicAPP.codeIC16[1][2], BasicAPP.codeIC16[1][3], BasicAPP.codeIC16[1][4], BasicAPP.codeIC16[1][5], BasicAPP.codeIC16[1][6], BasicAPP.codeIC16[1][7]};
    }

    public static StNfc getInstance() {
        if(sInstance == null) {
            sInstance = new StNfc();
        }
        return sInstance;
    }

    @Override
    public void prepare(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            Log.w(TAG, "不支援NFC");
            return;
        }
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (!adapter.isEnabled()) {
            Log.w(TAG, "NFC尚未開啟");
            return;
        }

        // Points at the same activity class with SINGLE_TOP, so a discovered tag is delivered to
        // the running instance instead of starting a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter[] filters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        // Each inner array is a separate match, so a tag that exposes either IsoDep or NfcV is
        // dispatched.
        String[][] techLists = new String[][]{new String[]{IsoDep.class.getName()}, new String[]{NfcV.class.getName()}};

        // The cast requires the context to be an Activity, since foreground dispatch is tied to
        // that activity being in front.
        adapter.enableForegroundDispatch((Activity) context, pendingIntent, filters, techLists);
    }

    @Override
    public void consume(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            Log.w(TAG, "不支援NFC");
            return;
        }

        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (!adapter.isEnabled()) {
            Log.w(TAG, "NFC尚未開啟");
            return;
        }

        // Should be given the same Activity that was passed to prepare.
        adapter.disableForegroundDispatch((Activity) context);
    }

    @Override
    public boolean checkDevice(Tag tag) {
        // Present-password command header followed by the password id and password bytes
        byte[] cmd = {0x02, (byte) 0xB3, 0x02};
        // 3 header bytes plus 5 or 9 password bytes, so the frame is 8 bytes, or 12 when
        // ProductRef.isIC16 is set.
        byte[] v_password = new byte[3 + (ProductRef.isIC16 ? PASSWORD_IC16.length : PASSWORD.length)];
        System.arraycopy(cmd, 0, v_password, 0, 3);
        if(ProductRef.isIC16){
            System.arraycopy(PASSWORD_IC16, 0, v_password, 3, PASSWORD_IC16.length);
        }else {
            System.arraycopy(PASSWORD, 0, v_password, 3, PASSWORD.length);
        }

        byte[] ret = null;
        NfcV nfcV = NfcV.get(tag);
        try {
            // After this close, isConnected reports false, so the connect below always runs.
            nfcV.close();

            if (!nfcV.isConnected()) {
                nfcV.connect();
            }

            // An IOException here or on connect leaves ret null, which the return treats as
            // failure.
            ret = nfcV.transceive(v_password);

            if (nfcV.isConnected()) {
                nfcV.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(nfcV);
        }

        // The check passes only when the tag answers with a first byte of 0x00.
        return ret != null && ret[0] == 0x00;
    }

    private static void closeQuietly(NfcV nfcV) {
        if (nfcV == null) {
            return;
        }
        try {
            nfcV.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] chipId(Tag tag) {
        // Returns the same two bytes for every tag without reading it.
        return new byte[]{(byte) 0x83, 0x00};
    }

    @Override
    public byte[] chunkRead(Tag tag, int startAddr, int readSize) {
        // Always an empty array, whatever the address or size.
        return new byte[]{};
    }

    @Override
    public boolean chunkWrite(Tag tag, int startAddr, byte[] writeBuffer) {
        // Always reports failure and writes nothing.
        return false;
    }
}
