/*
 * Writes the edited user's UID to an NFC tag off the UI thread and reports the outcome back on it.
 * doInBackground resolves and saves the user from ProductRef.editingUser, then reads the tag's
 * first NDEF record. Only when byte 3 of that payload is 't' does it replace the tag content with
 * a 17-byte record. Every outcome travels as an NFCV ordinal through publishProgress to
 * onProgressUpdate, which shows toasts and closes MyDialog dialogs; the task's own result is
 * always null.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import evvavik.NFCV;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.pub.User;

public class KD1481_NDEFWrite extends AsyncTask<Void, Integer, SPW41004B> {

    EvvaVikActivity context;
    private Parcelable[] rawMsgs;
    private Tag tag;
    private User mEditingUser = null;
    

    public KD1481_NDEFWrite(EvvaVikActivity context, Tag tag){
        this.context = context;
        this.tag = tag;
    }

    @Override
    protected void onPreExecute() {
    	Log.i("MyD64write", "onPreExecute ");

    }

    @Override
    protected SPW41004B doInBackground(Void... params) {

        // Payload layout: bytes 0–4 copied from the tag, 5 a check byte, 6–8 three fixed bytes, 9
        // the constant 0x03, and 10–16 the UID's first seven bytes.
        byte[] P_New = new byte[17*1];

        // Without an editing user, or with a null or empty last name or UID, the tag is never
        // touched and the UI is told to retry.
        if(ProductRef.editingUser!=null){
            mEditingUser = MyDialog.getEditingUser(ProductRef.editingUser);
            mEditingUser.save(context); //KD1481需即時儲存DB，檔後讀取才會及時顯示

            Log.d("MyD64write","getLastName: " + mEditingUser.getLastName());
            Log.d("MyD64write","getUid: " + mEditingUser.getUid());

            if( mEditingUser.getLastName()!=null && mEditingUser.getUid()!=null && !mEditingUser.getLastName().equals("") &&
                    !mEditingUser.getUid().equals("") ){
            }
            else{
                publishProgress(NFCV.RETRAY.ordinal());
                return null;
            }
        }
        else{
            Log.d("MyD64write","mEditingUser is null");
            publishProgress(NFCV.RETRAY.ordinal());
            return null;
        }        
         
        Ndef ndef = null;
        try {
        ndef = Ndef.get(tag);
        ndef.connect();

            NdefMessage msg = ndef.getNdefMessage();
            // Only the first record is read; a tag with no NDEF support, no message or no records
            // throws here and ends in the RETRAY branch of the catch.
            NdefRecord firstRecord = msg.getRecords()[0];
            byte[] payload = firstRecord.getPayload();
            Log.d("MyD64write", "nfcData: "+ Helper.getHexStr(payload));

            if(payload!=null){
                //===========1st step check is write true size======//
                        //check is new chip when first time use
                if (payload[3] == 't'){
                    //=======copy new chip ,default info from chip
                    System.arraycopy(payload, 0, P_New, 0, 5);
                    //=======plus current data，10~16
                    String myUidStr =  mEditingUser.getUid();
                    
                    //that is firt words is 0-9, capital letters, small letters are supported.
                    if(!isKD1481Format(myUidStr)){
                    	// A UID whose first seven bytes are not all ASCII letters or digits is
                    	// rejected before anything is written.
                    	publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
                    	return null;
                    }

                    Log.d("MyD64write","myUidStr:"+myUidStr.length());
                    
                    byte B1=0x12,B2=0x34,B3=0x56;
                    byte arr[] = new byte[]{B1,B2,B3};

                    // Reading back from arr leaves B1, B2 and B3 at 0x12, 0x34 and 0x56, so bytes
                    // 6–8 are the same on every write.
                    B1 = arr[0];
                    B2 = arr[1];
                    B3 = arr[2];
                    Log.d("MyD64write","arr:" + Helper.getHexStr(arr));
                    Log.d("MyD64write","B1:" + B1);
                    Log.d("MyD64write","B2:" + B2);
                    Log.d("MyD64write","B3:" + B3);

                    // The check byte is 0x4B XORed with the three bytes: 0x4B^0x12=0x59,
                    // ^0x34=0x6D, ^0x56=0x3B, so P_New[5] is 0x3B.
                    P_New[5] = (byte) (0x4B ^ B1 ^ B2 ^ B3);
                    P_New[6] = B1;
                    P_New[7] = B2;
                    P_New[8] = B3;

                    P_New[9] = 0x03;

                    //String to byte
                    byte[] uid = mEditingUser.getUid().getBytes();

                    //byte array lentgth=7
                    byte[] rtn = new byte[7];//index 0~6
                    //arraycopy must < 7  要確保byte邊界不爆
                    System.arraycopy(uid, 0, rtn, 0, uid.length >= 8 ? 7 : uid.length);//byte從index=0 複製到 rtn byte從index=0

                    // rtn starts zeroed, so a short UID is padded: "abc" puts 'a','b','c' in bytes
                    // 10–12 and zeros in 13–16. A longer UID is cut to seven bytes, the same bytes
                    // isKD1481Format checked.
                    System.arraycopy( rtn,0,P_New,10, 7);

                    Log.d("MyD64write", "MyD64write:" + Helper.getHexStr(P_New));

                     NdefRecord[] records = {new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], P_New)};

                      // The new message replaces everything on the tag; success is published only
                      // if both the write and the close return without throwing.
                      ndef.writeNdefMessage(new NdefMessage(records));
                      ndef.close();
                      publishProgress(NFCV.NFC_WRITE_SUCCESS.ordinal());
                }
                else{
                    publishProgress(NFCV.RETRAY.ordinal());
                }
            }

        } catch (Exception e) {
            //Foramt Error than retray again
            publishProgress(NFCV.RETRAY.ordinal());
            Log.e("MyD64write", "Exception:" + e);
        } finally {
            if (ndef != null && ndef.isConnected()) {
                try {
                    ndef.close();
                } catch (IOException e) {
                    Log.e("MyD64write", "close Exception:" + e);
                }
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread; the integer sent by publishProgress is mapped back to its NFCV
        // constant by ordinal.
        switch (NFCV.values()[values[0]]){
          
            case NFC_WRITE_SUCCESS:
                MyDialog.ShowWriteSuccessKD1481Dialog();
                Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
                
            	// The toast and success dialog appear at once; two seconds later the timer
            	// dismisses dialog2 and, if showing, dialog, then cancels itself so its thread
            	// ends.
            	final Timer t = new Timer();
            	t.schedule(new TimerTask() {
            		@Override
            		public void run() {
            			if(MyDialog.dialog2 != null){
            				MyDialog.dialog2.dismiss();
            			}
            			if(MyDialog.dialog!=null && MyDialog.dialog.isShowing()){
            				MyDialog.dialog.dismiss();
            			}
            			t.cancel();
            		}

            	}, 2000);
            	
                break;
            case NFC_WRITE_FAIL:
            	Toast.makeText(context, "UID format does not support writing !!", Toast.LENGTH_SHORT).show();
            	break;	
            case NO_DATA:
            	Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY) , Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                ProductRef.isInitFinished = true;
                break;
            case RETRAY:
                Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            default:

        }
    }

    /**
     * Checks the first min(length, 7) bytes of the string's default-charset encoding, the same
     * bytes later written to the tag, and accepts only ASCII 0-9, A-Z and a-z. Example: "Ab3_xyz"
     * fails at '_', while "ABCDEFG!" passes because '!' is the eighth character. Null or empty
     * gives false.
     */
    public static boolean isKD1481Format(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }

        // 只檢查前 7 位（不足 7 位就檢查全部）
        int checkLength = Math.min(str.length(), 7);

        // 取出字串的 byte 陣列
        byte[] strBytes = str.getBytes();

        // 複製到新的 byte 陣列
        byte[] rtn = new byte[checkLength];
        System.arraycopy(strBytes, 0, rtn, 0, checkLength);

        // 檢查是否都是 0-9、A-Z 或 a-z
        boolean isValid = true;
        for (int i = 0; i < rtn.length; i++) {
            if (!((rtn[i] >= '0' && rtn[i] <= '9') ||
                    (rtn[i] >= 'A' && rtn[i] <= 'Z')||
                    (rtn[i] >= 'a' && rtn[i] <= 'z') )) {
                isValid = false;
                break;
            }
        }

        return isValid;
    }


}
