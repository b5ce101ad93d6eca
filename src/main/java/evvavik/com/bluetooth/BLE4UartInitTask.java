/*
 * Pushes the phone's alarm and clock settings to a Bluetooth UART device in the background, then
 * either reports the outcome or hands off to BLE4UartTask. doInBackground builds two command
 * frames from resource int arrays patched with ProductRef values, wraps each with RayCRC and sends
 * it through WriteUartCmd. WriteUartCmd posts to the service Messenger and polls
 * ProductRef.bleCmdFinished and bleRecData, which another thread fills. Progress travels as an
 * NFCV ordinal cast to a byte, and onProgressUpdate turns it into dialogs or toasts on the UI
 * thread. ProductRef.testUARTBus is false from construction until onPostExecute.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Date;

import evvavik.NFCV;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.data.fromat.KpFormat_uart;
import evvavik.misc.RayCRC;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.POP;

public class BLE4UartInitTask extends AsyncTask<Void, Byte, Void> {
    UiListFrame context;
    int type_mode;
    String readMSg;
    ArrayList<KpFormat_uart> kpSaveData;
    EPromInfoBLE device = null;
    BluetoothDevice bleDevice;
    Messenger mServiceMessenger;
    boolean isReadMem = true;
    boolean isTaskErr = false;

    /**
     * Clears ProductRef.testUARTBus when the task is built, not when it runs; onPostExecute sets
     * it back.
     */
    public BLE4UartInitTask (UiListFrame context, Messenger mService) {
        this.context = context;
        ProductRef.testUARTBus = false;
        mServiceMessenger = mService;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Closes any open dialog before BLE_WRITE opens the progress dialog with its Cancel
        // button.
        MyDialog.cancel ();
        publishProgress(( byte ) NFCV.BLE_WRITE.ordinal()) ;

        // Reads the clock once so both commands and ProductRef agree; getYear counts from 1900 and
        // getMonth from 0, hence the adjustments.
        Date date = new Date();
        ProductRef.YEAR = date.getYear ()+1900;
        ProductRef.MONTH = date.getMonth ()+1;
        ProductRef.DAY = date.getDate ();
        ProductRef.HOURS = date.getHours ();
        ProductRef.MINS = date.getMinutes ();


        // Slots 1 to 8 carry hour and minute pairs for the four alarms; the other slots keep their
        // values from the resource array.
        int [] switchBuffer = context.getResources().getIntArray(R.array.UartSetAlarmCmd);

        switchBuffer[ 1] = ProductRef.ALARM1_HR;
        switchBuffer[ 2] = ProductRef.ALARM1_MIN;

        switchBuffer[ 3] = ProductRef.ALARM2_HR;
        switchBuffer[ 4] = ProductRef.ALARM2_MIN;

        switchBuffer[ 5] = ProductRef.ALARM3_HR;
        switchBuffer[ 6] = ProductRef.ALARM3_MIN;

        switchBuffer[ 7] = ProductRef.ALARM4_HR;
        switchBuffer[ 8] = ProductRef.ALARM4_MIN;


        Log.d ("BLE4UartInitTask", "first command:"+ Helper.getHexStr( new RayCRC((byte)3, switchBuffer).getCmd ()) );

        // The result of the alarm write is not checked; only the time write below decides the
        // reported outcome.
        WriteUartCmd(( new RayCRC((byte)3,switchBuffer).getCmd ()));

        SystemClock.sleep(100);

        int [] timeBuffer = context.getResources().getIntArray(R.array.UartSetTimeCmd);

        // The year is sent as an offset from 1999, e.g. 2025 becomes 26.
        timeBuffer[ 1] = ProductRef.YEAR - 1999;
        timeBuffer[ 2] = ProductRef.MONTH;
        timeBuffer[ 3] = ProductRef.DAY;
        timeBuffer[ 4] = ProductRef.HOURS;
        timeBuffer[ 5] = ProductRef.MINS;
        timeBuffer[ 6] = date.getSeconds ();
        // Byte 7 starts from ALARM_ON_OFF and gains flag bits: 0x10 when ambient is on, 0x20 when
        // Scale is false, 0x40 in 12-hour mode. With ALARM_ON_OFF 1, ambient on, Scale false and
        // 12-hour on it is 0x01|0x10|0x20|0x40 = 0x71.
        timeBuffer[ 7] = ProductRef.ALARM_ON_OFF ;
        timeBuffer[ 7] = ProductRef.AMBIENT_ON_OFF ? timeBuffer[ 7] |0x10: timeBuffer[ 7] ;
        timeBuffer[ 7] = ProductRef.Scale ? timeBuffer[ 7] : timeBuffer[ 7] | 0x20;
        timeBuffer[ 7] = ProductRef.is12Hour.booleanValue() ? timeBuffer[ 7] | 0x40: timeBuffer[ 7] ;


        Log.d ("BLE4UartInitTask", "ProductRef.ALARM_ON_OFF:"+ ProductRef.ALARM_ON_OFF );
        Log.d ("BLE4UartInitTask", "second command:"+ Helper.getHexStr( new RayCRC((byte)3, timeBuffer).getCmd ()) );

        boolean timeWritten = WriteUartCmd(( new RayCRC((byte)3, timeBuffer).getCmd ()));

        SystemClock.sleep(100);

        // These per-product preferences are keyed by select_type. read_mem defaults to true, so
        // the hand-off below happens unless that preference was turned off.
        boolean ReadN = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "read_mem"+ProductRef.select_type, true);
        boolean isClear = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "clear_mem"+ProductRef.select_type, false);

        // KEY_INIT_OK has no case in onProgressUpdate, so a failed time write shows the default
        // Failure toast.
        NFCV result = timeWritten? NFCV.BLE_SUCCESS: NFCV.KEY_INIT_OK;

        Log.i("CurryCmd ","ReadN: "+ReadN);
        Log.i("CurryCmd ","isClear: "+isClear);

        SystemClock.sleep(1000);

        // With neither a memory read nor a clear requested, the task ends by reporting the result.
        // Otherwise BLE4UartTask is started from the main thread on the thread pool, and this task
        // publishes no result.
        if ( !ReadN && !isClear ){
            MyDialog.cancel ();
            publishProgress(( byte ) result.ordinal());
        }else {
            EvvaVikActivity.activity.runOnUiThread ( new Runnable() {
                @Override
                public void run() {
                    new BLE4UartTask ( (UiListFrame) ProductRef.cur_activity , mServiceMessenger ).executeOnExecutor ( AsyncTask.THREAD_POOL_EXECUTOR );
                }
            } );


        }

        return null;

    }



    /**
     * Sends memory command BIN and returns the first valid 11-byte reply frame, or null. Older
     * modules first get a reset command, then the RayCRC frame, each tried up to three times, and
     * the reply comes from UartCmd.Read. Gen2 modules get one combined UartCmd.Write with a 1300
     * ms wait, after a sleep of delay ms.
     */
    public byte [] ReadDataByUart(int [] BIN , int delay ){

        byte [] resetCmd = new byte[]{0x09, 0x00,0x00, 0x00};
        Log.i("BLE UART","--- 1 uart cmdsend");
        int retry ;
        byte[] cmd1 = new byte [0x0e];
        if ( !ProductRef.isGen2BTModule ) {
            boolean isOK = false;
            retry = 0;
            do {
                SystemClock.sleep ( 150 );
                isOK = UartCmd.Write ( mServiceMessenger, resetCmd );

                if ( isOK == false )
                    retry++;
            } while (true && isOK == false && retry < 3);

            if ( retry >= 3 )
                return null;

            Log.i ( "BLE UART", "--- 1 uart reset OK" );

            retry = 0;

            do {
                isOK = UartCmd.Write ( mServiceMessenger, (new RayCRC ( (byte) 3, BIN )).getCmd () );

                if ( !isOK )
                    retry++;
            } while (!ProductRef.isGen2BTModule && !isOK && retry < 3);

            if ( retry >= 3 )
                return null;

            Log.i ( "BLE UART", "--- 2 uart setMEM OK" );
        }else {

            // The Gen2 frame is opcode 0x03 followed by bytes 4 to 16 of the RayCRC frame, so that
            // frame must be at least 17 bytes long.
            byte[] cmd2 =  (new RayCRC ( (byte) 3, BIN )).getCmd ();
            cmd1 [0] = 0x03;
            for (int i = 1; i <0x0e ; i++) {
                cmd1[i] = cmd2[i+3];
            }
            SystemClock.sleep ( delay );


        }
        retry = 0;

        boolean isV = false;
        byte [] res = null  ;
        byte [] review = new byte[11];

        // The loop stops once any reply arrives, valid or not. Non-Gen2 modules therefore get a
        // second read only when the first returns null. Gen2 sets retry to 5, which allows exactly
        // one pass.
        while ( res == null && retry < 2 && !isV) {

            if ( !ProductRef.isGen2BTModule ) {
                res = UartCmd.Read ( mServiceMessenger ,20, 0);
            }else{
                retry = 5;
                res = UartCmd.Write(mServiceMessenger,cmd1,1300);
            }


            Log.d("DADADO",ProductRef.isGen2BTModule+"ReadDataByUart: read --"+Helper.getHexStr ( res )+"  /  "+Helper.getHexStr(cmd1));
            int checksum = 0;


            if(res !=null) {
                for (int start = 0; start < res.length; start++)  {
                    // a frame starts with '-': take 11 bytes, wrapping to the bytes before it when the buffer ends
                    if ( res[start] == 0x2D && res.length >= review.length ) {
                        // When the marker sits too close to the end, the missing bytes come from
                        // just before it: with 20 bytes and '-' at 15, bytes 15..19 and then 9..14
                        // are taken. The lowest index read is length - 11, which is never negative
                        // because length is at least 11.
                        int end = res.length - 1 - start;
                        for ( int i = 0; i < 11; i++ ) {
                            if ( i <= end ) {
                                review [i] = res[start + i];
                            } else {
                                review [i] = res[start - (11 - i)];
                            }
                        }


                        if(review[0] != 0x00){

                            // Offset 6 must hold 'A' before the checksum is tried; otherwise the
                            // scan moves on to the next '-'.
                            if(review[6] == 0X41){

                                // the frame is valid when its bytes sum to zero (mod 256)
                                checksum = 0;
                                for(int i = 0;i < 11;i++){
                                    checksum = checksum + (review[i] & 0xFF);
                                }

                                // E.g. bytes summing to 0x300 give 0 here and pass.
                                if ((checksum& 0xFF) == 0){
                                    isV = true;
                                }else {
                                    isV = false;
                                }

                                if (isV ) {
                                    return  review ;
                                }
                            }

                        }

                    }
                }
            }

            retry++;
            Log.i("BLE UART",retry+" --- 3 uart setMEM OK "+checksum);
            Log.v ( "ROB" , "resPonds-----------------------------------------------------------------------------" );
            Log.v ( "ROB" , "resPonds final: "+Helper.getHexStr(review) +" isV: "+isV+" retry: "+retry );
            Log.v ( "ROB" , "resPonds: "+Helper.getHexStr(res) +" isV: "+isV+" retry: "+retry );
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void none) {
        super.onPostExecute(none);
        // Restores the flag cleared in the constructor once doInBackground has returned.
        ProductRef.testUARTBus = true;

    }
    @Override
    protected void onProgressUpdate(Byte... progress) {
        // progress[0] is an NFCV ordinal cast to a byte, so ordinals must stay within 0 to 127 to
        // index values() correctly.
        switch ( NFCV.values() [progress[0]])
        {

            case BLE_SCAN:
                context.errDialog(POP.PROGRESS_BAR.ordinal());
                MyDialog.setProgressPercent("Scanning ...");
                // Cancel clears ProductRef.isTransfer and closes the dialog; it does not stop this
                // task.
                MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductRef.isTransfer=false;

                        MyDialog.cancel();

                    }
                });

                break;
            case BLE_WRITE:
                context.errDialog(POP.PROGRESS_BAR1.ordinal());
                MyDialog.setProgressPercent("Writting ...");
                MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductRef.isTransfer=false;

                        MyDialog.cancel();

                    }
                });

                break;

            case BLE_DATA_READ:
                MyDialog.setProgressPercent("Read...\n"+readMSg );
                break;

            case BLE_SUCCESS:
                Toast.makeText(context, "Successful !!", Toast.LENGTH_SHORT).show();
                break;

            case MEMORY_ERROR:
                Toast.makeText(context, "Memory Error !!", Toast.LENGTH_SHORT).show();
                break;

            case NO_DATA_TO_MAIN:
                Toast.makeText(context, context.getResources().getString ( R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, "Failure !!", Toast.LENGTH_SHORT).show();
                break;
        }



    }

    /**write uart command*/
    public boolean  WriteUartCmd(byte[] data) {
        // bleCmdFinished is cleared before sending so that only a completion arriving after this
        // send ends the wait below.
        ProductRef.bleCmdFinished = false;
        try {
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Polls without sleeping for up to 500 ms. On timeout it clears bleRecData and returns
        // false. A RemoteException on send is only logged, and the wait still runs.
        long timeout = System.currentTimeMillis() + 500;
        while (true) {
            if (             ProductRef.bleCmdFinished )
                break;

            if (System.currentTimeMillis() > timeout) {
                ProductRef.bleRecData = null;
                Log.i("BLE UART","timeOut");
                return false;

            }
        }//END while (true) {

        // Only a reply whose first byte is 0x21 counts as acknowledged.
        return  ProductRef.bleRecData[0] == 0x21;

    }

    /**read uart command*/
    public byte[] ReadUartCmd(int  length) {
        // Sends the frame 0x02, length, 0, 0, with length cut to 8 bits. It then waits up to 200
        // ms and returns bleRecData, or null on timeout.
        ProductRef.bleCmdFinished = false;
        byte[] cmd = new byte[4];
        cmd[0] = 0x02;
        cmd[1]= (byte) length;
        cmd[2]=0;
        cmd[3]=0;

        try {
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), cmd));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        long timeout = System.currentTimeMillis() + 200;
        while (true) {
            if (ProductRef.bleCmdFinished )
                break;

            if (System.currentTimeMillis() > timeout) {
                ProductRef.bleRecData = null;
                Log.i("BLE UART","timeOut");
                return null;
            }
        }//END while (true) {
        return ProductRef.bleRecData;

    }

    /**
     * Works like ReadUartCmd but sends 0x10, len, start to read len bytes from offset start. Both
     * values are cut to 8 bits, so a start above 255 wraps.
     */
    public byte[] ReadUartCmd1(  int  len, int  start) {
        ProductRef.bleCmdFinished = false;
        byte[] cmd = new byte[3];
        cmd[0] = 0x10;
        cmd[1]= (byte) len;
        cmd[2]= (byte) start;

        try {
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), cmd));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        long timeout = System.currentTimeMillis() + 200;
        while (true) {
            if (ProductRef.bleCmdFinished )
                break;

            if (System.currentTimeMillis() > timeout) {
                ProductRef.bleRecData = null;
                Log.i("BLE UART","timeOut");
                return null;
            }
        }//END while (true) {
        return ProductRef.bleRecData;

    }


    /**
     * Logs 80 bytes as hex, fetched in four 20-byte reads at offsets 0, 20, 40 and 60. A timed-out
     * read ends it early with nothing logged.
     */
    public void dumpBuffer() {
        StringBuilder v = new StringBuilder();

        byte [] buffer = ReadUartCmd1(20,0);
        if (buffer == null) return;
        for (int i=0; i<buffer.length; i++) {
            v.append(String.format("%2x ", buffer[i]));
        }
        v.append("\n");

        buffer = ReadUartCmd1(20,20);
        if (buffer == null) return;
        for (int i=0; i<buffer.length; i++) {
            v.append(String.format("%2x ", buffer[i]));
        }
        v.append("\n");

        buffer = ReadUartCmd1(20,40);
        if (buffer == null) return;
        for (int i=0; i<buffer.length; i++) {
            v.append(String.format("%2x ", buffer[i]));
        }
        v.append("\n");

        buffer = ReadUartCmd1(20,60);
        if (buffer == null) return;
        for (int i=0; i<buffer.length; i++) {
            v.append(String.format("%2x ", buffer[i]));
        }
        v.append("\n");

        Log.i ( "BLE UART", v.toString() );

    }

}
