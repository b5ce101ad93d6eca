/*
 * Checks a D64P1B tag payload and, if it is not yet acceptable, reads the tag again until it is.
 * The constructor decodes flag bits in byte 17 and three digit nibbles in bytes 18 to 20 into a
 * temperature, and sets isSuccess and isLastMemory. ReadPayload returns the given payload
 * untouched when both flags are true. Otherwise it polls the tag's first NDEF record up to seven
 * times, 200 ms apart, and returns the first payload that passes the same checks, or null.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.SystemClock;
import android.util.Log;

public class D64P1B_ReadThread
{

    private Tag tag;
    private byte[] payload;
    // for  D64P1B
    private boolean isSuccess;
    /**
     * Set from bit 0x4 of byte 17; together with isSuccess it decides whether ReadPayload touches
     * the tag at all.
     */
    private boolean isLastMemory;

    /**
     * The payload must hold at least 21 bytes, since bytes 17 to 20 are read without a length
     * check.
     */
    public D64P1B_ReadThread(byte[] nfcData1,Tag tag){
        payload = nfcData1;
        this.tag = tag;
        isLastMemory = (byte) (nfcData1[17] & 0xF & 0x4) == (byte) 0x4;
        boolean isScalar = (byte) (nfcData1[17] & 0xF & 0x2) == (byte) 0x2;
        boolean templeOver1000 =(byte)(nfcData1[17] & 0xF & 0x1) == (byte)0x1;
        int finalTemp = getD64P1BTemp(nfcData1);
        if(isScalar){
            // Bounds compare against the decimal value built from the digits: 0x140 to 0x1B7 is
            // 320 to 438 in scale mode, so digits 3,5,0 (350) pass and 4,4,0 (440) fail.
            isSuccess = finalTemp >= 0x140 && finalTemp < 0x1B7;
            // In scale mode getD64P1BTemp ignores the 0x1 flag, so a set flag is rejected outright
            // here instead.
            if(templeOver1000)
                isSuccess = false;
        }else{
            // Without scale the accepted range is 896 to 1109, so digits 0,5,0 with the 0x1 flag
            // give 1050 and pass, while 9,0,0 give 900 and pass only without it.
            isSuccess = finalTemp >= 0x380 && finalTemp < 0x456;
        }
        // each digit nibble must be 0-9
        byte firstByte  = (byte) (nfcData1[18]&0xF);
        byte secondByte = (byte) (nfcData1[19]&0xF);
        byte thirdByte  = (byte) (nfcData1[20]&0xF);
        // Runs after the range test and overrides it, so a nibble of 10 or more fails even if the
        // computed value fell inside the range.
        if((firstByte >9)||(secondByte > 9)||(thirdByte > 9)){
            isSuccess = false;
        }
        Log.d("D64P1B","scale:"+isScalar);
        Log.d("D64P1B","isSuccess 1:"+isSuccess);
        Log.d("D64P1B","isLastMemory 1:"+isLastMemory);
        Log.d("D64P1B","getD64P1BTemp 1:"+getD64P1BTemp(nfcData1));
        Log.d("D64P1B", "D64P1B  pre : " + Helper.ConvertHexByteArrayToString(payload));
    }

    public byte[] ReadPayload(){
        int retry = 0;
        // When both flags are already true, no tag I/O happens and the constructor's payload is
        // returned.
        if(!isLastMemory || !isSuccess){
            Log.d("D64P1B","run2");
            while (true){
                Ndef ndef1 = null;
                // A failure anywhere from here to reading the first record is caught below and
                // counts as one attempt.
                ndef1 = Ndef.get(tag);
                try
                {
                    ndef1.connect();
                    NdefMessage ndefMessage = ndef1.getNdefMessage();
                    NdefRecord record = ndefMessage.getRecords()[0];
                    byte[] nfcData1 = record.getPayload();
                    boolean scalar = (byte)(nfcData1[17] & 0xF & 0x2) == (byte)0x2;
                    isLastMemory = (byte) (nfcData1[17] & 0xF & 0x4) == (byte) 0x4;
                    boolean templeOver1000 =(byte)(nfcData1[17] & 0xF & 0x1) == (byte)0x1;
                    int finalTemp = getD64P1BTemp(nfcData1);
                    if(scalar){
                        isSuccess = finalTemp >= 0x140 && finalTemp < 0x1B7;
                        if(templeOver1000)
                            isSuccess = false;
                    }else{
                        isSuccess = finalTemp >= 0x380 && finalTemp < 0x456;
                    }

                    // each digit nibble must be 0-9
                    byte firstByte  = (byte) (nfcData1[18]&0xF);
                    byte secondByte = (byte) (nfcData1[19]&0xF);
                    byte thirdByte  = (byte) (nfcData1[20]&0xF);
                    if((firstByte >9)||(secondByte > 9)||(thirdByte > 9)){
                        isSuccess = false;
                    }
                    // Only a payload that passes both checks ends the loop early; break still runs
                    // the finally block, so the connection is closed.
                    if(isSuccess && isLastMemory){
                        payload = nfcData1;
                        break;
                    }
                    Log.d("D64P1B","isSuccess 2:"+isSuccess);
                    Log.d("D64P1B","getD64P1BTemp 2:"+getD64P1BTemp(nfcData1));
                }
                catch (Exception e)
                {
                    Log.d("D64P1B","Exception:"+e);
                    // A failed read clears the result; it is only set again by a passing read.
                    payload= null;
                }
                finally
                {
                    if (ndef1 != null) {
                        try {
                            ndef1.close();
                        } catch (Exception e) {
                            Log.d("D64P1B","Exception:"+e);
                        }
                    }
                }
                // retry is tested after each read, so reads happen at retry 0 through 6, which is
                // seven attempts with six 200 ms pauses, before giving up with null.
                if(retry > 5){
                    payload= null;
                    break;
                }
                retry ++;
                SystemClock.sleep(200);
            }
        }
        else{
            Log.d("D64P1B","run1");
        }
        Log.d("D64P1B","retry:"+retry);
        return payload;
    }

    /**
     * Builds a three-digit number from the low nibbles of bytes 18, 19 and 20 as hundreds, tens
     * and units: 3,2,5 gives 325. Without the scale flag, bit 0x1 adds 1000, so 0,8,0 gives 1080.
     */
    public int getD64P1BTemp(byte[] nfcData1){
        boolean scalar = (byte)(nfcData1[17] & 0xF & 0x2) == (byte)0x2;
        boolean templeOver1000 =(byte)(nfcData1[17] & 0xF & 0x1) == (byte)0x1;
        byte secondByte  = (byte) (nfcData1[18]&0xF);
        byte firstByte = (byte) (nfcData1[19]&0xF);
        byte thirdByte   = (byte) (nfcData1[20]&0xF);
        if(scalar){
            return secondByte *100+firstByte *10+thirdByte;
        }else{
            if(templeOver1000)
                return 1000+secondByte *100+firstByte *10+thirdByte;
            else
                return secondByte *100+firstByte *10+thirdByte;
        }


    }
}
