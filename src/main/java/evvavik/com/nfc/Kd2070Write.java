/*
 * Runs one tag exchange over IsoDep in the background. It reads small byte ranges with ISO 7816
 * READ BINARY and checks the flag byte at offset 128 and the seven-byte name at offset 47. When
 * the saved read_mem setting is on, it pulls one eight-byte measurement record out of the NDEF
 * payload for KdFormat. It then writes a timestamp and settings block with UPDATE BINARY at offset
 * 0x54. Outcomes go out as NFCV ordinals through publishProgress, which onProgressUpdate turns
 * into toasts, dialog or screen changes. Shared state in ProductRef and KdRef is also written.
 */
package evvavik.com.nfc;

import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KdFormat;
import evvavik.kd.KdRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;

public class Kd2070Write extends AsyncTask<Void, Integer, SPW41004B> {


    Messenger mServiceMessenger;
    EvvaVikActivity context ;
    Tag tag ;
    public static String [] arrStr = {  };
    Intent intent ;
    /**
     * Keeps the activity for settings and toasts, the messenger for voice output, and the tag to
     * talk to.
     */
    public Kd2070Write( EvvaVikActivity context , Messenger mServiceMessenger , Tag tag ) {
        this.mServiceMessenger = mServiceMessenger ;
        this.context = context ;
        this.tag = tag ;
        this.intent = intent ;
    }
    @Override
    protected void onPreExecute() {
    }
    @Override
    protected SPW41004B doInBackground(Void... params) {
        IsoDep isoDep = IsoDep.get(tag);
        // Settings are stored per product type by appending ProductRef.select_type to the key. The
        // defaults are memory reading on, memory clearing off and left hand on.
        boolean read_mem = SharedPrefsUtil.getValue(context, "read_mem" + ProductRef.select_type, true) ;
        boolean clear_mem = SharedPrefsUtil.getValue(context, "clear_mem" + ProductRef.select_type, false) ;
        boolean left_hamd = SharedPrefsUtil.getValue(context, "left_hamd" + ProductRef.select_type, true) ;
        if (isoDep != null) {
            try {
                // Reads the byte at tag offset 128, which KDNDEFTable also uses for product ID and
                // flags. A failed read returns null and asks for a retry.
                byte [] readArr = ReadBlock(tag, 128, 1) ;
                Log.d("2070-NFC", "readArr: " + Helper.getHexStr(readArr));
                if ( readArr == null )
                {
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null ;
                }
                byte readType ;
                // Only the low nibble is kept: 0x02 marks multiple readings and 0x04 a complete
                // NDEF. For example, 0x36 gives 0x06, so both are true.
                readType =  (byte)( readArr[0] & 0x0f);
                boolean isMultiple = ( (byte)(readType & 0x02) == (byte)0x02) ;
                boolean isNdefComplete = ( (byte)(readType & 0x04) == (byte)0x04) ;
                readArr = ReadBlock(tag, 47, 7) ;
                // Decoded with the platform default charset. If this read failed, new String(null)
                // throws and the outer catch reports RETRAY.
                String NFCname = new String(readArr) ;
                Log.d("2070-NFC", "NFCname: " + NFCname );
                Log.d("2070-NFC", "readType: " + Helper.getHexStr(new byte [] {readType}));
                Log.d("2070-NFC", "isMultiple: " + isMultiple);
                if (isNdefComplete == false) {
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null ;
                }
                // Tags without the complete flag, or not named exactly KD-2070 or KD-1761, get
                // WRITE_UID_FAIL before anything is written.
                if (!( NFCname.equals("KD-2070") || NFCname.equals("KD-1761") ) ) {
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null ;
                }
                // Little-endian pointer to the first eight-byte record, read from tag offset 134.
                byte [] cbtUseArr = ReadBlock(tag, 134, 2) ;
                if ( cbtUseArr == null )
                {
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null ;
                }
                byte [] cbtCount = ReadBlock(tag, 108, 3) ;
                if ( cbtCount == null )
                {
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null ;
                }
                // Byte 0 is the stored record count, and byte 2 is the count used when byte 0 is
                // 20; byte 1 is not used.
                int productNum = cbtCount[2] & 0xff ;
                int memoryNum = cbtCount[0] & 0xff ;
                if ( read_mem) {
                    // With memory reading on, an empty memory stops here without writing anything.
                    if (memoryNum == 0) {
                        publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                        return null ;
                    }

                    byte[] cbtNdefArr;
                    Ndef ndef = Ndef.get(tag);
                    if (ndef == null) {
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null ;
                    } else {
                        try {
                            ndef.connect();
                            if (ndef.isConnected()) {
                                cbtNdefArr = ndef.getNdefMessage().getRecords()[0].getPayload();
                                // Payload byte 5 gives the shift, and values above 15 are replaced
                                // by 9. The payload is copied that far to the right, so tag
                                // offsets such as 133 and the pointer index the copy directly.
                                int bodyArrStart = cbtNdefArr[5] & 0xff ;
                                bodyArrStart = ( bodyArrStart>15 ) ? 9 : bodyArrStart ;
                                byte [] copyNdefArr = new byte [bodyArrStart + cbtNdefArr.length] ;
                                System.arraycopy(cbtNdefArr, 0, copyNdefArr, bodyArrStart, cbtNdefArr.length);
                                boolean bigEndian = ((copyNdefArr[133] >> 4) & 1) == 1;  // bit 4: the records' value high byte first
                                int startCurry = (cbtUseArr[1] & 0xff) * 256 + (cbtUseArr[0] & 0xff)  ;
                                Log.d("CurryWr", "readMemory: " + startCurry);
                                // Selects record n, counting from 1, where n is productNum when
                                // memoryNum is 20 and memoryNum otherwise. Pointer 200 with
                                // memoryNum 3 gives 200 + 2 * 8 = 216. With memoryNum 20 and
                                // productNum 5 it gives 232. A start too near the end makes
                                // arraycopy throw, which ends in RETRAY.
                                startCurry += ( ( memoryNum == 20 ? productNum : memoryNum ) - 1) * 8 ;
                                Log.d("CurryWr", "Start: " + startCurry);
                                byte[] Curry = new byte[8];
                                System.arraycopy(copyNdefArr, startCurry, Curry, 0, 8);
                                Log.d("CurryWr", "CurryWr: " + Helper.getHexStr(Curry));
                                // The KdFormat instance is not kept. Setting select_type to KD
                                // changes the settings key read on the next run.
                                new KdFormat(Curry, isMultiple, KdRef.MODE.OBJECT, bigEndian);
                                KdRef.setProduct(KdRef.PRODUCT.CBT);
                                ProductRef.select_type = PID.KD.ordinal();
                            }
                            // Ndef is closed before the IsoDep connection below, because Android
                            // connects only one tag technology at a time; the catch closes it as
                            // well.
                            ndef.close();
                        } catch (Exception e) {
                            try { ndef.close(); } catch (Exception ce) { }
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null ;
                        }
                    }
                }

                // Clearing memory lengthens the block to 27 bytes. Bytes 6 to 15, 17 to 22 and,
                // when present, 24 to 26 stay zero.
                byte [] stampDateTime = new byte [ ( clear_mem ) ? 27 : 24 ] ;
                Date date = new Date();
                // getYear counts from 1900, so subtracting 100 gives years since 2000, and
                // getMonth starts at zero, hence the +1. Each value is narrowed to one byte.
                stampDateTime[0] = (byte) (date.getYear() - 100);
                stampDateTime[1] = (byte) (date.getMonth()+1);
                stampDateTime[2] = (byte) date.getDate();
                stampDateTime[3] = (byte) date.getHours();
                stampDateTime[4] = (byte) date.getMinutes();
                stampDateTime[5] = (byte) date.getSeconds();
                stampDateTime[16] = (byte) 0x99 ;
                // Bit 0 of the unit byte is 0 when ProductRef.Scale is true and 1 otherwise.
                byte temperatureUnit = (byte) ( ProductRef.Scale ? 0 : 1   ) ;
                if (NFCname.equals("KD-2070"))
                {
                    byte position = (byte) ( left_hamd ? 1 : 0 ) ;
                    // On KD-2070, bit 1 carries the hand: Scale false and left hand give 1 | 2 =
                    // 3.
                    temperatureUnit |= ( position << 1 ) ; // 0 is right, 1 is left
                    stampDateTime[23] = temperatureUnit;
                }
                else
                    stampDateTime[23] = temperatureUnit;

                Log.d("nfcData", "nfcData: " + Helper.getHexStr(stampDateTime));
                byte[] copyArr = new byte[5 + stampDateTime.length];
                copyArr[0] = 0 ;
                copyArr[1] = (byte)0xD6;
                copyArr[2] = 0 ;
                copyArr[3] = 0x54;
                // The header is CLA 00, INS D6, P1 00, P2 0x54, then Lc. With 24 data bytes the
                // command is 29 bytes long.
                copyArr[4] = (byte)stampDateTime.length ;
                System.arraycopy(stampDateTime, 0, copyArr, 5, stampDateTime.length);
                isoDep.connect();
                try {
                    Log.d("curry999", "copyArr:" + Helper.getHexStr(copyArr));
                    if (isoDep.isConnected()) {
                        byte[] intgerNfcData = isoDep.transceive(copyArr);
                        // A response that Helper.isStatusOk rejects becomes an exception, so it
                        // takes the same NFC_WRITE_FAIL path as a transceive error.
                        if (!Helper.isStatusOk(intgerNfcData))
                            throw new Exception("status: " + Helper.getHexStr(intgerNfcData));
                        Log.d("curry654321", "" + Helper.getHexStr(intgerNfcData));
                        Log.d("curry654321", "------------------------------------------");
                    }
                } catch (Exception e) {
                    Log.d("curry654321", "Exception: " + e);
                    try { isoDep.close(); } catch (Exception ce) { }
                    publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                    return null ;
                }
                isoDep.close();
                // With memory reading on, success is reported as GET_DATA so the voice and result
                // screen follow; otherwise it is a plain write success.
                publishProgress((read_mem == true) ? NFCV.GET_DATA.ordinal() : NFCV.NFC_WRITE_SUCCESS.ordinal());
            } catch (Exception e) {
                // Failures outside the write block, including IsoDep.connect throwing, end here as
                // RETRAY.
                Log.d("Kd2070Write", "Exception: " + e);
                publishProgress(NFCV.RETRAY.ordinal());
                return null ;
            }
            return null ;
        }
        // Reached when the tag offers no IsoDep technology.
        publishProgress(NFCV.RETRAY.ordinal());
        return null ;
    }
    private static byte[] ReadBlock(Tag tag , byte start, int len) {
        byte[] readArr = new byte[len];
        byte[] rightArr = null;
        try {
            IsoDep isoDep = IsoDep.get(tag);
            if (len > 0) {
                isoDep.connect();
                if (isoDep.isConnected()) {
                    byte[] data = {0, (byte) 0xB0,  0, (byte) 0xFF, (byte) len};
                    byte[] result = isoDep.transceive(data);
                    // The last two response bytes, the status word, are dropped.
                    rightArr = new byte[result.length - 2];
                    System.arraycopy(result, 0, rightArr, 0, rightArr.length);
                    Log.d("readBlock", "result: " + Helper.getHexStr(rightArr));
                    Log.d("readBlock", "start: " + start);
                    Log.d("readBlock", "len: " + len);
                    System.arraycopy(rightArr, 0, readArr, 0, rightArr.length);
                }
                isoDep.close();
            }
        } catch (Exception e) {
            readArr = null ;
            Log.d("readBlock", "Exception: " + e);
        }
        return readArr;
    }

