/*
 * Runs one background exchange with an IsoDep NFC tag. It checks a capability byte and a
 * seven-byte ID string, can pull the stored record area out of the tag's first NDEF record into a
 * KiFormat, and then writes a settings frame (clock, flag bits, four alarms, temperature offset,
 * scale) with an UPDATE BINARY command. Preferences are read first, then the reads go through
 * ReadBlock, and each read opens and closes its own connection before the final write opens one
 * more. doInBackground always returns null, and its outcome reaches onProgressUpdate on the UI
 * thread as an NFCV ordinal passed to publishProgress.
 */
package evvavik.com.nfc;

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
import evvavik.data.fromat.KiFormat;
import evvavik.ki.KiRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.transfer.KiTransfer;

public  class Ki8186WriteTask extends AsyncTask<Void, Integer, SPW41004B>
{
    /**
     * Serves as the preference source in doInBackground and as the toast context in
     * onProgressUpdate.
     */
    EvvaVikActivity context;
    /**
     * Used only when GET_DATA is reported, to send the voice result.
     */
    Messenger mServiceMessenger = null;
    Tag tag;

    public Ki8186WriteTask(EvvaVikActivity context, Messenger serviceMessenger, Tag tag)
    {
        this.mServiceMessenger = serviceMessenger;
        this.context = context;
        this.tag=tag;
    }

