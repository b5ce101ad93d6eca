/*
 * Confirms that four bytes at a caller-given offset stay the same across tag reads. equals()
 * copies those bytes from the current payload, reads the tag's first NDEF record and drops its
 * first three bytes. It stores the result as the new current payload and compares the same four
 * bytes. It stops on the first match or after three reads, 300 ms apart, and returns true only if
 * a match occurred and the stored payload's first byte has both 0x30 bits set.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.SystemClock;
import android.util.Log;

public class D64_CheckFunction {
    private Tag tag;
    private byte [] payload;
    private int index;

    /**
     * index + 4 must not exceed the payload length, because the copy in equals() runs outside any
     * try block.
     */
    public D64_CheckFunction(Tag tag,byte [] currentPayload , int index){
        this.tag = tag;
        this.index = index;
        setPayload(currentPayload);
    }

    /**
     * Takes no argument, so it does not override Object.equals.
     */
    public boolean equals(){
        int i = 1;
        boolean isSuccess = false;
        String TAG2 = "D64_CheckFunction";
        Log.d(TAG2,"start");
        Log.d(TAG2,"----------------------------------------------");
        while (true)
        {
            // Each round compares against the most recent successful read, not against the
            // constructor's payload.
            byte[] nfcData1 = getPayload();
            Log.d(TAG2,"nfcData1:"+Helper.getHexStr(nfcData1));
            byte [] payload  = null;
            byte[] buf1 = new byte[4];
            byte[] buf2= new byte[4];
            System.arraycopy(nfcData1, index, buf1, 0, 4);
            Ndef ndef = Ndef.get(tag);
            try
            {
                if (ndef != null)
                {
                    ndef.connect();
                    NdefMessage ndefMessage = ndef.getNdefMessage();
                    if (ndefMessage != null)
                    {
                        NdefRecord ndefRecord = ndefMessage.getRecords()[0];
                        payload  = ndefRecord.getPayload();
                    }
                }
            }
            catch (Exception e)
            {
                //连接失败
                Log.d(TAG2,"Exception: "+e);
            }
            finally
            {
                if (ndef != null)
                {
                    try
                    {
                        ndef.close();
                    }
                    catch (Exception e)
                    {
                        Log.d(TAG2,"Exception: "+e);
                    }
                }
            }
            if(payload !=null){
                // The first three record bytes are dropped, so index counts from the fourth byte
                // of the record.
                byte[] nfcData = new byte[payload.length - 3];
                System.arraycopy(payload, 3, nfcData, 0, nfcData.length);
                System.arraycopy(nfcData, index, buf2, 0, 4);
                // Stored even when the bytes differ, so the next round compares against this
                // newest read.
                setPayload(nfcData);
                Log.d(TAG2,"result  :"+Helper.getHexStr(nfcData));
                Log.d(TAG2+"0923","buf1  :"+Helper.getHexStr(buf1));
                Log.d(TAG2+"0923","buf2  :"+Helper.getHexStr(buf2));
                if(buf1[0] == buf2[0] && buf1[1] == buf2[1] && buf1[2] == buf2[2] && buf1[3] == buf2[3]){
                    isSuccess = true;
                    i = 3;
                    Log.d(TAG2,"result:"+(buf1[0] & 0x30));
                }

            }
            // i starts at 1 and a match forces it to 3, so there are at most three reads and two
            // 300 ms pauses.
            if (i >= 3){
                break;
            }
            else
            {
                i++;
                SystemClock.sleep(300);
                Log.d(TAG2,"----------------------------------------------"+i);
            }
        }
        Log.d(TAG2,"isOk:"+isSuccess);

        // Tests the last stored payload, or the constructor's one if every read failed. 0x35 masks
        // to 0x30 and passes, while 0x25 masks to 0x20 and fails.
        return  (getPayload()[0] & 0x30) ==0x30 && isSuccess;
    }

    private void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
