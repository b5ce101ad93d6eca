/*
 * Wraps Android NFC for one Activity: the constructor fetches the default adapter and builds a
 * pending intent plus an NfcA tech filter, onResume enables foreground dispatch with them, onPause
 * disables it, and OpenTag pulls the Tag from the delivered intent. The command methods each build
 * a short byte frame whose first byte selects the operation, connect through IsoDep, send it with
 * transceive and close the link in a finally block. Most of them accept a reply only when it ends
 * with the status words 90 00. Every reply lands in nfctag_response, which getResponse exposes, so
 * it always reflects the last command that got an answer.
 */
package norveto.main.main.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Build;

public class NfcATagFn {

    /* Status words of a successful response */
    private static final byte SW1_OK = (byte) 0x90;
    /**
     * Both constants are bytes so they compare directly against the signed bytes of a reply; the
     * cast on SW1_OK is needed because 0x90 is 144, outside the byte range, and is stored as -112.
     */
    private static final byte SW2_OK = 0;

    /**
     * Raw reply of the most recent transceive, status words included; every command overwrites it,
     * and it keeps the previous reply when transceive throws.
     */
    private byte[] nfctag_response;
    protected Activity activity;
    /**
     * getDefaultAdapter returns null on a device without NFC, and onResume and onPause call this
     * field without a check, so they need NFC hardware.
     */
    protected NfcAdapter mAdapter;
    protected PendingIntent mPendingIntent;
    protected IntentFilter mTagDetected;
    protected IntentFilter[] mFilters;
    /**
     * Only tags exposing NfcA match; together with the ACTION_TECH_DISCOVERED filter this limits
     * what foreground dispatch hands to the Activity.
     */
    protected String[][] mTechLists;

    public NfcATagFn(Activity activity) {
        this.activity = activity;
        this.NfcInit();
    }

    /**
     * Call from the Activity's onResume and pair it with onPause, since foreground dispatch may
     * only be enabled while the Activity is in the foreground; the pending intent is rebuilt on
     * each call.
     */
    public void onResume() {
        mPendingIntent = getPendingIntent(this.activity);
        mAdapter.enableForegroundDispatch(this.activity, mPendingIntent, mFilters, mTechLists);
    }

    /**
     * Call from the Activity's onPause, before it leaves the foreground, to undo
     * enableForegroundDispatch.
     */
    public void onPause(){
        mAdapter.disableForegroundDispatch(this.activity);
    }

