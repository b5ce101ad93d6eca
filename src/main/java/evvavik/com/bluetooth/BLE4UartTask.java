/*
 * Downloads stored measurements from a connected meter over a BLE UART link in the background,
 * saves them, and shows the newest one. The constructor sends the UartStopCmd frame and notes
 * whether the device is a KP-6525. doInBackground may switch the device mode, asks for the record
 * count, then fetches each record by index through ReadDataByUart. It parses each record as KP, KI
 * or KG according to ProductRef.select_type and saves the valid ones. Progress and outcome reach
 * the UI thread as NFCV ordinals through onProgressUpdate, and onPostExecute copies the last saved
 * record into ProductRef for the result screen. Cancelling is shared state: the dialog's cancel
 * button clears ProductRef.isTransfer, which the read loop polls.
 */
package evvavik.com.bluetooth;

import android.os.AsyncTask;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.ArrayList;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.data.fromat.KgFormat_uart;
import evvavik.data.fromat.KiFormat_uart;
import evvavik.data.fromat.KpFormat_uart;
import evvavik.data.fromat.KpUartInfoFormat;
import evvavik.ki.KiRef;
import evvavik.misc.RayCRC;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.POP;

public class BLE4UartTask extends AsyncTask<Void, Byte, Void>  {
    UiListFrame context;
    Messenger mServiceMessenger;
    /**
     * True when the connected BLE device reports the name KP-6525. It selects the 12-byte reply
     * frame and skips the checksum test in ReadDataByUart, and it is passed on to KpFormat_uart.
     */
    private boolean isKP6525 ;
    /**
     * Valid records read in this run, one list per product type. Only the list that matches
     * select_type gets filled, and onPostExecute uses its last element as the result.
     */
    ArrayList<KpFormat_uart> kpSaveData;
    ArrayList<KiFormat_uart> kiSaveData ;
    ArrayList<KgFormat_uart> kgSaveData ;
    /**
     * Runs on the creating thread, so the UartStopCmd frame is written before execute is called.
     * testUARTBus stays false until onPostExecute sets it back to true.
     */
    public BLE4UartTask(UiListFrame context, Messenger mServiceMessenger) {
        this.context = context;
        isKP6525 = false ;
        this.mServiceMessenger = mServiceMessenger;
        ProductRef.testUARTBus = false ;
        UartCmd.Write(mServiceMessenger, new RayCRC( (byte) 0x3, context.getResources().getIntArray(R.array.UartStopCmd)).getCmd()) ;
        // Detection needs both an active connection and a device object; otherwise isKP6525 stays
        // false.
        if(ProductRef.bleConnected && ProductRef.bleDevice != null){
            isKP6525 = ProductRef.bleDevice.getName().equals("KP-6525")  ;
        }
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // Passed unchanged to ReadBackData; nothing in this method sets it.
        boolean isGetPoint = false ;
        // The mode switch checks ProductRef.deviceName, while isKP6525 came from bleDevice's name
        // in the constructor.
        if(ProductRef.deviceName.equals("KP-6525")){
            //CHANGE MODE
            int[] cmd = context.getResources().getIntArray(R.array.UartChangeModeCmd);
            // Byte 3 of the mode frame selects the product: 0 for KP, 1 for KI, 2 for KG. Any
            // other PID leaves the value from the resource array.
            switch(PID.values()[ProductRef.select_type]){
                case KP:
                    cmd[3] = 0 ;
                    break ;
                case KI:
                    cmd[3] = 1 ;
                    break ;
                case KG:
                    cmd[3] = 2 ;
                    break;
            }
            UiListFrame.ReadBackData(new RayCRC( (byte) 0x3, cmd).getCmd() ,isGetPoint) ; // the mode inside the checksummed frame
        }
        // Closes any open dialog and reopens the progress dialog through BLE_SCAN, which also
        // binds the cancel button again.
        MyDialog.cancel() ;
        publishProgress((byte) NFCV.BLE_SCAN.ordinal());
        SystemClock.sleep(300);
        kpSaveData  = new ArrayList<KpFormat_uart>();
        kiSaveData = new ArrayList<KiFormat_uart>();
        kgSaveData = new ArrayList<KgFormat_uart>();
        KpUartInfoFormat  peaktDP =  null ;
        //READ CMD
        int dCount = 0 ;
        // Asks for the record count. Non-Gen2 modules retry up to 5 times, 500 ms apart, until the
        // reply parses as valid. Gen2 modules get one attempt, and an invalid reply still falls
        // through with whatever getPoint returns.
        do{
            SystemClock.sleep(500);
            peaktDP = new KpUartInfoFormat(ReadDataByUart(context.getResources().getIntArray(R.array.UartUserNumberCmd),300));
            dCount++ ;
        }while(!ProductRef.isGen2BTModule&&dCount<5&&!peaktDP.isVailed());
        SystemClock.sleep(200);
        NFCV isRet = NFCV.SUCCESS ;
        Log.d("KPData123", "getMax_user: " + peaktDP.getMax_user() );
        Log.d("KPData123", "getPoint: " + peaktDP.getPoint() );
        Log.d("KPData123", "getMax: " + peaktDP.getMax() );
        MyDialog.cancel() ;
        publishProgress((byte) NFCV.BLE_SCAN.ordinal());
        // Fetched once; byte 1 is overwritten with the record index before every request.
        int[] arrRead = context.getResources().getIntArray(R.array.UartReadMemCmd);
        // Progress text shown by BLE_DATA_READ. With 3 stored records it starts at 1/3, and the
        // loop moves it to 2/3 and then 3/3.
        readMSg = "1" + "/" + peaktDP.getPoint() ;
        // A count of zero skips all reads and reports NO_DATA_TO_MAIN.
        if(peaktDP.getPoint() != 0) {
            publishProgress((byte) NFCV.BLE_DATA_READ.ordinal());
            int i = 0;
            // Records are requested by index from 0 up to getPoint()-1. A record that never
            // validates is skipped, because i still advances, so the saved list can be shorter
            // than the count.
            while (i < peaktDP.getPoint()) {
                //READ cmd
                int sCount = 0;
                boolean isRead = false ;
                // Per record, non-Gen2 modules try up to 5 times with 150 ms gaps; Gen2 modules
                // wait 1000 ms and try once.
                do {
                    arrRead[1] = i;
                    SystemClock.sleep(ProductRef.isGen2BTModule ? 1000 : 150) ;
                    switch (PID.values()[ProductRef.select_type]) {
                        case KP:
                            // KpFormat_uart also takes ProductRef.tempSecond and the KP-6525 flag.
                            // Only records whose isValided() is true are kept.
                            KpFormat_uart kp = new KpFormat_uart(ReadDataByUart(arrRead, 100), ProductRef.tempSecond, isKP6525);
                            Log.v("BLE", "DADADA: KP read byte:i: " + i + " " + peaktDP.getMax() + " " + peaktDP.getPoint() + " " + kp.isValided());
                            if (kp.isValided()) {
                                isRead = true;
                                kpSaveData.add(kp);
                            }
                            break;
                        case KI:
                            KiFormat_uart ki = new KiFormat_uart(ReadDataByUart(arrRead, 100), ProductRef.tempSecond);
                            Log.v("BLE", "DADADA: KI read byte:i: " + i + " " + peaktDP.getMax() + " " + peaktDP.getPoint() + " " + ki.isValided());
                            if (ki.isValided()) {
                                isRead = true;
                                kiSaveData.add(ki);
                            }
                            break;
                        case KG:
                            KgFormat_uart kg = new KgFormat_uart(ReadDataByUart(arrRead, 100), ProductRef.tempSecond);
                            Log.v("BLE", "DADADA: KG read byte:i: " + i + " " + peaktDP.getMax() + " " + peaktDP.getPoint() + " " + kg.isValided());
                            if (kg.isValided()) {
                                isRead = true;
                                kgSaveData.add(kg);
                            }
                            break;
                    }
                    // Advances the progress text after each attempt, retried or not.
                    readMSg = (i+1) + "/" + peaktDP.getPoint();
                    publishProgress((byte) NFCV.BLE_DATA_READ.ordinal());
                    sCount++;
                    // Polled after every attempt. Once the cancel button clears isTransfer, all
                    // collected records are dropped and the task ends without saving or publishing
                    // a result. onPostExecute then finds empty lists and changes only the dialog
                    // and testUARTBus.
                    if (!(ProductRef.isTransfer)) {
                        Log.v("BLE", "clear");
                        kpSaveData.clear();
                        kiSaveData.clear();
                        kgSaveData.clear();
                        return null;
                    }
                } while (!(ProductRef.isGen2BTModule) && !isRead && sCount < 5);
                i++ ;
            }

        // Saves each collected record of the current type. A SaveResult.Data call counts as passed
        // when ProductRef.RESULT_ID is positive afterwards; the counts only feed the log line.
        switch (PID.values()[ProductRef.select_type]) {
            case KP:
                int cPass = 0 ;
                int cFail = 0 ;
                for(int j=0 ; j < kpSaveData.size() ; j++ ){
                    new SaveResult(context).Data(kpSaveData.get(j)) ;
                    if(ProductRef.RESULT_ID > 0)
                        cPass++ ;
                    else
                        cFail++ ;
                }
                Log.v("BLE" , "DADADA: KP success write in db num: "+cPass + ", err: " +cFail);
                // Reads that produced no valid record end as NO_DATA_TO_MAIN even when the count
                // was nonzero.
                if(kpSaveData.size()<1) isRet = NFCV.NO_DATA_TO_MAIN ;
                break;
            case KI:
                cPass = 0 ;
                cFail = 0 ;
                for(int j=0 ; j < kiSaveData.size() ; j++ ){
                    new SaveResult(context).Data(kiSaveData.get(j)) ;
                    if(ProductRef.RESULT_ID > 0)
                        cPass++ ;
                    else
                        cFail++ ;
                }
                Log.v("BLE" , "DADADA: KI success write in db num: "+cPass + ", err: " +cFail);
                if(kiSaveData.size()<1) isRet = NFCV.NO_DATA_TO_MAIN ;
                break;
            case KG:
                cPass = 0 ;
                cFail = 0 ;
                for(int j=0 ; j < kgSaveData.size() ; j++ ){
                    new SaveResult(context).Data(kgSaveData.get(j)) ;
                    if(ProductRef.RESULT_ID > 0)
                        cPass++ ;
                    else
                        cFail++ ;
                }
                Log.v("BLE" , "DADADA: KI success write in db num: "+cPass + ", err: " +cFail);
                if(kgSaveData.size()<1) isRet = NFCV.NO_DATA_TO_MAIN ;
                break;
        }
    }else
        isRet = NFCV.NO_DATA_TO_MAIN ;

        Log.i("BLE UART", "" + peaktDP.getMax() + " " + peaktDP.getPoint() + " " + peaktDP.getMax_user());
        if (isRet != NFCV.SUCCESS)
            publishProgress((byte) isRet.ordinal());
        else
            publishProgress((byte) isRet.ordinal());
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // Runs on the UI thread after doInBackground returns, including after a cancel, and
        // restores testUARTBus, which the constructor had cleared.
        super.onPostExecute(v);
        Log.d("KgFormat_uart", "onPostExecute ");
        ProductRef.testUARTBus = true ;
        MyDialog.cancel();
        //trigger UI Result
        Log.d("KgFormat_uart", "ProductRef.curPID: "+ProductRef.curPID);
        // Only a non-empty list changes the shared result. Its last element, the highest index
        // read, becomes the displayed value, the screen type switches to RESULT, and a
        // VOICE_RESULT message goes to the service.
        switch(PID.values()[ProductRef.select_type]){
            case KP:
                if(kpSaveData.size()>0){
                    ProductRef.Systolic = kpSaveData.get(kpSaveData.size()-1).getSystolic();
                    ProductRef.Diastolic = kpSaveData.get(kpSaveData.size()-1).getDiastolic();
                    ProductRef.Pulse = kpSaveData.get(kpSaveData.size()-1).getPulse();
                    ProductRef.IPD = kpSaveData.get(kpSaveData.size()-1).isIPD();
                    ProductRef.AFIB =  kpSaveData.get(kpSaveData.size()-1).isAfib() ;
                    ProductRef.temperatureF = kpSaveData.get(kpSaveData.size()-1).getTemperature() ;
                    ProductRef.haveTemp = kpSaveData.get(kpSaveData.size()-1).isHaveTemp() ;
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                    try {
                        new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case KI:
                EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                if(kiSaveData.size()>0){
                    // KI results reuse the Systolic and Diastolic slots for the Celsius and
                    // Fahrenheit readings.
                    ProductRef.Systolic = kiSaveData.get(kiSaveData.size() - 1).getTempC() ;
                    ProductRef.Diastolic = kiSaveData.get(kiSaveData.size() - 1).getTempF() ;
                    // For KP-6525 the unit flag in ProductRef.Scale keeps its earlier value
                    // instead of the record's. It is stored under ki_unit in either case.
                    if(!ProductRef.deviceName.equals("KP-6525"))
                        ProductRef.Scale = kiSaveData.get(kiSaveData.size() - 1).isTempC() ;
                    KiRef.SelectMode = kiSaveData.get(kiSaveData.size() - 1).getpType() ;
                    SharedPrefsUtil.putValue(context, "ki_unit",  ProductRef.Scale );
                    Log.d("KgFormat_uart", "ProductRef.SelectMode: "+KiRef.SelectMode );
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal() ;
                    try {
                        new SpeakVoice(context).send(mServiceMessenger , STATUS.VOICE_RESULT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case KG:
                if(kgSaveData.size()>0){


                    // KG results reuse the same two slots for the mg/dL and mmol/L values.
                    ProductRef.Systolic = kgSaveData.get(kgSaveData.size() - 1).getMG_DL();
                    ProductRef.Diastolic = kgSaveData.get(kgSaveData.size() - 1).getMMOL_L() ;

                    // As with KI, KP-6525 keeps the earlier unit flag, and the flag is persisted
                    // under kgunit either way.
                    if(!ProductRef.deviceName.equals("KP-6525"))
                        ProductRef.KGUNIT  = kgSaveData.get(kgSaveData.size() - 1).isMG_DL() ;
                    SharedPrefsUtil.putValue(context, "kgunit",  ProductRef.KGUNIT );
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal() ;
                    try {
                        new SpeakVoice(context).send(mServiceMessenger , STATUS.VOICE_RESULT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onProgressUpdate(final Byte... arg) {
        super.onProgressUpdate(arg);
        // The Byte carries an NFCV ordinal, cast down in publishProgress and mapped back here.
        // Values not listed in the switch are ignored.
        switch(NFCV.values()[arg[0]]){
            case BLE_SCAN:
                context.errDialog(POP.PROGRESS_BAR.ordinal());
                MyDialog.setProgressPercent("Scanning ...");
                // Cancel clears ProductRef.isTransfer, which doInBackground checks after each read
                // attempt, then closes the dialog. The listener is set again each time BLE_SCAN is
                // published.
                MyDialog.btnCancel.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ProductRef.isTransfer = false ;
                                MyDialog.cancel();

                            }
                        }
                );

                break;
            case BLE_SCAN1:
                context.errDialog(POP.PROGRESS_BAR1.ordinal());
                MyDialog.setProgressPercent("Scan...");
                MyDialog.btnCancel.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ProductRef.isTransfer = false ;
                                MyDialog.cancel();

                            }
                        }
                );

                break;
            case BLE_CONNECT:
                MyDialog.setProgressPercent("Connect...");
                break;
            case BLE_DATA_READ:
                MyDialog.setProgressPercent("Read...\n" + readMSg );
                break;
            case BLE_WRITE:
                MyDialog.setProgressPercent("Write...\n");
                break;
            case BLE_SUCCESS:
                Toast.makeText(context,context.getResources().getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                break;
            case SUCCESS:
                Toast.makeText(context,"Successful !!", Toast.LENGTH_SHORT).show();
                break ;
            case NO_DATA_TO_MAIN:
                Toast.makeText(context,context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                break ;
        }

    }
    /**
     * Written on the worker thread and read in onProgressUpdate on the UI thread to build the
     * Read... text.
     */
    String readMSg  ;
    /**
     * Sends one RayCRC-wrapped command and returns a checked reply frame of 11 bytes, or 12 for
     * KP-6525, or null when writing or checking fails. Non-Gen2 modules get a reset write, the
     * command write, then up to two separate reads. Gen2 modules get the command in one
     * write-and-wait call whose reply is checked once. durTime is used only on the Gen2 path, as a
     * delay before that call.
     */
    public byte[] ReadDataByUart(int[] cmd , int durTime) {
        //UART ----
        byte[] resetCmd = {(byte) 0x09,(byte) 0x00,(byte) 0x00,(byte) 0x00};
        Log.i("BLE UART", "--- 1 uart cmdsend") ;
        byte[] bTest = new byte[14];
        if (!ProductRef.isGen2BTModule) {
            //Reset
            boolean isWriteCmd1 = false;
            int tCount1 = 0;
            // Up to three attempts, 150 ms apart. If all three writes fail, the method returns
            // null without sending the command.
            do {
                SystemClock.sleep(150);
                isWriteCmd1 = UartCmd.Write(mServiceMessenger, resetCmd);
                if (!isWriteCmd1)
                    tCount1++;
            } while (!isWriteCmd1 && tCount1 < 3);

            if (tCount1 >= 3)
                return null;
            Log.i("BLE UART", "--- 1 uart reset OK");
            //set---
            boolean isWrote = false;
            int tCount2 = 0;
            // Retries the command write up to three times, and three failures return null. The
            // isGen2BTModule test in the condition is always true inside this branch.
            do {
                isWrote = UartCmd.Write(mServiceMessenger, new RayCRC( (byte) 0x3, cmd).getCmd());
                if (!isWrote)
                    tCount2++;
            } while (!ProductRef.isGen2BTModule && !isWrote && tCount2 < 3);
            if (tCount2 >= 3) {
                return null;
            }
            Log.i("BLE UART", "--- 2 uart setMEM OK");
        } else {
            //WAIT DATA
            byte[] cmd2 = new RayCRC( (byte) 0x3, cmd).getCmd();
            // The Gen2 request is marker byte 0x3 followed by 13 bytes copied from offsets 4 to 16
            // of the RayCRC frame.
            bTest[0] = 0x3;
            for(int i = 1;i<14;i++){
                bTest[i] = cmd2[i+3] ;
                Log.d("writeCmdGen2", "writeCmdGen2: "+Helper.getHexStr(bTest));
            }
            SystemClock.sleep(durTime);
        }
        // Reply frame length searched for below: 11 bytes, or 12 for KP-6525.
        int checkL = 11 ;
        if(isKP6525) checkL = 12 ;
        byte[] checkByteArray = new byte[checkL] ;
        byte[] bData = null;
        boolean isFinished = false;
        int tCount3 = 0;
        // Non-Gen2 modules may read twice. On Gen2, tCount3 is set to 5 first, so the loop body
        // runs once.
        while (bData == null && tCount3 < 2 && !isFinished) {
            if(!ProductRef.isGen2BTModule) {
                bData = UartCmd.Read(mServiceMessenger, 20, 0);
            }else{
                tCount3 = 5 ;
                bData = UartCmd.Write(mServiceMessenger, bTest , 1300);
                Log.d("resPonds", "resPonds: "+Helper.getHexStr(bData));
            }
            Log.d("DADADO" , ProductRef.isGen2BTModule + "ReadDataByUart: read --" + Helper.getHexStr(bData)+"  /  "+Helper.getHexStr(bTest));
            int checksum = 0 ;
            // Replies shorter than the frame length are not scanned and count as a failed attempt.
            if (bData != null && bData.length >= checkByteArray.length){
                for (int i = 0; i < bData.length; i++) {
                    // Every occurrence of 0x2D is tried as a frame start, and the first candidate
                    // that passes the tests is returned at once.
                    if (bData[i] == (byte) 0x2D) {
                        // copy a frame starting at the 0x2D marker, wrapping around to earlier bytes if too short
                        int bytesAfter = bData.length- 1 -i ;
                        for (int j = 0; j < checkByteArray.length; j++) {
                            if (j <= bytesAfter) {
                                checkByteArray[j] = bData[i + j];
                            } else {
                                checkByteArray[j] = bData[i - (checkByteArray.length-j)];
                            }
                        }
                        // A candidate must also hold 0x41 at offset 6 before its sum is checked.
                        if (checkByteArray[0] != 0x00 && (checkByteArray[6]) == 0x41) {
                            checksum = 0 ;
                            // For non-KP-6525 devices the unsigned byte sum of the whole frame
                            // must end in a zero byte: a sum of 0x300 passes, 0x2FF fails. KP-6525
                            // frames pass on the offset-6 test alone.
                            for (int j = 0; j < checkByteArray.length; j++)
                                checksum += checkByteArray[j] & 0xFF;
                            if (!isKP6525 && (checksum&0XFF) != 0)
                                isFinished = false;
                            else
                                isFinished = true;

                            if (isFinished) {
                                return checkByteArray;
                            }
                        }
                    }
                }
            }else
                isFinished = false;

            tCount3++;
            Log.i("BLE UART", tCount3 + " --- 3 uart setMEM OK " + checksum) ;
            Log.v("ROB", "resPonds-----------------------------------------------------------------------------");
            Log.v("ROB", "resPonds final: " + Helper.getHexStr(checkByteArray) + " isV: " + isFinished +" retry: "+tCount3);
            Log.v("ROB", "resPonds: " + Helper.getHexStr(bData) + " isV: " + isFinished +" retry: "+tCount3);
        }
            // Reached when no attempt produced a frame that passed.
            return null;
    }
}