    private static byte[] ReadBlock(Tag tag , int start, int len) {
        byte[] readArr = new byte[len];
        byte[] rightArr = null;
        IsoDep isoDep = null;
        try {
            isoDep = IsoDep.get(tag);
            if (len > 0) {
                isoDep.connect();
                if (isoDep.isConnected()) {
                    // P2 carries only the low eight bits of start, so offsets up to 255 can be
                    // reached; start 134 gives 00 B0 00 86 02.
                    byte[] data = {0, (byte) 0xB0,  0, (byte) start, (byte) len};
                    byte[] result = isoDep.transceive(data);
                    if (!Helper.isStatusOk(result))
                        throw new Exception("status: " + Helper.getHexStr(result));
                    rightArr = new byte[result.length - 2];
                    System.arraycopy(result, 0, rightArr, 0, rightArr.length);
                    Log.d("readBlock", "result: " + Helper.getHexStr(rightArr));
                    Log.d("readBlock", "start: " + start);
                    Log.d("readBlock", "len: " + len);
                    // Fewer bytes than len leave zeros at the end. More bytes make arraycopy
                    // throw, so the method returns null.
                    System.arraycopy(rightArr, 0, readArr, 0, rightArr.length);
                }
                // Each call opens and closes its own connection.
                isoDep.close();
            }
        } catch (Exception e) {
            readArr = null ;
            Log.d("readBlock", "Exception: " + e);
            try { if (isoDep != null) isoDep.close(); } catch (Exception ce) { }
        }
        return readArr;
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        // Values are the NFCV ordinals published by doInBackground.
        switch ( NFCV.values()[values[0]] ) {
            case CLOSE_DIALOG:
                MyDialog.cancel();
                break ;
            case NFC_WRITE_SUCCESS:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                break ;
            case NFC_WRITE_FAIL:
                Toast.makeText(context, "NFC write fail !!" , Toast.LENGTH_SHORT).show();
                break ;
            case GET_DATA:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                try {
                    // GET_DATA also asks the service, through the messenger, to speak the result.
                    // A RemoteException only skips the voice, and the screen still switches to
                    // RESULT.
                    new SpeakVoice( context ).send( mServiceMessenger , STATUS.VOICE_RESULT ) ;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal() ;
                break ;
            case WRITE_UID_FAIL :
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.unsupport_nfc_write), Toast.LENGTH_SHORT).show();
                break ;
            case NO_DATA_TO_MAIN :
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break ;
            default :
                // Every other code, RETRAY included, shows a retry toast and closes the dialog.
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;

        }
    }
    @Override
    protected void onPostExecute(SPW41004B result) {
        // doInBackground always returns null, so nothing is done with the result.
        Log.d("Kd2070Write", "exit" );
    }
}
