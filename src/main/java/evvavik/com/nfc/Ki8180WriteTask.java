/*
 * Background task that reads the first NDEF record from a tag and checks the model name and a
 * write bit. It then writes back a rebuilt record stamped with the current time and
 * preference-driven flags. When memory reading is enabled, it cuts 8-byte records from the data
 * read before the write, puts them in order and hands them to KiFormat. Every outcome is reported
 * by publishProgress as an NFCV ordinal, and onProgressUpdate shows it on the UI thread. The task
 * result is always null.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.Arrays;
import java.util.Date;

import evvavik.NFCV;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KiFormat;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.transfer.KiTransfer;

public class Ki8180WriteTask extends AsyncTask<Void, Integer, SPW41004B> {
    Tag tag;
    Messenger mServiceMessenger;
    EvvaVikActivity context;

    public Ki8180WriteTask(EvvaVikActivity context, Messenger messenger, Tag tag) {
        this.mServiceMessenger = messenger;
        this.context = context;
        this.tag = tag;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected SPW41004B doInBackground(Void... params) {

        Ndef ndef = Ndef.get(tag);
        if(ndef != null) {
            // Preference keys combine "read_mem" or "clear_mem" with a mode name or the selected
            // type. read_mem defaults to true, the others to false.
            boolean read_mem_3 = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "read_mem"+KiTransfer.INITMode.get(3).toString(), false);
            boolean read_mem_4 = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "read_mem"+KiTransfer.INITMode.get(4).toString(), false);
            boolean read_mem = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "read_mem"+ ProductRef.select_type, true);
            boolean isClear = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "clear_mem"+ ProductRef.select_type, false);
            Log.d("Ki8180WriteTask","isClear:"+isClear);
            try {
                ndef.connect();
                NdefMessage msg = ndef.getNdefMessage();
                if(msg!=null) {
                    byte data[] = msg.getRecords()[0].getPayload();
                    // Byte 5 sets how far the payload is shifted in memoryPayload; values above 15
                    // become 9. After the shift memoryPayload[k] equals data[k - byHead], and the
                    // first byHead bytes stay zero.
                    short byHead = (short) (data[5] & 0xFF);
                    if (byHead > 15) {
                        byHead = 9;
                    }
                    byte memoryPayload[] = new byte[data.length + byHead];
                    System.arraycopy(data, 0, memoryPayload, byHead, data.length);
                    // Only the low nibble of byte 128 is used: bit 1 selects the multi-record
                    // layout and bit 2 must be set for writing.
                    byte Lock = (byte)(memoryPayload[128] & 0b00001111);
                    byte checkBit = 0x02;
                    byte multipleBit = (byte) (Lock & checkBit);
                    checkBit = 0x04;
                    byte Write = (byte) (Lock & checkBit);
                    boolean isWrite;
                    if(Write == 0x04) {
                        isWrite = true;
                    } else {
                        isWrite = false;
                    }
                    Log.d("Ki8180WriteTask","isWrite:"+isWrite);
                    String dataHex = Helper.getHexStr(data);
                    String[] nfcData = dataHex.split(" ");
                    for (int i = 0; i < nfcData.length; i++) {
                        Log.d("Ki8180WriteTask", "nfcData[" + i + "]: " + nfcData[i]);
                    }
                    byte[] model = new byte[7];
                    // Seven bytes at 47-53 are decoded with the default charset and must read
                    // exactly "KI-8180".
                    System.arraycopy(memoryPayload, 47, model, 0, model.length);
                    String modelName = new String(model);
                    if ((modelName.equals("KI-8180")) && isWrite) {
                        // Overwrites byte 5 with data[6]^data[7]^data[8]^0x4b; memoryPayload was
                        // already built from the old value. For example, 0x01, 0x02, 0x03 give
                        // 0x4b. Sign extension of the bytes does not change the low byte kept by
                        // the cast.
                        int errcount = (int) data[6] ^ data[7];
                        errcount = errcount ^ data[8] ^ 0x4b;
                        data[5] = (byte) (errcount);

                        Date dateCurrent = new Date();
                        // getYear counts from 1900, so subtracting 100 gives years since 2000;
                        // getMonth is zero-based, hence the +1.
                        int year = dateCurrent.getYear();
                        int month = (dateCurrent.getMonth()) + 1;
                        int date = dateCurrent.getDate();
                        int hour = dateCurrent.getHours();
                        int min = dateCurrent.getMinutes();
                        int sec = dateCurrent.getSeconds();
                        data[78] = (byte) (year - 100);
                        data[79] = (byte) month;
                        data[80] = (byte) date;
                        data[81] = (byte) hour;
                        data[82] = (byte) min;
                        data[83] = (byte) sec;

                        // Byte 84 holds 1 when mode 4 reading is on, and byte 88 sets bit 7 for
                        // mode 3; bytes 85-100 are fixed values.
                        if (read_mem_4) {
                            data[84] = (byte) 0x01;
                        } else {
                            data[84] = (byte) 0x00;
                        }
                        data[85] = (byte) 0x00;
                        data[86] = (byte) 0x00;
                        data[87] = (byte) 0x00;
                        data[88] = (read_mem_3) ? (byte) 0x80 : (byte) 0x00;
                        data[89] = (byte) 0x00;
                        data[90] = (byte) 0x00;
                        data[91] = (byte) 0x00;
                        data[92] = (byte) 0x00;
                        data[93] = (byte) 0x00;
                        data[94] = (byte) 0x99;
                        data[95] = (byte) 0x00;
                        data[96] = (byte) 0x00;
                        data[97] = (byte) 0x00;
                        data[98] = (byte) 0x00;
                        data[99] = (byte) 0x00;
                        data[100] = (byte) 0x00;

                        //產品旗標
                        data[101] = (ProductRef.Scale) ? (byte) 0x00 : (byte) 0x01;

                        // The rebuilt payload has 102 bytes, or 104 with two trailing zeros when
                        // clearing. The source must then reach index 103, or the exception path
                        // reports RETRAY.
                        int aryLen = 102;
                        if (isClear) {
                            aryLen = 104;
                        }
                        byte newData[] = new byte[aryLen];
                        // Pre-filling with 0xFF leaves bytes 9-32 and 66-77 as 0xFF. Bytes 0-8 and
                        // 78 onward are copied in place, while 30-62 move to 33-65.
                        Arrays.fill(newData, (byte) 0xFF);
                        if (isClear) {
                            data[102] = (byte) 0x00;
                            data[103] = (byte) 0x00;
                        }
                        System.arraycopy(data, 0, newData, 0, 9);
                        byte modify[] = new byte[33];
                        System.arraycopy(data, 30, modify, 0, 33);
                        System.arraycopy(modify, 0, newData, 33, modify.length);
                        System.arraycopy(data,78,newData,78,aryLen-78);

                        // A single well-known text record with an empty id, carrying the raw bytes
                        // as payload.
                        NdefRecord records[] = {new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                                NdefRecord.RTD_TEXT,
                                new byte[0],
                                newData)};
                        NdefMessage ndefMessage = new NdefMessage(records);
                        ndef.writeNdefMessage(ndefMessage);
                        // Closing here releases the tag before the memory is parsed; the finally
                        // block closes again and ignores any error.
                        ndef.close();

                        // Memory is parsed from memoryPayload, which holds what was read before
                        // the write.
                        if (read_mem) {
                            // Record count sits at byte 108 and ring offset at 109. A count of 0
                            // means no data, and a count or offset of 240 or more is reported as
                            // RETRAY.
                            int memory_offset = ((int) memoryPayload[109] & 0xFF);
                            int current_memory_count = ((int) memoryPayload[108] & 0xFF);
                            if (current_memory_count == 0) {
                                publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                                return null;
                            } else if (current_memory_count >= 240) {
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            } else if (memory_offset >= 240) {
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                            Helper.getHexStr(memoryPayload);
                            // Little-endian start address: low byte at 134, high at 135, so 0x90
                            // and 0x00 give 144.
                            int memoryLenStartAddress = (((int) memoryPayload[135] & 0xFF) * 256) + ((int) memoryPayload[134] & 0xFF);
                            int memoryLenEndAddress, memoryLength;
                            // Multi-record mode takes all count*8 bytes: count 3 from 144 spans
                            // 144-167, 24 bytes. Otherwise only the last 8-byte record is taken,
                            // which for count 3 is 160-167.
                            if(multipleBit == 0x02){
                                memoryLenEndAddress = (current_memory_count * 8) + memoryLenStartAddress - 1;
                                memoryLength = memoryLenEndAddress - memoryLenStartAddress + 1;
                            } else {
                                memoryLenStartAddress += (current_memory_count - 1) * 8;
                                memoryLenEndAddress = memoryLenStartAddress + 7;
                                memoryLength = memoryLenEndAddress - memoryLenStartAddress + 1;
                            }
                            byte memoryPayload2[] = new byte[memoryLength];
                            // If the range runs past memoryPayload, arraycopy throws and the catch
                            // reports RETRAY.
                            System.arraycopy(memoryPayload, memoryLenStartAddress, memoryPayload2, 0, memoryLength);
                            // ring buffer: rotate so the record at memory_offset comes first
                            byte rightMemoryPayload[] = new byte[memoryPayload2.length];
                            // With offset 1 and 24 bytes, length is 8 and diffValue 16: bytes 8-23
                            // move to the front and 0-7 to the end. An offset beyond the record
                            // count makes diffValue negative, arraycopy throws and the result is
                            // RETRAY.
                            if (multipleBit == 0x02 && memory_offset != 0) {
                                Log.d("memoryPayload2", "index:" + memory_offset + "---------------------------------------------");
                                int length = memory_offset * 8;
                                int diffValue = rightMemoryPayload.length - length;
                                System.arraycopy(memoryPayload2, length, rightMemoryPayload, 0, diffValue);
                                System.arraycopy(memoryPayload2, 0, rightMemoryPayload, diffValue, length);
                            } else {
                                System.arraycopy(memoryPayload2, 0, rightMemoryPayload, 0, memoryPayload2.length);
                            }
                            byte[] kiPayload;
                            // Only the multi-record layout uses the rotated copy; a single record
                            // is passed as read.
                            if (multipleBit == 0x02)
                                kiPayload = rightMemoryPayload;
                             else
                                kiPayload = memoryPayload2;
                            // The KiFormat instance is not kept by this task; it receives the
                            // payload and whether the multi-record layout applies.
                            new KiFormat(kiPayload, (multipleBit == 0x02));
                            publishProgress(NFCV.GET_DATA.ordinal());
                        } else {
                            publishProgress(NFCV.NFC_WRITE_SUCCESS.ordinal());
                        }
                        return null;
                    } else {
                        // Reached when the model differs or write bit 2 is clear; nothing is
                        // written.
                        publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                        return null;
                    }
                } else {
                    // An empty tag with no NDEF message is reported as RETRAY.
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
            } catch (Exception e) {
                Log.d("Ki8180WriteTask", "Exception:" + e);
                publishProgress(NFCV.RETRAY.ordinal());
                return null;
            } finally {
                try {
                    ndef.close();
                } catch (Exception ignored) {
                }
            }
        } else {
            Log.d("Ki8180WriteTask", "ndef is null");
            publishProgress(NFCV.RETRAY.ordinal());
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Turns the published ordinal back into its NFCV constant, so values must come from
        // NFCV.ordinal().
        switch (NFCV.values()[values[0]]) {
            case CLOSE_DIALOG: {
                MyDialog.cancel();
                break;
            }
            case GET_DATA: {
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                try {
                    new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Successful data reading switches the shared screen state to the result screen
                // after the voice message is sent.
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                break;
            }
            case NFC_WRITE_SUCCESS: {
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                break;
            }
            case WRITE_UID_FAIL: {
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.unsupport_nfc_write), Toast.LENGTH_SHORT).show();
                break;
            }
            case NO_DATA_TO_MAIN: {
                Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break;
            }
            // RETRAY and any other unlisted value show a retry toast and close the dialog.
            default: {
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            }
        }
    }

    /**
     * Nothing runs here; all outcomes are handled in onProgressUpdate because doInBackground
     * returns null.
     */
    @Override
    protected void onPostExecute(SPW41004B result) {

    }
}