    public static String[] arrStr=new String[]{};

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected SPW41004B doInBackground(Void... params) {

        IsoDep isoDep = IsoDep.get(tag);

        // Keys end in ProductRef.select_type, so these two flags are kept per product type. They
        // are read here, before a successful memory read sets select_type to KI further down.
        boolean isReadMemory = SharedPrefsUtil.getValue(context, "read_mem"+ ProductRef.select_type, true);
        boolean isClearMemory = SharedPrefsUtil.getValue(context, "clear_mem"+ ProductRef.select_type, false);
        // Turned into 0 or 1 so it can be OR'd straight into bit 0 of byte 6 of the frame.
        int isReadMainMemory = SharedPrefsUtil.getValue(context, "read_mem"+ KiTransfer.INITMode.get(7).toString(), false)?1:0;

        boolean isBeep = SharedPrefsUtil.getValue(context, "KI_BEEP",false);
        int al1Hr = SharedPrefsUtil.getValue(context, "KIal1h",ProductRef.ALARM1_HR);
        int al1Min = SharedPrefsUtil.getValue(context, "KIal1m",ProductRef.ALARM1_MIN);
        boolean reminder1 = SharedPrefsUtil.getValue(context, "KI_REMINDER1",false);
        int al2Hr = SharedPrefsUtil.getValue(context, "KIal2h",ProductRef.ALARM2_HR);
        int al2Min = SharedPrefsUtil.getValue(context, "KIal2m",ProductRef.ALARM2_MIN);
        boolean reminder2 = SharedPrefsUtil.getValue(context, "KI_REMINDER2",false);
        int al3Hr = SharedPrefsUtil.getValue(context, "KIal3h",ProductRef.ALARM3_HR);
        int al3Min = SharedPrefsUtil.getValue(context, "KIal3m",ProductRef.ALARM3_MIN);
        boolean reminder3 = SharedPrefsUtil.getValue(context, "KI_REMINDER3",false);
        int al4Hr = SharedPrefsUtil.getValue(context, "KIal4h",ProductRef.ALARM4_HR);
        int al4Min = SharedPrefsUtil.getValue(context, "KIal4m",ProductRef.ALARM4_MIN);
        boolean reminder4 = SharedPrefsUtil.getValue(context, "KI_REMINDER4",false);

        // Stored into static KiRef fields, so other code sees the offsets loaded here. Only
        // Offset_c goes into the written frame.
        KiRef.Offset_c = SharedPrefsUtil.getValue(context, "ki_offset_c",0);
        KiRef.Offset_f = SharedPrefsUtil.getValue(context, "ki_offset_f",0);
        Log.d("isBeep","Offset_c:"+KiRef.Offset_c);
        Log.d("isBeep","Offset_f:"+KiRef.Offset_f);

        if (isoDep != null)
        {
            try
            {
                // A null result means ReadBlock hit an exception, so the task reports RETRAY and
                // stops before any write.
                byte[] readArr = ReadBlock(tag, 128, 1);
                Log.d("8186-NFC", "readArr: " + Helper.getHexStr(readArr));
                if(readArr==null){
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
                // Keeps the low nibble: bit 1 marks multiple records and bit 2 marks a readable
                // tag. For example, 0x36 gives 0x06 (both true), and 0x31 gives 0x01 (neither),
                // which is rejected below.
                byte readbyte = (byte)(readArr[0] & 0x0F);
                boolean isMultiple = (byte)(readbyte & 0x02)==0x02;
                boolean isCanRead = (byte)(readbyte & 0x04)==0x04;

                //- ID str:KI-8186
                byte[] byIDStr = ReadBlock(tag, 47, 7);
                String NFCname;
                NFCname = new String(byIDStr);
                Log.d("8186-NFC", "NFCname: " + NFCname);
                Log.d("8186-NFC", "readType: " + Helper.getHexStr(new byte[]{readbyte}));
                Log.d("8186-NFC", "isMultiple: " + isMultiple);

                // The tag must match the seven characters exactly and have the readable bit set.
                // Otherwise nothing is written and WRITE_UID_FAIL is shown.
                if (!NFCname.equals("KI-8186")|| !isCanRead) {
                    publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                    return null;
                }
                byte[] byMemoryStartIndex = ReadBlock(tag, 134, 2);
                if(byMemoryStartIndex==null){
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
                byte[] byMemoryInfo = ReadBlock(tag, 108, 2);
                if(byMemoryInfo==null){
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
                // Byte 0 is used as the number of 8-byte records and byte 1 as the rotation index
                // for the ring buffer below.
                int offsetIndex = byMemoryInfo[1]&0xff;
                int memoryCount = byMemoryInfo[0]&0xff;

                if (isReadMemory)
                {
                    Ndef ndef;
                    // A zero record count ends the task with NO_DATA_TO_MAIN, so the settings
                    // write is skipped as well.
                    if (memoryCount != 0)
                    {
                        ndef = Ndef.get(tag);
                        if (ndef != null)
                        {
                            try
                            {
                                ndef.connect();
                                if (ndef.isConnected())
                                {
                                    byte[] rePlay = ndef.getNdefMessage().getRecords()[0].getPayload();
                                    // The payload is copied to the end of a larger array, leaving
                                    // rePlay[5] zero bytes in front, or 9 when that byte is above
                                    // 15. For example, rePlay[5]=4 with a 100-byte payload gives a
                                    // 104-byte array with the payload starting at index 4, so
                                    // later offsets count from the padded start.
                                    byte[] memoryPayload = new byte[(rePlay[5] & 0xff) > 15 ? 9 + rePlay.length : (rePlay[5] & 0xff) + rePlay.length];
                                    //prefix for cut memory len
                                    System.arraycopy(rePlay, 0, memoryPayload, memoryPayload.length - rePlay.length, rePlay.length);

                                    // Little-endian 16-bit start index: bytes [0x10, 0x02] give
                                    // 0x02*0x100+0x10 = 528.
                                    int memoryStart = (byMemoryStartIndex[1] & 0xff) * 0x100 + (byMemoryStartIndex[0] & 0xff);
                                    Log.d("CurryWr", "readMemory: " + memoryStart);
                                    int memoryEnd;
                                    // In multiple mode every record is taken; a count of 3 spans
                                    // 24 bytes from memoryStart. Otherwise only the last record is
                                    // taken: start moves forward by (3-1)*8 = 16 and spans 8
                                    // bytes.
                                    if (isMultiple)
                                    {
                                        memoryEnd = memoryStart + memoryCount * 8 - 1;
                                    } else
                                    {
                                        memoryStart = memoryStart + (memoryCount - 1) * 8;
                                        memoryEnd = memoryStart + 7;
                                    }

                                    int len = memoryEnd - memoryStart + 1;

                                    byte[] copyMemoryArr = new byte[len];
                                    // If the range runs past the padded payload, arraycopy throws,
                                    // and the catch below reports RETRAY.
                                    System.arraycopy(memoryPayload, memoryStart, copyMemoryArr, 0, copyMemoryArr.length);

                                    // rotate the ring buffer so the record at offsetIndex comes first
                                    byte[] memoryPayload2 = new byte[copyMemoryArr.length];
                                    if (isMultiple && offsetIndex > 0)
                                    {
                                        Log.d("memoryPayload2","index:"+offsetIndex+"---------------------------------------------");

                                        // Rotation example: offsetIndex 1 with 3 records gives
                                        // index 8. Bytes 0-7 move to 16-23 and bytes 8-23 move to
                                        // 0-15. The index must not exceed the copied length.
                                        int index = offsetIndex*8;
                                        System.arraycopy(copyMemoryArr, 0, memoryPayload2, memoryPayload2.length-index, index) ;
                                        System.arraycopy(copyMemoryArr, index, memoryPayload2, 0, memoryPayload2.length-index) ;
                                    }

                                    ndef.close();

                                    // The KiFormat instance is not kept, so any parsed result must
                                    // come from its constructor's side effects.
                                    new KiFormat(isMultiple && offsetIndex > 0?memoryPayload2:copyMemoryArr, isMultiple);

                                    ProductRef.select_type= PID.KI.ordinal();
                                }
                                ndef.close();

                            }catch (Exception e){
                                Log.d("Ki8186Write", "Exception0:" + e);
                                try { ndef.close(); } catch (Exception ignored) { }
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                        }else{
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }
                    }else{
                        publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                        return null;
                    }
                }
                // The frame is 26 bytes when memory clearing is enabled. Every byte not set below,
                // including 24-25, stays zero.
                int len =isClearMemory?26:24;
                byte[] byWriteData = new byte[len];
                Date date = new Date();
                // Date.getYear counts from 1900, so subtracting 100 gives years since 2000.
                // getMonth is zero-based, hence the +1.
                byWriteData[0] = (byte) (date.getYear() - 100);
                byWriteData[1] = (byte) (date.getMonth() + 1);
                byWriteData[2] = (byte) date.getDate();
                byWriteData[3] = (byte) date.getHours();
                byWriteData[4] = (byte) date.getMinutes();
                byWriteData[5] = (byte) date.getSeconds();

                // Beep goes in bit 1 and main-memory read in bit 0. For example, beep on with read
                // 1 gives 0x03, and beep off with read 1 gives 0x01.
                byWriteData[6] = (byte) ((isBeep?1:0)<<1|isReadMainMemory);
                Log.d("isBeep","result:"+byWriteData[6]);

                // The hour sits in the low bits and bit 7 flags the reminder. For example, hour 8
                // with the reminder on gives 0x88, and with it off gives 0x08.
                byWriteData[8] = (byte) (reminder1?al1Hr|0x80:al1Hr);
                byWriteData[9] = (byte) al1Min;
                byWriteData[10] = (byte) (reminder2?al2Hr|0x80:al2Hr);
                byWriteData[11] = (byte) al2Min;
                byWriteData[12] = (byte) (reminder3?al3Hr|0x80:al3Hr);
                byWriteData[13] = (byte) al3Min;
                byWriteData[14] = (byte) (reminder4?al4Hr|0x80:al4Hr);
                byWriteData[15] = (byte) al4Min;

                int offset = KiRef.Offset_c;
                byte offsetSize = (byte)Math.abs(offset);
                // two's complement for negative offsets
                byte offsetByte = offset < 0 ? (byte)((offsetSize^0xff)+1) : offsetSize;

                byWriteData[16] = (byte)0x99;
                byWriteData[17] = offsetByte;

                // Scale true writes 0x00 and false writes 0x01.
                byWriteData[23] = (byte) (ProductRef.Scale?0x00:0x01);

                // APDU header: UPDATE BINARY at offset 0x54
                byte[] copyArr = new byte[byWriteData.length + 5];
                copyArr[0] = 0x00;
                copyArr[1] = (byte) 0xd6;
                copyArr[2] = 0x00;
                copyArr[3] = 0x54;
                // The length byte matches the data length (24 or 26), so the full command is 29 or
                // 31 bytes.
                copyArr[4] = (byte) (len);
                int w=0;
                // Copies the data in after the five header bytes.
                for (w = 5; w < len+5; w++)
                {
                    copyArr[w] = byWriteData[w-5];
                }
                // A fresh connection is needed because each ReadBlock call closed its own.
                isoDep.connect();
                try {
                    Log.d("isBeep92","copyArr:"+Helper.getHexStr(copyArr));
                    if (isoDep.isConnected())
                    {
                        byte[] readBA = isoDep.transceive(copyArr);
                        Log.d("isBeep92",""+Helper.getHexStr(readBA));
                        // A response that Helper.isStatusOk rejects is turned into an exception,
                        // so it is reported as NFC_WRITE_FAIL.
                        if (!Helper.isStatusOk(readBA))
                            throw new Exception("status: " + Helper.getHexStr(readBA));
                        Log.d("isBeep92","------------------------------------------");
                    }
                }catch (Exception e){
                    Log.d("isBeep92","Exception: "+e);
                    try { isoDep.close(); } catch (Exception ignored) { }
                    publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                    return null;
                }
                isoDep.close();
                // GET_DATA is reported when memory was read, so the UI also moves to the result
                // screen. Otherwise only write success is shown.
                publishProgress(isReadMemory?NFCV.GET_DATA.ordinal():NFCV.NFC_WRITE_SUCCESS.ordinal());
                return null;
            }catch (Exception e){
                Log.d("Ki8186Write", "Exception: "+e);
                publishProgress(NFCV.RETRAY.ordinal());
                return null;
            }
        }else{
            publishProgress(NFCV.RETRAY.ordinal());
            return null;
        }
    }


    /**
     * Left empty because every outcome is already delivered through publishProgress.
     */
    @Override
    protected void onPostExecute(final SPW41004B result)
    {

    }

    @Override
    protected void onProgressUpdate(Integer... nTypeNum)
    {
        // The value is mapped back through NFCV.values(), so publishProgress must only be given
        // NFCV ordinals.
        switch(NFCV.values()[nTypeNum[0]]) {
            case NFC_WRITE_SUCCESS:
                Toast.makeText(context,"NFC write success !!",Toast.LENGTH_SHORT).show();
                break;
            // Besides the toast, sends the voice result through the service messenger and switches
            // the shared screen_type to RESULT.
            case GET_DATA:
                Toast.makeText(context,"NFC write success !!",Toast.LENGTH_SHORT).show();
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
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break;
            case CLOSE_DIALOG:
                MyDialog.cancel();
                break;
            // Covers RETRAY, NFC_WRITE_FAIL and any other value: shows the retry toast and closes
            // MyDialog.
            default:
                Toast.makeText(context," Retry again !!",Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
        }
    }

    /**
     * Sends a READ BINARY APDU (ISO 7816-4 instruction 0xB0) and returns an array of exactly myLen
     * bytes. A shorter response leaves a zero tail, a longer one makes arraycopy throw and returns
     * null, and any error also returns null. A non-positive myLen returns an empty array without
     * touching the tag. Each call connects and closes its own IsoDep.
     */
    private static byte[] ReadBlock(Tag tag, int myStart, int myLen)
    {
        byte[] result = new byte[myLen];
        IsoDep isoDep = IsoDep.get(tag);
        try
        {
            if (myLen > 0)
            {
                isoDep.connect();
                if (isoDep.isConnected())
                {
                    // (byte)myStart keeps only the low 8 bits, so start must be 0-255; 134 is sent
                    // as 0x86.
                    byte[] NFCCmd = new byte[] { 0x00, (byte)0xB0, 0x00, (byte)myStart, (byte)myLen };
                    byte[] readBA = isoDep.transceive(NFCCmd);
                    if (!Helper.isStatusOk(readBA))
                        throw new Exception("status: " + Helper.getHexStr(readBA));

                    // strip the two status bytes
                    byte[] cmdData = new byte[readBA.length -2 ];
                    System.arraycopy(readBA, 0, cmdData, 0, cmdData.length);

                    Log.d("readBlock","result: "+Helper.getHexStr(cmdData));
                    Log.d("readBlock","start: "+myStart);
                    Log.d("readBlock","len: "+myLen);
                    System.arraycopy(cmdData, 0, result, 0, cmdData.length);
                }
                isoDep.close();
            }
        } catch (Exception e)
        {
            result = null;
            Log.d("readBlock","Exception: "+e);
            try { if (isoDep != null) isoDep.close(); } catch (Exception ignored) { }
        }
        return result;
    }
}
