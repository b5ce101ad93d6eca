/*
 * Runs on a background thread against an ISO-DEP tag. It first reads a configuration header with
 * READ BINARY APDUs and rejects tags that are not writable or not of record type 3. If enabled, it
 * then reads the current user's stored records through NDEF. Finally it writes the current date
 * and time, the alarm settings and, optionally, a zeroed per-user counter back with one UPDATE
 * BINARY APDU at offset 84. Each outcome is published as an NFCV ordinal, which onProgressUpdate
 * turns into a toast, a dialog cancel, a voice message or a screen change on the UI thread.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.io.IOException;
import java.util.Date;

import evvavik.NFCV;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KpFromat;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;

public class KpWriteTask extends AsyncTask<Void, Integer, SPW41004B> {

    /**
     * Tag passed to every ReadBlock call and to the IsoDep and Ndef lookups.
     */
    Tag tag;
    /**
     * Used for toasts and resource strings in onProgressUpdate.
     */
    EvvaVikActivity context;
    /**
     * Handed to SpeakVoice when the task ends with GET_DATA.
     */
    Messenger mServiceMessenger;

    public KpWriteTask(EvvaVikActivity context, Messenger mServiceMessenger, Tag tag){
        this.mServiceMessenger = mServiceMessenger;
        this.context = context;
        this.tag = tag;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected SPW41004B doInBackground(Void... params) {

        // IsoDep.get returns null when the tag lacks ISO-DEP, which leads to the RETRAY branch at
        // the end.
        IsoDep isodep = IsoDep.get(tag);
        Log.d("KP_EvvaVik", "KpWriteTask");

        // ALARM_ON_OFF packs per-alarm flags in bits 3..0 (alarm 1..4) and a master enable in bit
        // 7, so 0x8A means enabled with alarms 1 and 3 on.
        boolean alarm1On = ((ProductRef.ALARM_ON_OFF & 0x8) == 0x8);
        boolean alarm2On = ((ProductRef.ALARM_ON_OFF & 0x4) == 0x4);
        boolean alarm3On = ((ProductRef.ALARM_ON_OFF & 0x2) == 0x2);
        boolean alarm4On = ((ProductRef.ALARM_ON_OFF & 0x1) == 0x1);
        boolean alarmEnabled = ((ProductRef.ALARM_ON_OFF & 0x80) == 0x80);

        int alarmEn = alarmEnabled ? 1 : 0;
        // OR-ing 0xFFFFFF80 and casting to byte sets bit 7 as the "alarm on" flag on the hour,
        // e.g. hour 7 on gives 0x87; hours must fit in 7 bits or they collide with the flag.
        byte AlarmHr_1 = alarm1On == true ? (byte) (0xFFFFFF80 | ProductRef.ALARM1_HR) : (byte) ProductRef.ALARM1_HR;
        byte AlarmMin_1 = (byte) ProductRef.ALARM1_MIN;
        byte AlarmHr_2 = alarm2On == true ? (byte) (0xFFFFFF80 | ProductRef.ALARM2_HR) : (byte) ProductRef.ALARM2_HR;
        byte AlarmMin_2 = (byte) ProductRef.ALARM2_MIN;
        byte AlarmHr_3 = alarm3On == true ? (byte) (0xFFFFFF80 | ProductRef.ALARM3_HR) : (byte) ProductRef.ALARM3_HR;
        byte AlarmMin_3 = (byte) ProductRef.ALARM3_MIN;
        byte AlarmHr_4 = alarm4On == true ? (byte) (0xFFFFFF80 | ProductRef.ALARM4_HR) : (byte) ProductRef.ALARM4_HR;
        byte AlarmMin_4 = (byte) ProductRef.ALARM4_MIN;

        // Keys are suffixed with ProductRef.select_type so each product type keeps its own choice;
        // reading defaults to on, clearing to off.
        boolean isReadData = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "read_mem" + ProductRef.select_type, true);
        boolean isClearData = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "clear_mem" + ProductRef.select_type, false);

        byte user;
        boolean isMultiple, isWrite;
        byte[] nfcNameByte;
        String nfcName;
        byte PIDType, recoredType;
        int MaxMemory;

        if(isodep != null){
            try {

                // The 9-byte header at offset 128 holds the type byte at 0, the memory size at
                // 2..3 and the user number at 8.
                byte[] readType = ReadBlock(tag, 128, 9);

                if (readType == null) {
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }

                user = readType[8];
                // Little-endian: bytes 0x40 at [2] and 0x01 at [3] give 0x0140 = 320.
                MaxMemory = 256 * (readType[3] & 0xff) + (readType[2] & 0xff);
                PIDType = (byte) (readType[0] & 0xf);
                // The shift works on the signed byte, so a type byte with bit 7 set yields a
                // negative value and fails the type-3 check below.
                recoredType = (byte) (readType[0] >> 4);
                // Bit 1 of the low nibble selects reading all records, bit 2 marks the tag
                // writable.
                isMultiple = (byte) (PIDType & 2) == (byte) 2 ? true : false;
                isWrite = (byte) (PIDType & 4) == (byte) 4 ? true : false;
                // Seven bytes at offset 47 are decoded with the platform default charset and only
                // logged.
                nfcNameByte = ReadBlock(tag, 47, 7);

                if (nfcNameByte == null) {
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }

                nfcName = new String(nfcNameByte);

                Log.d("KP_EvvaVik",  "User: " + user);
                Log.d("KP_EvvaVik",  "NFCname: " + nfcName);
                Log.d("KP_EvvaVik",  "PIDType: " + recoredType);
                Log.d("KP_EvvaVik",  "readType: " + Helper.getHexStr(readType));
                Log.d("KP_EvvaVik",  "MaxMemory: " + MaxMemory);
                Log.d("KP_EvvaVik",  "isWrite: " + isWrite);

                if(!isWrite){
                    // nfc is write protected.
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null;
                }

                if(recoredType != (byte) 0x3){
                    // Can't support this device
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null;
                }

                // Two little-endian bytes giving the base address of record memory, used when
                // computing startAddr.
                byte[] MemoryIndexArr = ReadBlock(tag, 134, 2);

                Log.d("KP_EvvaVik", "MemoryIndexArr: " + Helper.getHexStr(MemoryIndexArr));

                if(MemoryIndexArr == null){
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }

                // Each user has a two-byte pair at 108 + (user-1)*2 (user 1 at 108, user 3 at
                // 112): byte 0 is the record count, byte 1 the ring index.
                byte[] bytes = ReadBlock(tag, 108+(user-1)*2, 2);

                if(bytes == null){
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }

                int index = (bytes[1] & 0xff);
                int total = (bytes[0] & 0xff);

                if (isReadData) {

                    // A zero count means nothing is stored; counts or indexes of 240 or more are
                    // treated as a bad read and reported as RETRAY.
                    if (total == 0) {
                        publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                        return null;
                    }

                    if(total >= 240) {
                        Log.d("Ki8180WriteTask", "total 240:");
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }

                    if(index >= 240) {
                        Log.d("Ki8180WriteTask", "index 240:");
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }

                    byte[] memoryPayload = null;
                    // Ndef.get returns null for tags without NDEF support.
                    Ndef ndef = Ndef.get(tag);

                    try {

                        if (ndef == null) {
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }

                        ndef.connect();

                        if (ndef.isConnected()) {
                            NdefMessage ndefMessage = ndef.getNdefMessage();
                            NdefRecord[] records = ndefMessage.getRecords();
                            byte[] payload_byte = records[0].getPayload();

                            // Pad
                            int padding = 9;
                            if ((0xff & payload_byte[5]) <= 0xf) {
                                padding = (0xff & payload_byte[5]);
                            }
                            byte[] copy_payload = new byte[payload_byte.length + padding];
                            System.arraycopy(payload_byte, 0, copy_payload, padding, payload_byte.length);

                            // Each user's region is MaxMemory*8 bytes, so user 2 with MaxMemory 40
                            // starts 320 bytes past the base address.
                            int scall = (user - 1) * (MaxMemory * 8);
                            int address = (MemoryIndexArr[1] & 0xff) * 256 + (MemoryIndexArr[0] & 0xff);
                            int startAddr = address + scall;

                            Log.d("KP_EvvaVik", "scale: " + scall);
                            Log.d("KP_EvvaVik", "address: " + address);
                            Log.d("KP_EvvaVik", "readMemory: " + startAddr);

                            int Start = startAddr;
                            int End = startAddr;

                            // With startAddr 500 and total 3, multiple mode copies 500..523 (all
                            // three 8-byte records) and single mode copies only the last record,
                            // 516..523.
                            if (isMultiple) {
                                End = Start + (total * 8) - 1;
                            } else {
                                Start = Start + ((total - 1) * 8);
                                End = Start + 7;
                            }

                            Log.d("KP_EvvaVik", "isMultiple: " + isMultiple);
                            Log.d("KP_EvvaVik", "Start: " + Start);
                            Log.d("KP_EvvaVik", "End: " + End);

                            // If End runs past copy_payload, arraycopy throws and the catch below
                            // reports RETRAY.
                            memoryPayload = new byte[End - Start + 1];
                            System.arraycopy(copy_payload, Start, memoryPayload, 0, memoryPayload.length);

                            byte[] memoryPayload2 = new byte[memoryPayload.length];

                            // Rotates the buffer left by index records so the record at index
                            // comes first; with 3 records and index 1, bytes 8..23 go first and
                            // 0..7 last. The length check keeps temp smaller than the buffer.
                            if (index > 0 && index * 8 < memoryPayload.length) {

                                Log.d("memoryPayload2", "index:" + index + "---------------------------------------------");

                                int temp = (index * 8);
                                System.arraycopy(memoryPayload, temp, memoryPayload2, 0, memoryPayload2.length - temp);
                                System.arraycopy(memoryPayload, 0, memoryPayload2, memoryPayload2.length - temp, temp);
                            }

                            KpFromat kpFromat;

                            // Uses the rotated copy only when the rotation above actually ran.
                            if (index > 0 && index * 8 < memoryPayload.length) {
                                kpFromat = new KpFromat(memoryPayload2, "KP-6860");
                            } else {
                                kpFromat = new KpFromat(memoryPayload, "KP-6860");
                            }
                        }

                        ndef.close();
                    }catch(Exception e){
                        Log.d("KP_EvvaVik", "Exception: " + e);
                        // The connection is closed on the failure path too, so the next IsoDep
                        // connect can succeed.
                        try { ndef.close(); } catch (Exception ignored) { }
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                }

                /**
                 *   Clear data and write new time
                 */

                int copylen = 24;
                if (isClearData) {
                    copylen += (2 * user);
                }

                byte[] copyArr = ReadBlock(tag, 84, copylen);

                Log.d("initArr", "initArr: " + Helper.getHexStr(copyArr));
                Log.d("initArr", "len: " + copylen);

                Date date = new Date();

                // Date.getYear counts from 1900, so subtracting 100 gives years since 2000;
                // getMonth is zero-based, hence +1. Values are in the device's local time zone.
                copyArr[0] = (byte) (date.getYear() - 100);
                copyArr[1] = (byte) (date.getMonth() + 1);
                copyArr[2] = (byte) date.getDate();
                copyArr[3] = (byte) date.getHours();
                copyArr[4] = (byte) date.getMinutes();
                copyArr[5] = (byte) date.getSeconds();
                copyArr[6] = (byte) alarmEn;
                copyArr[7] = user;
                copyArr[8] = AlarmHr_1;
                copyArr[9] = AlarmMin_1;
                copyArr[10] = AlarmHr_2;
                copyArr[11] = AlarmMin_2;
                copyArr[12] = AlarmHr_3;
                copyArr[13] = AlarmMin_3;
                copyArr[14] = AlarmHr_4;
                copyArr[15] = AlarmMin_4;
                copyArr[16] = (byte) 0x99;

                if (isClearData) {
                    // Offset 84 + 24 + (user-1)*2 equals 108 + (user-1)*2, the same counter pair
                    // read earlier, so this zeroes the user's count and index.
                    copyArr[24 + ((user - 1) * 2)] = 0;
                    copyArr[24 + ((user - 1) * 2) + 1] = 0;

                    Log.d("initArr", "len1: " + (24 + ((user - 1) * 2)));
                    Log.d("initArr", "len2: " + (24 + ((user - 1) * 2) + 1));
                }

                // Five APDU header bytes (UPDATE BINARY, INS 0xD6) followed by the modified block.
                byte[] writeBlock = new byte[copyArr.length + 5];
                writeBlock[0] = 0x00;  // Class
                writeBlock[1] = (byte) 0xD6;  // Instruction
                writeBlock[2] = (byte) 0x00;  //  Parameter1 (address)
                writeBlock[3] = (byte) 84;  //  Parameter2 (address)
                writeBlock[4] = (byte) copylen;  //  Parameter3 (len)

                System.arraycopy(copyArr, 0, writeBlock, 5, copyArr.length);

                // ReadBlock closes its connection after each read, so the write must connect
                // again.
                isodep.connect();

                try {

                    Log.d("initArr", "copyArr:" + Helper.getHexStr(writeBlock));

                    if (isodep.isConnected()) {
                        byte[] ret = isodep.transceive(writeBlock);
                        Log.d("initArr", "result: " + Helper.getHexStr(ret));
                        Log.d("initArr", "------------------------------------------");
                        // A non-ok status word becomes an exception so it reaches the
                        // NFC_WRITE_FAIL path.
                        if (!Helper.isStatusOk(ret)) {
                            throw new IOException("Unexpected status: " + Helper.getHexStr(ret));
                        }
                    }
                }catch(Exception e){
                    Log.d("initArr", "Exception: " + e);
                    try { isodep.close(); } catch (Exception ignored) { }
                    publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                    return null;
                }

                isodep.close();
                // GET_DATA is sent when records were read, so the UI switches to the result
                // screen; otherwise a plain write success is reported.
                publishProgress(isReadData? NFCV.GET_DATA.ordinal():NFCV.NFC_WRITE_SUCCESS.ordinal());

            }catch (Exception e){
                publishProgress(NFCV.RETRAY.ordinal());
                return null;
            }
        }else{
            publishProgress(NFCV.RETRAY.ordinal());
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread; the published value is an NFCV ordinal, so it maps straight back
        // to the constant.
        NFCV nfcv = NFCV.values()[values[0]];

        switch (nfcv){
            case RETRAY:
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            case NFC_WRITE_SUCCESS:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                break;
            case GET_DATA:
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                // A RemoteException from the messenger is only printed, and the screen still
                // switches to RESULT.
                try {
                    new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                break;
            case WRITE_UID_FAIL:
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.unsupport_nfc_write), Toast.LENGTH_SHORT).show();
                break;
            case NO_DATA_TO_MAIN:
                Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break;
            case CLOSE_DIALOG:
                MyDialog.cancel();
                break;
        }
    }

    /**
     * Sends READ BINARY (INS 0xB0) with the offset in P2 only, so start must fit in one byte.
     * Returns a len-byte array holding the response data without its two status bytes, with a zero
     * tail if the response is shorter. On any exception, including a bad status or a response
     * longer than len, it returns null. For len 0 it returns an empty array without connecting.
     */
    private static byte[] ReadBlock(Tag tag, int start, int len){

        byte[] ret = new byte[len];
        IsoDep isodep = null;

        try {

            isodep = IsoDep.get(tag);

            if(len > 0){
                isodep.connect();

                if (isodep.isConnected()) {
                    byte[] command = new byte[5];
                    command[0] = 0x00;  // Class
                    command[1] = (byte) 0xB0;  // Instruction
                    command[2] = 0x00;  //  Parameter1 (address)
                    command[3] = (byte) start;  //  Parameter2 (address)
                    command[4] = (byte) len;  //  Parameter3 (len)

                    byte[] result = isodep.transceive(command);

                    if (!Helper.isStatusOk(result)) {
                        throw new IOException("Unexpected status: " + Helper.getHexStr(result));
                    }

                    // Drops the trailing SW1 SW2 status bytes; a response shorter than two bytes
                    // throws here and ends in the null return.
                    byte[] responseData = new byte[result.length - 2];

                    System.arraycopy(result, 0, responseData, 0, responseData.length);

                    Log.d("readBlock", "result: " + Helper.getHexStr(responseData));
                    Log.d("readBlock", "start: " + start);
                    Log.d("readBlock", "len: " + len);

                    System.arraycopy(responseData, 0, ret, 0, responseData.length);
                }

                isodep.close();
            }
        }  catch (Exception e) {
            ret = null;
            Log.d("readBlock", "Exception: " + e);
            if (isodep != null) {
                try { isodep.close(); } catch (Exception ignored) { }
            }
        }

        return ret;
    }

    /**
     * No work here: doInBackground returns null on every path, so result is always null.
     */
    @Override
    protected void onPostExecute(SPW41004B result) {

    }
}