    /**
     * Targets the running Activity's own class with SINGLE_TOP, so a discovered tag reaches the
     * existing instance through onNewIntent instead of starting a new one.
     */
    private PendingIntent getPendingIntent(Activity activity) {
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a PendingIntent must state its mutability, and it has to be mutable here
        // because the system adds the tag extras when it fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = flag | PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getActivity(activity, 0,
                new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                flag);
    }

    /**
     * Must run before onResume, which uses mAdapter, mFilters and mTechLists; the constructor
     * already calls it.
     */
    public void NfcInit(){
        mAdapter = NfcAdapter.getDefaultAdapter(activity);
        mPendingIntent = getPendingIntent(activity);
        mTagDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        mFilters = new IntentFilter[] { mTagDetected };
        mTechLists = new String[][] { new String[] { NfcA.class.getName() } };
    }

    /**
     * Expects an intent delivered by NFC dispatch: getExtras is dereferenced directly, so an
     * intent with no extras throws NullPointerException, and one without EXTRA_TAG gives null.
     */
    public Tag OpenTag(Intent i){
        return i.getExtras().getParcelable(NfcAdapter.EXTRA_TAG);
    }

    /**
     * Returns the field itself, and null if no command has received a reply yet.
     */
    public byte[] getResponse(){
        return nfctag_response;
    }

    /***************
     * 基本函數
     * IsoDep
     ****************/
    public byte[] ChipID(Tag tag){
        // Sends the single byte 0x0f and returns a two-byte reply as is, with no status-word
        // check. A reply of any other length yields {0xff, 0xff}; a caught exception, such as an
        // IOException from connect or transceive, yields {0, 0}, because chipId is never filled
        // in.
        byte[] b = {0x0f};
        byte[] chipId = new byte[2];
        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);

                if (nfctag_response.length == 2) {
                    chipId[0] = nfctag_response[0];
                    chipId[1] = nfctag_response[1];
                } else {
                    chipId[0] =(byte) 0xff;
                    chipId[1] =(byte) 0xff;
                }

            } finally {
                // Closing in finally releases the tag even when transceive throws or the reply is
                // rejected, so the next command can connect again.
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();}
        return chipId;
    }


    /**
     * Sends {0x03, bt} and returns true only for a reply ending in 90 00. Any exception, including
     * the index error from a reply shorter than two bytes, is printed and becomes false.
     */
    public boolean OutByte(Tag tag,byte bt){
        byte[] b = {0x03,bt};
        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);

                int len = nfctag_response.length;

                // Reading from the end ignores any data bytes before the status words; throwing
                // here sends a bad status into the same catch as an I/O error.
                if (nfctag_response[len-2] != SW1_OK ||
                        nfctag_response[len-1] != SW2_OK) {
                    throw new Exception();
                }

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends the single byte 0x04 and returns the first reply byte without checking status words.
     * An empty reply gives 0xff, and a caught exception leaves the initial 0.
     */
    public byte InByte(Tag tag){
        byte[] b = new byte[1];
        byte inb = 0;

        b[0] = 0x04;
        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);

                if (nfctag_response.length > 0) {
                    inb = nfctag_response[0];
                } else {
                    inb = (byte) 0xff;
                }

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();}

        return inb;
    }


    /**
     * Same exchange as InByte with command byte 0x05: first reply byte, 0xff on an empty reply, 0
     * when an exception is caught.
     */
    public byte EEPMODE(Tag tag){
        byte[] b = new byte[1];
        byte inb = 0;

        b[0] = 0x05;
        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);

                if (nfctag_response.length > 0) {
                    inb = nfctag_response[0];
                } else {
                    inb = (byte) 0xff;
                }

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();}

        return inb;
    }


    /**
     * Sends {0x50, adr, data}. Every exception is caught despite the throws clause, so the only
     * outcome is the boolean: true for a reply ending in 90 00, false otherwise.
     */
    public boolean WriteByte(Tag tag,byte adr,byte data) throws Exception {
        int len;
        byte[] b = {0x50,adr,data};
        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);

                len = nfctag_response.length;

                if (nfctag_response[len-2] != SW1_OK ||
                        nfctag_response[len-1] != SW2_OK) {
                    throw new Exception();
                }

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes two bytes with command 0x52 and length 0x02, low byte first: data 0x1234 gives {0x52,
     * adr, 0x02, 0x34, 0x12}. For a negative short such as 0x8001, data>>8 sign-extends to 0xFF80
     * and the byte cast keeps 0x80, so the high byte still comes out right.
     */
    public boolean WriteWord(Tag tag,byte adr,short data) throws Exception {
        int len;
        byte[] b = {0x52,adr,0x02,(byte) (data&0xff),(byte) (data>>8)};
        boolean bl = true;
        try {
            // タグ接続チェック

            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);

                len = nfctag_response.length;

                if (nfctag_response[len-2] != SW1_OK ||
                        nfctag_response[len-1] != SW2_OK) {
                    throw new Exception();
                }

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bl=false;
        }
        return bl;
    }

    /**
     * Sends {0x51, adr} and takes the byte just before the status words. Unlike the write methods,
     * failures are printed and rethrown, so callers must handle them.
     */
    public byte ReadByte(Tag tag,byte adr) throws Exception {
        byte[] b = new byte[2];
        byte inb = 0;

        b[0] = 0x51;
        b[1] = adr;
        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);
                int len = nfctag_response.length;

                if (nfctag_response[len-2] != SW1_OK ||
                        nfctag_response[len-1] != SW2_OK) {
                    throw new Exception();
                }
                // A reply of only the two status bytes makes len-3 equal -1, which throws
                // ArrayIndexOutOfBoundsException and is rethrown.
                inb = nfctag_response[len-3];

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return inb;
    }

    /**
     * Requests two bytes with {0x53, adr, 0x02} and rebuilds the word from the two bytes before
     * the status words, low byte first, in the order WriteWord sends.
     */
    public short ReadWord(Tag tag,byte adr) throws Exception {
        byte[] b = new byte[3];
        short inw = 0;

        b[0] = 0x53;
        b[1] = adr;
        b[2] = 0x02;
        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);
                int len = nfctag_response.length;

                if (nfctag_response[len-2] != SW1_OK ||
                        nfctag_response[len-1] != SW2_OK) {
                    throw new Exception();
                }

                // Masking with 0xff stops sign extension: for the reply {0x34, 0x12, 0x90, 0x00},
                // len is 4, len-4 gives 0x34 and len-3 gives 0x12, so the result is 0x1234;
                // unmasked, a byte 0x80 would widen to 0xFFFFFF80 and fill the high bits.
                inw = (short) (((nfctag_response[len-3] & 0xff)<<8) | (0xff & nfctag_response[len-4]));

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return inw;
    }

    /**
     * Shares opcode 0x52 with WriteWord, which equals this call with len 2 and the bytes low
     * first. len is a signed byte, so values above 127 turn negative and building the frame
     * throws; data shorter than len throws in the loop. Both happen before the try, so they
     * propagate instead of returning false.
     */
    public boolean WriteByteArray(Tag tag,byte adr,byte len,byte[] data) throws Exception {
        byte[] b = new byte[len+3];
        boolean bool = true;
        b[0] = 0x52;
        b[1] = adr;
        b[2] = len;

        for(int i = 0; i < len; i++){
            b[i+3] = data[i];
        }
        try {
            // タグ接続チェック

            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);
                int r = nfctag_response.length;

                if (nfctag_response[r-2] != SW1_OK ||
                        nfctag_response[r-1] != SW2_OK) {
                    throw new Exception();
                }

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bool = false;
        }
        return bool;
    }

    /**
     * Requests len bytes with {0x53, adr, len} and returns the first len bytes of the reply, so
     * the data must come ahead of the status words; a reply shorter than len throws in the copy
     * loop. setTimeout(20) sets a 20 ms transceive timeout, and failures are rethrown.
     */
    public byte[] ReadByteArray(Tag tag,byte adr,byte len) throws Exception {
        byte[] b = new byte[3];
        b[0] = 0x53;
        b[1] = adr;
        b[2] = len;
        byte[] data = new byte[len];
        try {
            // タグ接続チェック

            IsoDep isodep = IsoDep.get(tag);
            try {
                isodep.setTimeout(20);
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);
                int r = nfctag_response.length;

                if (nfctag_response[r-2] != SW1_OK ||
                        nfctag_response[r-1] != SW2_OK) {
                    throw new Exception();
                }
                for(int i = 0; i < len; i++){
                    data[i] = nfctag_response[i];
                }
            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return data;
    }

    /**
     * Frame {0x54, eadrH, eadrL, data}. A bad status returns false straight from inside the try,
     * and the finally block still closes the link before the method exits.
     */
    public boolean LWriteByte(Tag tag,byte eadrH,byte eadrL,byte data) throws Exception {
        int len;
        byte[] b = {0x54,eadrH,eadrL,data};
        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);

                len = nfctag_response.length;

                if (nfctag_response[len-2] != SW1_OK) {
                    return false;
                }
                if (nfctag_response[len-1] != SW2_OK) {
                    return false;
                }

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Uses opcode 0x56 like LWriteByteArray, with the length 0x02 placed before the two address
     * bytes, where WriteWord puts adr first. The word goes low byte first, so 0x1234 is sent as
     * 0x34, 0x12.
     */
    public boolean LWriteWord(Tag tag,byte eadrH,byte eadrL,short data) throws Exception {
        int len;
        byte[] b = {0x56,0x02,eadrH,eadrL,(byte) (data&0xff),(byte) (data>>8)};
        boolean bl = true;
        try {
            // タグ接続チェック

            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);

                len = nfctag_response.length;

                if (nfctag_response[len-2] != SW1_OK ||
                        nfctag_response[len-1] != SW2_OK) {
                    throw new Exception();
                }

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bl=false;
        }
        return bl;
    }

    /**
     * Frame {0x55, eadrH, eadrL}; the data byte sits just before the status words. Unlike
     * ReadByte, exceptions are printed and swallowed, so any failure returns 0 despite the throws
     * clause.
     */
    public byte LReadByte(Tag tag,byte eadrH,byte eadrL) throws Exception {
        byte[] b = new byte[3];
        byte inb = 0;

        b[0] = 0x55;
        b[1] = eadrH;
        b[2] = eadrL;
        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);
                int len = nfctag_response.length;

                if (nfctag_response[len-2] != SW1_OK ||
                        nfctag_response[len-1] != SW2_OK) {
                    throw new Exception();
                }
                inb = nfctag_response[len-3];

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inb;
    }

    /**
     * Frame {0x57, 0x02, eadrH, eadrL}, the length-2 form of LReadByteArray's request; the word is
     * rebuilt low byte first from the two bytes before 90 00, as in ReadWord, and failures are
     * rethrown.
     */
    public short LReadWord(Tag tag,byte eadrH,byte eadrL) throws Exception {
        byte[] b = new byte[4];
        short inw = 0;

        b[0] = 0x57;
        b[1] = 0x02;
        b[2] = eadrH;
        b[3] = eadrL;

        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);
                int len = nfctag_response.length;

                if (nfctag_response[len-2] != SW1_OK ||
                        nfctag_response[len-1] != SW2_OK) {
                    throw new Exception();
                }

                inw = (short) (((nfctag_response[len-3] & 0xff)<<8) | (0xff & nfctag_response[len-4]));

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return inw;
    }

    /**
     * Frame is 0x56, len, eadrH, eadrL, then len data bytes. arraycopy throws when data holds
     * fewer than len bytes, and a len above 127 is negative as a byte, so allocation or filling
     * fails; both happen before the try and propagate rather than returning false.
     */
    public boolean LWriteByteArray(Tag tag,byte eadrH,byte eadrL,byte len,byte[] data) throws Exception {
        byte[] b = new byte[len+4];
        b[0] = 0x56;
        b[1] = len;
        b[2] = eadrH;
        b[3] = eadrL;
        System.arraycopy(data,0,b,4,len);

        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);
                int r = nfctag_response.length;

                if (nfctag_response[r-2] != SW1_OK ||
                        nfctag_response[r-1] != SW2_OK) {
                    throw new Exception();
                }

            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Request {0x57, len, eadrH, eadrL} with a 20 ms transceive timeout. The first len reply bytes
     * are returned, so the data must precede the status words, and arraycopy throws when the reply
     * is shorter than len. Failures are rethrown.
     */
    public byte[] LReadByteArray(Tag tag,byte eadrH,byte eadrL,byte len) throws Exception {
        byte[] b = new byte[4];
        b[0] = 0x57;
        b[1] = len;
        b[2] = eadrH;
        b[3] = eadrL;

        byte[] data = new byte[len];
        try {
            // タグ接続チェック
            IsoDep isodep = IsoDep.get(tag);
            try {
                isodep.setTimeout(20);
                if (isodep.isConnected() == false) {
                    isodep.connect();
                }

                nfctag_response = isodep.transceive(b);
                int r = nfctag_response.length;

                if (nfctag_response[r-2] != SW1_OK ||
                        nfctag_response[r-1] != SW2_OK) {
                    throw new Exception();
                }
                System.arraycopy(nfctag_response,0,data,0,len);
            } finally {
                if (isodep.isConnected()) {
                    isodep.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return data;
    }

    /***************
     * 拡張函數
     * IsoDep
     ****************/
    public void PutPwr(Tag tag,byte pwr)throws Exception {
        // Sends {0x01, pwr} and throws unless the reply ends in 90 00. isodep is fetched before
        // the try, so one block both catches and closes; the exception is printed and rethrown.
        int len;
        byte[] b = {0x01,pwr};

        IsoDep isodep = IsoDep.get(tag);
        try {
            if (isodep.isConnected() == false) {
                isodep.connect();
            }
            nfctag_response = isodep.transceive(b);

            len = nfctag_response.length;

            if (nfctag_response[len - 1] != SW2_OK || nfctag_response[len - 2] != SW1_OK) {
                throw new Exception();
            }

        }catch (Exception e){
            e.printStackTrace();
            throw e;
        } finally {
            if (isodep.isConnected()) {
                isodep.close();
            }
        }
    }

    /**
     * Sends an all-zero PutTens frame with program byte 0; a failure is only printed, so the
     * caller gets no signal.
     */
    public void TensStop(Tag tag) {
        try {
            this.PutTens(tag, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Program byte 1; the arguments fill data2, data4 and data5, with zeros in data1 and data3.
     * TensTap(tag, 5, 10, 20) sends {0x02, 0x01, 0x00, 0x05, 0x00, 0x0A, 0x14}. Exceptions are
     * printed, not thrown.
     */
    public void TensTap(Tag tag,byte preset_nb,byte preset_time_setting,byte operation_time_setting) {
        try {
            this.PutTens(tag, (byte) 1, (byte) 0, preset_nb, (byte) 0, preset_time_setting, operation_time_setting);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Program byte 2, with rate, range, preset_time_setting, operation_time_setting and intensity
     * as data1 to data5 in that order; exceptions are printed, not thrown.
     */
    public void TensKnead(Tag tag, byte rate, byte range, byte preset_time_setting, byte operation_time_setting, byte intensity, byte[] program) {
        try {
            this.PutTens(tag, (byte) 2, rate, range, preset_time_setting, operation_time_setting, intensity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Program byte 3, sending pulse_width, frequency, start_ramp_up, end_ramp_down and
     * max_min_diff as data1 to data5; exceptions are printed, not thrown.
     */
    public void TensPush(Tag tag, byte pulse_width,byte frequency,byte start_ramp_up,byte end_ramp_down,byte max_min_diff) {
        try {
            this.PutTens(tag, (byte) 3, pulse_width, frequency, start_ramp_up, end_ramp_down, max_min_diff);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the seven-byte frame 0x02, prog, data1 to data5 and throws unless the reply ends in
     * 90 00; the Tens wrappers above send prog 0 to 3 through here.
     */
    public void PutTens(Tag tag,byte prog,byte data1,byte data2,byte data3,byte data4,byte data5) throws Exception{
        int len;
        byte[] b = {0x02,prog,data1,data2,data3,data4,data5};
        IsoDep isodep = IsoDep.get(tag);
        try {
            if (isodep.isConnected() == false) {
                isodep.connect();
            }
            nfctag_response = isodep.transceive(b);

            len = nfctag_response.length;

            if (nfctag_response[len-1] != SW2_OK || nfctag_response[len-2] != SW1_OK) {
                throw new Exception();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (isodep.isConnected()) {
                isodep.close();
            }
        }
    }

    /**
     * Sends the single byte 0x10 and returns the raw reply with its status words unchecked; with
     * no catch, I/O errors reach the caller.
     */
    public byte[] getTempReg(Tag tag) throws Exception {
        byte[] b = {(byte) 0x10};
        IsoDep isodep = IsoDep.get(tag);
        try {
            if (isodep.isConnected() == false) {
                isodep.connect();
            }

            nfctag_response = isodep.transceive(b);
        } finally {
            if (isodep.isConnected() == true) {
                isodep.close();
            }
        }

        return nfctag_response;
    }

    /**
     * Transmits a zero-length frame and returns whatever raw reply comes back, with no status
     * check; errors propagate.
     */
    public byte[] getTempReg_0(Tag tag) throws Exception {
        byte[] b = {};
        IsoDep isodep = IsoDep.get(tag);
        try {
            if (isodep.isConnected() == false) {
                isodep.connect();
            }

            nfctag_response = isodep.transceive(b);
        } finally {
            if (isodep.isConnected() == true) {
                isodep.close();
            }
        }

        return nfctag_response;
    }

    /**
     * Builds a 13-byte frame, 0x58 then the first 12 bytes of IDA, so IDA needs at least 12 bytes
     * or the loop throws before connecting. connect runs before the try, so a failure there skips
     * the finally; the raw reply is returned unchecked.
     */
    public byte[] putIDT(Tag tag,byte[] IDA) throws Exception{
        byte[] b = new byte[13];
        b[0] = 0x58;

        for(int i = 0;i < 12;i++)
        {
            b[i+1] = IDA[i];
        }

        IsoDep isodep = IsoDep.get(tag);
        isodep.connect();
        try {
            isodep.setTimeout(20);
            nfctag_response = isodep.transceive(b);
        } finally {
            if (isodep.isConnected() == true) {
                isodep.close();
            }
        }

        return nfctag_response;
    }

    /**
     * Sends {0x59} with a 20 ms timeout and returns the raw reply; getIDT9 and getIDT8 send
     * exactly the same frame.
     */
    public byte[] getIDT(Tag tag)throws Exception{
        byte[] b =new byte[1];
        b[0] = 0x59;

        IsoDep isodep = IsoDep.get(tag);
        isodep.connect();
        try {
            isodep.setTimeout(20);
            nfctag_response = isodep.transceive(b);
        } finally {
            if (isodep.isConnected() == true) {
                isodep.close();
            }
        }

        return nfctag_response;
    }

    /**
     * Frame is 0x58, nine uid bytes, then three id bytes: 13 bytes, the same opcode and length as
     * putIDT. uid needs at least 9 bytes and id at least 3.
     */
    public byte[] putIDT9(Tag tag,byte[] uid,byte[] id) throws Exception{
        byte[] b = {0x58, uid[0], uid[1], uid[2], uid[3], uid[4], uid[5], uid[6], uid[7], uid[8], id[0], id[1], id[2]};
        IsoDep isodep = IsoDep.get(tag);
        isodep.connect();
        try {
            isodep.setTimeout(20);
            nfctag_response = isodep.transceive(b);
        } finally {
            if (isodep.isConnected() == true) {
                isodep.close();
            }
        }

        return nfctag_response;
    }

    /**
     * Same request as getIDT: {0x59}, 20 ms timeout, raw reply returned.
     */
    public byte[] getIDT9(Tag tag)throws Exception{
        byte[] b =new byte[1];
        b[0] = 0x59;

        IsoDep isodep = IsoDep.get(tag);
        isodep.connect();
        try {
            isodep.setTimeout(20);
            nfctag_response = isodep.transceive(b);
        } finally {
            if (isodep.isConnected() == true) {
                isodep.close();
            }
        }

        return nfctag_response;
    }

    /**
     * Like putIDT9 but with eight uid bytes, giving the 12-byte frame 0x58, uid[0..7], id[0..2].
     */
    public byte[] putIDT8(Tag tag,byte[] uid,byte[] id) throws Exception{
        byte[] b = {0x58, uid[0], uid[1], uid[2], uid[3], uid[4], uid[5], uid[6], uid[7], id[0], id[1], id[2]};
        IsoDep isodep = IsoDep.get(tag);
        isodep.connect();
        try {
            isodep.setTimeout(20);
            nfctag_response = isodep.transceive(b);
        } finally {
            if (isodep.isConnected() == true) {
                isodep.close();
            }
        }

        return nfctag_response;
    }

    /**
     * Same {0x59} request as getIDT and getIDT9.
     */
    public byte[] getIDT8(Tag tag)throws Exception{
        byte[] b =new byte[1];
        b[0] = 0x59;

        IsoDep isodep = IsoDep.get(tag);
        isodep.connect();
        try {
            isodep.setTimeout(20);
            nfctag_response = isodep.transceive(b);
        } finally {
            if (isodep.isConnected() == true) {
                isodep.close();
            }
        }

        return nfctag_response;
    }
}
