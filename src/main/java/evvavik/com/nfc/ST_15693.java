/*
 * Runs one NFC session against a tapped device or lock key. The constructor decodes key data from
 * ReadBlock(18,2) and chooses the lock command from shared preferences. Two lock routines then
 * exchange command blocks through blocks 18, 21, 26, 31 and 48. The other methods write
 * configuration to blocks 21 and 25 and pull stored records from per-user memory areas described
 * by an EPromInfo and a LastMemFormat, handing valid records to SaveResult and the newest reading
 * to ProductRef's static fields. Outcomes reach the caller as NFCV codes, either through the
 * static task via publishProgress or inside a returned ReadDataResult.
 */
package evvavik.com.nfc;

import android.content.ContentValues;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import evvavik.LOCK_CMDSET;
import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.cloud.ConnectServer;
import evvavik.com.cloud.HistoryData;
import evvavik.com.mainpage.DebugMode;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.CardFormat;
import evvavik.data.fromat.InitFormat;
import evvavik.data.fromat.Kd168Format;
import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.Ki8271Format;
import evvavik.data.fromat.KiFormat;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.LastMemFormat;
import evvavik.data.fromat.TptFormat;
import evvavik.kd.KdRef;
import evvavik.ki.KiFunc;
import evvavik.kw.KwRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection4Lock;
import evvavik.ou21010518.DataDevice;
import evvavik.ou21010518.EPromInfo;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;

/**
 * Each instance serves one tag session. Because task is static, constructing a new instance
 * redirects progress for every instance and for the static publishProgress.
 */
public class ST_15693 {

    private static final String TAG=ST_15693.class.getSimpleName();
    DataDevice dataDevice;
    /**
     * Set by the constructor and used only through publishProgress. It stays null until an
     * instance is built, so publishProgress must not be called before then.
     */
    static  NFCVReadTask task;
    IMEIInfo imeiInfo;
    /**
     * Filled in the constructor from KeyInfo.phoneId. The lock method compares it with the string
     * decoded from block 48 to decide whether this phone may send the lock command.
     */
    String IMEINumber=null;
    /**
     * Only the KI branches of readDatafromDevice use it, and only as a null check before raising
     * the speak flag. readAllTypeDevice passes it to SpeakVoice. Lock beeps go through
     * SurfaceDrawActivity's static messenger instead.
     */
    Messenger mServiceMessenger;//傳遞語音狀態
    /**
     * Set in the KD branch from ReadBlock(10,5). In last-memory mode for one-block records, its
     * second card id decides whether a reading is saved locally or uploaded.
     */
    CardFormat cardInfo;
    /**
     * Decoded from block 18 in the constructor and replaced in result4lock after a command, so
     * later checks in the same session see the post-command state.
     */
    KeyInfo key_info;
    EvvaVikActivity context;
    /**
     * Decoded records live in fields rather than locals. Each retry overwrites them, and the last
     * record decoded stays here after the method returns; the KD branch later reads kdResult for
     * unit, type and data format.
     */
    KpFromat kpResult;
    KdFormat kdResult;
    Kd168Format kd168Result;
    TptFormat temperature;
    KgFormat kgResult;
    public static DebugMode debugMode=new DebugMode();
    public static String MsgErr="";
    /**
     * Must run before any other method. It stores the progress task, decodes key info from
     * ReadBlock(18,2), stamps it with the phone id and publishes the key serial.
     * ProductRef.cmd2Lock becomes OPEN's ordinal when the lock_set preference is true and CLOSE's
     * otherwise. If the block read throws, the static task has already been replaced.
     */
    public ST_15693(NFCVReadTask task,EvvaVikActivity context,Messenger mServiceMessenger,DataDevice dataDevice) throws UnexpectedNfcException
    {
        this.context=context;
        this.dataDevice=dataDevice;
        this.mServiceMessenger=mServiceMessenger;
        this.task=task;
        key_info=new KeyInfo(ST.ReadBlock(18,2, dataDevice));
        IMEINumber=KeyInfo.phoneId(context);
        key_info.setIMEINumber(IMEINumber);
        // Kept in a static field, so the serial outlives this instance.
        ProductRef.key_serial=key_info.getSeria1String();
        // The default is false, so with no stored preference the command is CLOSE.
        if(SharedPrefsUtil.getValue(context,"lock_set",false)) {
            ProductRef.cmd2Lock = LOCK_CMDSET.OPEN.ordinal();
        }else{
            ProductRef.cmd2Lock = LOCK_CMDSET.CLOSE.ordinal();
        }
        ProductRef.refashScreen=true;
    }
    /**
     * Writes ProductRef.cmd2Lock to block 26 when the key serial is non-empty, registered in
     * result_data_db_key, and the phone id decoded from block 48 matches. A key with status 0 is
     * instead stamped with the phone id at block 48 and the bem bytes at block 18. Unregistered
     * serials get KEY_SET_PASSWORD, and an empty serial returns silently. Both success paths clear
     * block 26 and send LOCK_BEEP. CLOSE and the two setting commands end after the write without
     * any progress code.
     */
    public void paulsLock() throws UnexpectedNfcException
    {
        System.out.println("danasLock");
        // Holds four copies of the command ordinal; with cmd2Lock 2 it is {2,2,2,2}. The same
        // array goes to block 26 as the command and to block 31 on every confirmation poll.
        byte set[]={(byte) ProductRef.cmd2Lock,(byte) ProductRef.cmd2Lock,(byte) ProductRef.cmd2Lock,(byte) ProductRef.cmd2Lock};
        // The first byte, -128, is 0x80 as an unsigned byte and the other three are zero. It is
        // written to block 18 only after the block 48 write returned true.
        byte bem[]={-128,0,0,0};
        byte clear_mem[]={0,0,0,0};
        ContentValues initialValues = new ContentValues();
        initialValues.put("ksySN", key_info.getSeria1String());

        // Shared by the initialisation retry and the command-write retry. i is likewise reused as
        // the attempt counter and is reset to 0 before each loop.
        boolean InitP=false;
        int i=0;
        if(!key_info.getSeria1String().equals(""))
        {
            if (DBConnection4Lock.queryDb(context, initialValues, "result_data_db_key")) {

                // Runs once per reset request: block 18 is zeroed, lock_reset goes back to false
                // so the next tap skips this, and refashScreen asks for a redraw.
                if(SharedPrefsUtil.getValue(context,"lock_reset",false))
                {
                    SystemClock.sleep(200);
                    byte reg4CloseAnim[]=ST.ReadBlock(26, 1,dataDevice);
                    if(!ST.WriteBlock(18,clear_mem,dataDevice))
                    {
                        if(((reg4CloseAnim[1]&0x01)==0)&&((reg4CloseAnim[1]&0x10)!=0))
                        {
                        }
                    }
                    SharedPrefsUtil.putValue(context,"lock_reset",false);
                    ProductRef.refashScreen=true;
                }

                // Status 0 marks a key still to be initialised here. The loop makes up to five
                // attempts 200 ms apart, each writing the phone id to block 48 and then, only if
                // that returned true, bem to block 18.
                if(key_info.getSataus()==0)
                {
                    System.out.println("~~~~~~~~~~~~");
                    do{
                        SystemClock.sleep(200);
                        InitP=ST.WriteBlock(48,key_info.getIMEINumber(),dataDevice)&&ST.WriteBlock(18,bem,dataDevice);
                    }while((!InitP)&&(++i<5));
                    // The short-circuit in the loop test stops i from advancing on success, so i<5
                    // separates success from exhaustion. Success on the fifth attempt leaves i at
                    // 4, while five failures push ++i to 5.
                    if(i<5)
                    {
                        publishProgress((byte)NFCV.KEY_INIT_OK.ordinal());
                    }
                    else
                    {
                        publishProgress((byte)NFCV.KEY_SET_FAIL.ordinal());
                    }
                }
                else
                {
                    // Makes up to three reads of block 48, stopping as soon as the decoded id
                    // equals IMEINumber. After a third mismatch, imeiInfo holds the last read and
                    // the test below fails.
                    i=0;
                    do{

                        imeiInfo = new IMEIInfo(ST.ReadBlock(48,2,dataDevice));
                        i++;
                    }while((!IMEINumber.equals(imeiInfo.getIMEI_Str()))&&(i<3));

                    byte reg4CloseAnim[]=ST.ReadBlock(26, 1,dataDevice);

                    // The command is sent only when the id matches and bytes 3 and 4 of block 26
                    // are both zero. Any other state falls to the branch that looks for 0x44 in
                    // byte 3.
                    if((IMEINumber.equals(imeiInfo.getIMEI_Str()))&&(reg4CloseAnim[4]==0)&&(reg4CloseAnim[3]==0))
                    {
                        System.out.println("ProductRef.VoiceTaskStop "+ProductRef.VoiceTaskStop);
                        try {
                            // LOCK_DIDADI is sent before the write. A RemoteException is only
                            // printed and the write still proceeds.
                            SurfaceDrawActivity.mServiceMessenger.send(Message.obtain(null, STATUS.LOCK_DIDADI.ordinal() ));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        i=0;
                        // Makes up to five writes of set to block 26, 300 ms apart. InitP holds
                        // the last result, and a false after five tries reports KEY_SET_FAIL.
                        do{
                            SystemClock.sleep(300);
                            InitP=ST.WriteBlock(26,set,dataDevice);
                            i++;
                        }while((!InitP)&&(i<5));
                        System.out.println("////// "+i);
                        if(InitP)
                        {
                            System.out.println("////// "+LOCK_CMDSET.values()[ProductRef.cmd2Lock].toString());
                            // For CLOSE and the two setting commands, a successful write ends the
                            // exchange: no echo is awaited and nothing is published from here.
                            // Every other command waits for confirmation below.
                            switch(LOCK_CMDSET.values()[ProductRef.cmd2Lock])
                            {
                                case CLOSE:
                                case ENU1SETTING:
                                case ENU2SETTING:
                                    break;
                                default:
                                {
                                    // the lock reports success by echoing the command in both nibbles of flag 3
                                    int sucuess=ProductRef.cmd2Lock|ProductRef.cmd2Lock<<4;
                                    // With cmd2Lock 2, the expected echo is 2|2<<4 = 0x22 = 34.
                                    // Byte 3 of block 26 is compared with it after each poll.
                                    byte data2check[];
                                    i=0;int ii=0;
                                    // Each pass reads block 26, writes set to block 31 and sleeps
                                    // 200 ms. i counts consecutive polls whose byte 0 is non-zero
                                    // and resets on a zero byte 0, while ii counts the zero polls.
                                    // The loop ends on the echo, on three non-zero polls in a row,
                                    // or after fifteen zero polls, roughly three seconds.
                                    do {
                                        data2check=ST.ReadBlock(26, 1,dataDevice);
                                        ST.WriteBlock(31,set,dataDevice);
                                        SystemClock.sleep(200);
                                        System.out.println("read flag-3 == "+data2check[3]+"read flag-4 == "+data2check[4]+"  retry== "+i);
                                        if(data2check[0]!=0)
                                            i++;
                                        else
                                        {
                                            ii++;
                                            i=0;
                                        }

                                    }while((data2check[3]!=sucuess)&&(i<3)&&(ii<15));
                                    System.out.println("counter "+ii);
                                    // Success is judged on the last poll only. VoiceTaskStop is
                                    // cleared and KEY_SET_OK is published. After 75 ms, block 26
                                    // is zeroed before LOCK_BEEP, and a RemoteException from the
                                    // beep skips nothing else because it comes last.
                                    if(data2check[3]==sucuess)
                                    {
                                        ProductRef.VoiceTaskStop=false;
                                        try {
                                            publishProgress((byte)NFCV.KEY_SET_OK.ordinal());
                                            SystemClock.sleep(75);
                                            ST.WriteBlock(26, clear_mem, dataDevice);
                                            SurfaceDrawActivity.mServiceMessenger.send(Message.obtain(null, STATUS.LOCK_BEEP.ordinal() ));
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                        publishProgress((byte)NFCV.KEY_SET_FAIL.ordinal());
                                }
                            }
                        }
                        else
                        {
                            publishProgress((byte)NFCV.KEY_SET_FAIL.ordinal());
                        }
                        // Cleared on every path that reached the write, whether the write
                        // succeeded or not.
                        ProductRef.VoiceTaskStop=false;
                    }
                    else
                    {
                        // A mismatched id or non-zero state bytes end up here. 0x44 in byte 3 is
                        // accepted as done: when isIC16 is false setD0config(8) runs, then block
                        // 26 is zeroed and KEY_SET_OK plus LOCK_BEEP follow, with 100 ms pauses
                        // between the steps.
                        if(reg4CloseAnim[3]==(byte)0x44)
                        {
                            try {
                                SystemClock.sleep(100);
                                if(!ProductRef.isIC16)
                                    ST.setD0config((byte) 8, dataDevice);
                                SystemClock.sleep(100);
                                ST.WriteBlock(26, clear_mem, dataDevice);
                                publishProgress((byte) NFCV.KEY_SET_OK.ordinal());
                                SurfaceDrawActivity.mServiceMessenger.send(Message.obtain(null, STATUS.LOCK_BEEP.ordinal() ));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // Any other byte 3 value reports KEY_SPID_ERR. Block 26 is still
                            // zeroed, so the zero check on bytes 3 and 4 can pass on the next tap.
                            publishProgress((byte)NFCV.KEY_SPID_ERR.ordinal());
                            ST.WriteBlock(26, clear_mem, dataDevice);
                        }
                    }
                }
            }
            else
            {
                // Registration lives in result_data_db_key keyed by ksySN. A serial missing there
                // never reaches any block write.
                publishProgress((byte)NFCV.KEY_SET_PASSWORD.ordinal());
                ProductRef.refashScreen=true;
            }
        }

    }
    /**
     * When lock_reset is set, only rewrites block 18 and reports KEY_INIT_OK. Otherwise, for a
     * registered serial and while pre_cmd2Lock is 0, it writes a scrambled command to block 21 and
     * a 0x0a marker to block 26. It then polls block 26 for a wake-up and an answer, and rereads
     * block 18 to choose the published NFCV code. An empty serial only logs SN_ERR.
     */
    public void result4lock() throws UnexpectedNfcException
    {
        System.out.println("into result4lock");
        if(SharedPrefsUtil.getValue(context,"lock_reset",false))
        {
            // Copying starts at index 1, so the first byte of the returned array is skipped, and
            // the first of the four copied bytes is then zeroed. A returned {s,a,b,c,d} is written
            // back to block 18 as {0,b,c,d}.
            byte data2recover[]=new byte[4];
            byte data2check[]=ST.ReadBlock(18, 1,dataDevice);
            System.arraycopy(data2check,1,data2recover,0,4);
            data2recover[0]=0;
            ST.WriteBlock(18, data2recover, dataDevice);
            // lock_reset is cleared before publishing so a second tap does not repeat the rewrite.
            // No command is sent on this tap.
            SharedPrefsUtil.putValue(context,"lock_reset",false);
            ProductRef.refashScreen=true;
            publishProgress((byte) NFCV.KEY_INIT_OK.ordinal());
            return;
        }
        if(!key_info.getSeria1String().equals(""))
        {
            ContentValues initialValues = new ContentValues();
            initialValues.put("ksySN", key_info.getSeria1String());
            // Unregistered serials get KEY_SET_PASSWORD and ResetEHenable. The command state in
            // ProductRef is left untouched.
            if (!DBConnection4Lock.queryDb(context, initialValues, "result_data_db_key")) {
                publishProgress((byte) NFCV.KEY_SET_PASSWORD.ordinal());
                ST.ResetEHenable(dataDevice);
                return;
            }
            // pre_cmd2Lock works as a latch: once a command is sent it holds that ordinal, so
            // later calls do nothing until it is set back to 0.
            if(ProductRef.pre_cmd2Lock ==0)
            {
                if(key_info.isHadInitialize())
                {
                    // An initialised key needs a command at or above INITIALIZE's ordinal.
                    // Anything lower publishes KEY_NO_CMD and leaves the latch open.
                    if(ProductRef.cmd2Lock <LOCK_CMDSET.INITIALIZE.ordinal())
                    {
                        publishProgress((byte)NFCV.KEY_NO_CMD.ordinal());
                        return;
                    }
                    // In manual mode the typed password is used once: it is copied into
                    // ProductRef.password and cleared, so the next manual command needs a new
                    // entry. An empty entry publishes KEY_MENUAL_PASSWORD and returns before
                    // anything is written.
                    if(ProductRef.isMenual)
                    {
                        if(ProductRef.password_menual.equals(""))
                        {
                            System.out.println("no password");
                            publishProgress((byte)NFCV.KEY_MENUAL_PASSWORD.ordinal());
                            return;
                        }
                        else
                        {
                            ProductRef.password=ProductRef.password_menual;
                            ProductRef.password_menual="";
                        }
                    }
                }
                else
                {
                    // A key that was never initialised gets INITIALIZE, whatever command was
                    // chosen.
                    ProductRef.cmd2Lock =LOCK_CMDSET.INITIALIZE.ordinal();
                }
                ProductRef.pre_cmd2Lock = ProductRef.cmd2Lock;
                // Built from the key serial, the stored or manual password, the fixed "0000", the
                // phone id and the command ordinal. Its scrambled form goes to block 21.
                KeyCmdFormat keyCmd=new KeyCmdFormat(key_info.getSeria1Number(),ProductRef.password,"0000",key_info.getIMEINumber(), ProductRef.cmd2Lock);

                // All four bytes are 0x0a. Written to block 26 after the command block, it is the
                // marker the loops below watch. Byte 2 reading 0x0a is taken as the wake-up the
                // log reports, and byte 3 staying 0x0a means no answer yet.
                byte zero_byte[]={0x0a,(byte) 0x0a,(byte) 0x0a,(byte) 0x0a};
                ST.WriteBlock(21,keyCmd.getScrambleData(),dataDevice);
                SystemClock.sleep(50);
                ST.WriteBlock(26,zero_byte,dataDevice);
                SystemClock.sleep(50);
                System.out.println("==========  "+LOCK_CMDSET.values()[ProductRef.cmd2Lock].toString()+"   Waitting for mcu wakeup "+ ProductRef.password);
                // setD0config(0) is applied only when isIC16 is false. It is paired with
                // setD0config(8) at the end of this branch, so any early exit placed between them
                // would leave 0 in place.
                if(!ProductRef.isIC16)
                    ST.setD0config((byte) 0, dataDevice);
                byte data2check[];
                int ii=0;
                // Makes up to fifteen reads 20 ms apart, waiting for byte 2 to show 0x0a. A match
                // on the fifteenth read still leaves ii at 15, which the test below treats as a
                // timeout; a non-zero byte 0 is treated the same way.
                do {
                    data2check=ST.ReadBlock(26, 1,dataDevice);
                    SystemClock.sleep(20);
                    ii++;
                }while((data2check[2]!=0x0a)&&(ii<15));
                if((ii<15)&&(data2check[0]==0)){
                    System.out.println("======= Mcu wakeup ========== "+ii);
                    int i=0;
                    ii=0;
                    // Polls until byte 3 leaves 0x0a, for at most 100 outer reads. Whenever byte 0
                    // is non-zero, an inner loop re-reads until it clears. The inner counter i is
                    // never reset, so all inner retries together are capped at 100.
                    do {
                        data2check=ST.ReadBlock(26, 1,dataDevice);
                        SystemClock.sleep(20);
                        System.out.println(String.format("1. 0x%02x 0x%02x",data2check[0],data2check[3]));
                        if(data2check[0]!=0)
                            do {
                                data2check=ST.ReadBlock(26, 1,dataDevice);
                                SystemClock.sleep(20);
                                System.out.println(String.format("2 --- retry 0x%02x 0x%02x",data2check[0],data2check[3]));
                            }while((++i<100)&&(data2check[0]!=0));
                        ii++;
                    }while((data2check[0]==0)&&(data2check[3]==0x0a)&&(ii<100));
                    // A byte 3 of 0 is the only answer treated as success here. The switch below
                    // only logs for INITIALIZE and CLOSE; the published result comes later from
                    // byte 0 and block 18.
                    if(data2check[3]==0) {
                        System.out.println("======  cmd ok ============ "+ii);
                        switch(LOCK_CMDSET.values()[ProductRef.cmd2Lock]) {
                            case INITIALIZE:
                                // ii counts outer polls, so a value under 3 means the answer came
                                // within the first two reads. Either way, only the log line
                                // differs.
                                if ((data2check[0] == 0) && (ii < 3)) {
                                    System.out.println("============  INITIALIZE ok ===================== "+ii);
                                }else{
                                    System.out.println("============  INITIALIZE fail ===================== ");
                                }
                                break;
                            case CLOSE:
                                System.out.println("CLOSE == "+ii);

                                break;
                            // After the beep come fourteen SetEHenable calls 20 ms apart, about
                            // 280 ms in all.
                            case OPEN:
                                try {
                                    SurfaceDrawActivity.mServiceMessenger.send(Message.obtain(null, STATUS.LOCK_BEEP.ordinal() ));
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                ii=0;
                                do {
                                    ST.SetEHenable(dataDevice);
                                    SystemClock.sleep(20);
                                }while(++ii<14);
                                System.out.println("============  10sec ok ===================== "+ii);
                                break;
                        }
                    }else{
                        System.out.println("========= cmd fail ========= "+ii);
                    }

                }
                // If the wake-up loop timed out, data2check and ii still hold values from that
                // loop, and the checks below run on them.
                System.out.println("============  Show status ===================== "+ii);

                // A non-zero byte 0 overrides everything else. Otherwise block 18 is decoded again
                // into key_info, replacing the field, and its flags choose between success,
                // KEY_SPID_ERR and KEY_OTHER_ERR.
                if(data2check[0]!=0) {
                    publishProgress((byte) NFCV.KEY_SET_FAIL.ordinal());
                    System.out.println("KEY_SET_FAIL");
                }else if((key_info = new KeyInfo(ST.ReadBlock(18,2, dataDevice))).isCmdSuccess()){
                    // Commands other than INITIALIZE, OPEN and CLOSE publish nothing, even when
                    // block 18 reports success.
                    switch (LOCK_CMDSET.values()[ProductRef.cmd2Lock]) {
                        case INITIALIZE:
                            publishProgress((byte) NFCV.KEY_INIT_OK.ordinal());
                            break;
                        case OPEN:
                        case CLOSE:
                            publishProgress((byte) NFCV.KEY_SET_OK.ordinal());
                            break;
                        default:
                            break;
                    }
                }else if(key_info.isSPID_ERR()){
                    publishProgress((byte)NFCV.KEY_SPID_ERR.ordinal());
                    System.out.println("KEY_SPID_ERR");
                }else{
                    publishProgress((byte)NFCV.KEY_OTHER_ERR.ordinal());
                    System.out.println("KEY_OTHER_ERR");
                }
                // Restores the configuration changed before the wake-up wait. Like that change, it
                // is skipped when isIC16 is true.
                if(!ProductRef.isIC16)
                    ST.setD0config((byte) 8, dataDevice);
            }
        }
        else
            System.out.println("SN_ERR");
    }

    /**
     * Chooses a one-byte command for block 25 from the device state. It is -103 when initial
     * values are due and both clear and the clear_mem preference for this PID are set, and -120
     * for other initial writes. It is -86 in last-memory mode and 119 otherwise. Returns whatever
     * WriteBlock reports for block 25.
     */
    public boolean sendCmd2Device(EPromInfo device, boolean clear) {
        byte cmd_byte=-120;

        if (device.isWriteInitial()) {
            if (clear && SharedPrefsUtil.getValue(context, "clear_mem" + device.getCurPID().ordinal(), false)) {
                cmd_byte = -103;
                // For one model name, the clear also zeroes nine eight-byte areas starting at
                // blocks 42, 44 and so on. If an earlier KI read stored a block 26 snapshot in
                // InitFormat.clearData, that snapshot is written back with bytes 4 and 5 zeroed.
                if (ProductRef.ndefName.equals("KI-8180"))//KI-8180 剩下記憶未清除
                {
                    byte zero[] = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                    // i runs from 0 to 8 inclusive, so the last area starts at block 42 + 16 = 58.
                    for (byte i = 0; i <= 8; i++) {
                        ST.WriteBlock(42 + i * 2, zero, dataDevice);
                    }
                    if(InitFormat.clearData!= null) {
                        InitFormat.clearData[4] = 0;
                        InitFormat.clearData[5] = 0;
                        ST.WriteBlock(26, InitFormat.clearData, dataDevice);
                    }
                }
            }
        }
        else if(device.isLastMemoryMode())
            cmd_byte=-86;
        else
            cmd_byte=119;

        InitFormat.setCmd(cmd_byte);

        return ST.WriteBlock(25, InitFormat.getCmdBlock(), dataDevice);

    }

    /**
     * Acts only when the device is due an initial write; otherwise it returns true with nothing
     * written. It fills InitFormat with the current date, the PID and PID-specific settings from
     * ProductRef and shared preferences. It then writes InitFormat.getData() to block 21 and
     * returns that write's result. PIDs without a case still get the date and device.
     */
    public boolean setInitData2Device(EPromInfo device) {

        Log.i(TAG,"setInitData2Device "+device.isWriteInitial());
        if(!device.isWriteInitial())
            return true;
        InitFormat.setDate(new Date());
        InitFormat.setDevice(device.getCurPID());
        switch (device.getCurPID()){
            case KP:
                InitFormat.setCurent_user(device.getCurUser());
                // The four alarm times and the ALARM_ON_OFF bitmask come straight from ProductRef.
                InitFormat.setAlarm_1(ProductRef.ALARM1_HR,ProductRef.ALARM1_MIN);
                InitFormat.setAlarm_2(ProductRef.ALARM2_HR,ProductRef.ALARM2_MIN);
                InitFormat.setAlarm_3(ProductRef.ALARM3_HR,ProductRef.ALARM3_MIN);
                InitFormat.setAlarm_4(ProductRef.ALARM4_HR,ProductRef.ALARM4_MIN);
                InitFormat.setStatus(ProductRef.ALARM_ON_OFF);

                break;
            case KG:
                InitFormat.setCurent_user(device.getCurUser());
                InitFormat.setAlarm_1(ProductRef.ALARM1_HR,ProductRef.ALARM1_MIN);
                InitFormat.setAlarm_2(ProductRef.ALARM2_HR,ProductRef.ALARM2_MIN);
                InitFormat.setAlarm_3(ProductRef.ALARM3_HR,ProductRef.ALARM3_MIN);
                InitFormat.setAlarm_4(ProductRef.ALARM4_HR,ProductRef.ALARM4_MIN);
                InitFormat.setStatus(ProductRef.ALARM_ON_OFF);
                // Rotation is on only when both 0x20 and 0x40 are set: ALARM_ON_OFF 0x61 gives
                // true, 0x40 gives false.
                InitFormat.setRotate((ProductRef.ALARM_ON_OFF &0x60)==0x60);
                InitFormat.setUnit(ProductRef.KGUNIT);

                break;
            case KD:
                // Configuration 7 is applied only when isIC16 is false; the log calls that the
                // older product.
                if(!ProductRef.isIC16) {
                    ST.setD0config((byte)7, dataDevice);
                    System.out.println("The old product (with ic4) will run this line.");
                }

                // The KD alarm mask is re-read from alarm_status_kd (default 0) and stored back
                // into ProductRef before use. Its 0x08 bit is passed as the alarm flag below.
                ProductRef.ALARM_ON_OFF_KD=SharedPrefsUtil.getValue(context,"alarm_status_kd",0);
                InitFormat.setStatus(ProductRef.ALARM_ON_OFF_KD);
                // The stored value is read from the key "faver_alarm_f" plus KdRef.SelectMode,
                // default 995, and goes in as (value-320)*10, so 995 gives 6750.
                InitFormat.setFeverAlarm((SharedPrefsUtil.getValue(context,"faver_alarm_f"+ KdRef.SelectMode,995)-320)*10);
                InitFormat.setTempUnit(ProductRef.Scale);
                InitFormat.setCurent_user(device.getCurUser());
                // device.getDevice_type() is used as a KdRef.MODE ordinal. Every mode except BASAL
                // also gets the left-hand flag from a preference keyed by ProductRef.select_type,
                // default true.
                if(KdRef.MODE.BASAL!=KdRef.MODE.values()[device.getDevice_type()])
                    InitFormat.setLeft(SharedPrefsUtil.getValue(context,"left_hamd"+ProductRef.select_type,true));
                InitFormat.setAlarm(ProductRef.ALARM_HR,ProductRef.ALARM_MIN,(ProductRef.ALARM_ON_OFF_KD&0x08)==0x08);
                break;
            case KI:
                // One model name takes two memory options from preferences. Every other KI model
                // gets the temperature unit instead.
                if (ProductRef.ndefName.equals("KI-8180"))
                    InitFormat.setStatus(SharedPrefsUtil.getValue(context,"read_memCLOCK",false),SharedPrefsUtil.getValue(context,"read_memANIMMAL",false));
                else
                    InitFormat.setTempUnit(ProductRef.Scale);
            default:break;
        }
        Log.d("getData","getData:"+ Helper.ConvertHexByteArrayToString(InitFormat.getData()));
        return ST.WriteBlock(21, InitFormat.getData(), dataDevice);
    }

    /**
     * Forwards the code to the static task, so it works only after an instance exists and reaches
     * the most recently constructed task. Callers pass NFCV ordinals cast to byte, which are boxed
     * to Byte.
     */
    public static void publishProgress(Byte result) {
        task.doProgress(result);

    }
    /**
     * Reads stored records for the device's PID, saves valid ones through SaveResult, and puts the
     * newest reading into ProductRef.Systolic and related fields, which the KD and KI branches
     * reuse for temperatures. The returned ReadDataResult carries an NFCV code and a speak flag; a
     * PID without a case returns it unchanged. Each record is retried up to three times until
     * isValided() holds. In the KP and standard KD readers, a record that never validates ends
     * with RETRAY.
     */
    public ReadDataResult readDatafromDevice(EPromInfo device, LastMemFormat memory) throws UnexpectedNfcException
    {
        ReadDataResult result=new ReadDataResult();
        // Each user owns max_memory two-block records after block mem_start_adr/4. With start 400,
        // max 25 and user 3, the offset is 100 + 25*2*2 = 200, so record i sits at 200 + 2i.
        int curStartAddr=device.getMem_start_adr()/4;
        int offsetBlock=curStartAddr+device.getMax_memory()*2*(device.getCurUser()-1);

        Log.d("BBT", "readDatafromDevice: "+offsetBlock);
        switch(device.getCurPID()) {
            case KP: {
                boolean isReadMem=true;
                ArrayList<KpFromat> kpSaveData = new ArrayList<KpFromat>();
                ProductRef.select_type=PID.KP.ordinal();
                Log.d(TAG, "memory.getPointer() "+memory.getPointer()+" "+device.getMax_memory()+" "+memory.getFirstPointer());
                if(!device.isLastMemoryMode()){
                    Log.d(TAG, "Multiple Memory");
                    // Reads from the first pointer up to the pointer, then the loop below wraps to
                    // 0..firstPointer-1. With firstPointer 3 and pointer 8, the order is 3..7 then
                    // 0..2. An invalid record ends its loop and clears isReadMem.
                    for(int i=memory.getFirstPointer();i<memory.getPointer();i++)
                    {
                        // Tries are 100 ms apart; the first try does not wait.
                        int tries=0;
                        do {
                            if(tries!=0) SystemClock.sleep(100);
                            Log.d(TAG, "offsetBlock + i * 2 = "+(offsetBlock + i * 2));
                            try {
                                // blocks 11-13 carry the model name; a KP-7120 needs them to decode its records
                                byte[] bytes11ob2b13ob2b =ST.ReadBlock(11,3,dataDevice);
                                // Bytes 4 to 10 are compared character by character. The &
                                // operator evaluates all seven tests, which only costs time.
                                boolean isKD = (bytes11ob2b13ob2b[4] == 'K')
                                        & (bytes11ob2b13ob2b[5] == 'P')
                                        & (bytes11ob2b13ob2b[6] =='-')
                                        & (bytes11ob2b13ob2b[7] =='7')
                                        & (bytes11ob2b13ob2b[8] =='1')
                                        & (bytes11ob2b13ob2b[9] =='2')
                                        & (bytes11ob2b13ob2b[10] =='0');
                                if(isKD){
                                    kpResult= new KpFromat(ST.ReadBlock(offsetBlock + i * 2,2,dataDevice),0,bytes11ob2b13ob2b);
                                }
                            } catch (UnexpectedNfcException e) {
                                e.printStackTrace();
                                kpResult = null;
                            }
                            // When the named decode did not apply, because of an exception or
                            // because the result's runKP7020 is false, the record is decoded with
                            // the plain constructor instead.
                            if(kpResult != null){
                                if(!kpResult.runKP7020){
                                    kpResult= new KpFromat(ST.ReadBlock(offsetBlock + i * 2,2,dataDevice));
                                }
                            }else{
                                kpResult= new KpFromat(ST.ReadBlock(offsetBlock + i * 2,2,dataDevice));
                            }
                            tries++;

                        }while((!kpResult.isValided())&&(tries<3));
                        Log.d(TAG, "kpResult.isValided():"+kpResult.isValided());
                        Log.d(TAG, "retry:"+tries);
                        if(kpResult.isValided()) {
                            kpSaveData.add(kpResult);
                        }
                        else{
                            isReadMem=false;
                            break;
                        }
                    }
                    Log.d(TAG, "getFirstPointer:"+memory.getFirstPointer());
                    // This second pass runs even when the first one failed; isReadMem alone then
                    // keeps anything from being saved.
                    if(memory.getFirstPointer()>0){
                        for(int i=0;i<memory.getFirstPointer();i++)
                        {
                            int tries=0;
                            do {
                                if(tries!=0) SystemClock.sleep(100);
                                Log.d(TAG, "offsetBlock + i * 2 = "+(offsetBlock + i * 2));
                                kpResult= new KpFromat(ST.ReadBlock(offsetBlock + i * 2,2,dataDevice));
                                tries++;
                            }while((!kpResult.isValided())&&(tries<3));

                            if(kpResult.isValided()) {
                                kpSaveData.add(kpResult);
                            }
                            else{
                                isReadMem=false;
                                break;
                            }
                        }
                    }
                    Log.d("KimWrIn", "getCurPID:" +device.getCurPID());
                    Log.d("KimWrIn", "SET_CLEAR_MEM:" +SharedPrefsUtil.getValue(context, "clear_mem" + device.getCurPID().ordinal(), false));
                    // The clear runs only on the INIT_SETTING screen with the clear_mem preference
                    // for this PID set. It happens before saving, and even when a record failed to
                    // read.
                    if((ProductRef.screen_type ==SCREEN_TYPE.INIT_SETTING.ordinal())&&(SharedPrefsUtil.getValue(context, "clear_mem" + device.getCurPID().ordinal(), false))){
                        memory.clearUserData(device.getCurUser());
                        Log.d("KimWrIn", "getCurUser:" +device.getCurUser());
                        Log.d("KimWrIn", "memory:" +Helper.getHexStr(memory.getData()));
                        ST.WriteBlock(27,memory.getData(),dataDevice);
                    }
                    // Records are saved only if every one read validly; a single failure discards
                    // the whole batch.
                    for(int i=0;(i<kpSaveData.size())&&(isReadMem);i++) {
                        new SaveResult(context).Data(kpSaveData.get(i));
                    }
                }else{
                    Log.d(TAG, "Last Memory");
                    // Last-memory mode reads only the record just before the pointer. A pointer of
                    // 0 leaves the list empty, which ends as NO_DATA_TO_MAIN because isReadMem
                    // stays true.
                    if(memory.getPointer()>0){
                        int tries=0;
                        do {
                            if(tries!=0) SystemClock.sleep(100);
                            kpResult = new KpFromat(ST.ReadBlock(offsetBlock + (memory.getPointer()-1) * 2, 2, dataDevice));
                            tries++;
                        } while ((!kpResult.isValided()) && (tries < 3));

                        if (kpResult.isValided()) {
                            kpSaveData.add(kpResult);
                            new SaveResult(context).Data(kpSaveData.get(0));
                        } else isReadMem=false;
                    }
                }
                ProductRef.select_type= device.getCurPID().ordinal();
                if((isReadMem)) {
                    if(kpSaveData.size()>0){
                        result.setResult(NFCV.GET_DATA.ordinal());
                    }else
                        result.setResult(NFCV.NO_DATA_TO_MAIN.ordinal());
                }
                else{
                    Log.d(TAG,"RETRAY: deu to 'isReadMem' = "+isReadMem+", kpSaveData.size() = "+kpSaveData.size());
                    result.setResult(NFCV.RETRAY.ordinal());
                }
                // ProductRef gets the last record appended. With firstPointer above 0, that is
                // record firstPointer-1 from the second pass.
                if((kpSaveData.size()>0)&&(isReadMem)) {
                    switch(ProductRef.ndefName){
                        case "KP-7130":
                            int last = device.getCurUser() - 1;
                            int listSize = kpSaveData.size();
                            int offNumber = memory.getOriginData()[last * 2] & 0xff;
                            int onNumber = memory.getOriginData()[last * 2 + 1] & 0xff;
                            int tmpId = offNumber - 1;

                            if (offNumber == device.getMax_memory() && onNumber != 0) {
                                tmpId = onNumber - 1;
                            }

                            int read_id = 0;

                            if (tmpId > listSize - 1 || tmpId < 0) {
                                read_id = listSize;
                            } else {
                                read_id = tmpId;
                            }

                            ProductRef.Systolic = kpSaveData.get(kpSaveData.size() - 1).getSystolic();
                            ProductRef.Diastolic =kpSaveData.get(kpSaveData.size() - 1).getDiastolic();
                            ProductRef.Pulse = kpSaveData.get(kpSaveData.size() - 1).getPulse();
                            ProductRef.IPD = kpSaveData.get(kpSaveData.size() - 1).isIPD();

                            // For this model, the last record's date also fills resultTime and
                            // resultDate, formatted with the device's default locale.
                            final SimpleDateFormat format4Time = new SimpleDateFormat(ProductRef.TIME_FORMAT, Locale.getDefault());
                            final SimpleDateFormat format4Date = new SimpleDateFormat(ProductRef.DATE_FORMAT, Locale.getDefault());
                            ProductRef.resultTime = format4Time.format(kpSaveData.get(kpSaveData.size() - 1).getDate());
                            ProductRef.resultDate = format4Date.format(kpSaveData.get(kpSaveData.size() - 1).getDate());
                            break;
                        default:
                            ProductRef.Systolic=kpSaveData.get(kpSaveData.size()-1).getSystolic();
                            ProductRef.Diastolic=kpSaveData.get(kpSaveData.size()-1).getDiastolic();
                            ProductRef.Pulse=kpSaveData.get(kpSaveData.size()-1).getPulse();
                            ProductRef.IPD=kpSaveData.get(kpSaveData.size()-1).isIPD();
                            Log.i("PRODUCT_INFO", "kpSaveData.size() = "+kpSaveData.size());
                            break;
                    }
                    Log.i("PRODUCT_INFO", "kpSaveData.size() = "+kpSaveData.size());
                    Log.i("PRODUCT_INFO", "ProductRef.ndefName = "+ProductRef.ndefName);
                    // Speech is requested only while VoiceTaskStop is true.
                    if(ProductRef.VoiceTaskStop == true)
                        result.setSpeak(true);
                }
                break;
            }
            case KD: {
                // Setting -1 first means a failed read leaves no earlier reading in ProductRef.
                ProductRef.Systolic=-1;ProductRef.Diastolic=-1;ProductRef.Pulse=-1;
                cardInfo=new CardFormat(ST.ReadBlock(10,5, dataDevice));
                System.out.println("-- "+cardInfo.getCard_id());

                Log.d("BBT", "device.getOperationMode(): "+device.getOperationMode());
                // Operation mode 1 uses one-block Kd168Format records, two to a block. Any other
                // mode uses two-block KdFormat records.
                if(device.getOperationMode() != 1){
                    Log.d("BBT", "Stander mode "+memory.getPointer()+"  "+device.getMax_memory());
                    ArrayList<KdFormat> kdSaveData = new ArrayList<KdFormat>();
                    boolean isReadMem=true;
                    if(!device.isLastMemoryMode()) {
                        Log.i("BBT", "Multiple Memory");
                        // Walks the memory as a ring. When the pointer equals the memory size it
                        // reads 0..size-1; otherwise it reads from the pointer through
                        // size+pointer-1, and dirId folds each index back with % max_memory. With
                        // size and max 10 and pointer 3, the order is 3..9 then 0..2.
                        int index = 0;
                        if(memory.getPointer()==memory.getMemorySize()) index = 0;
                        else index = memory.getPointer();

                        int member = 0;
                        if(memory.getPointer()==memory.getMemorySize()) member = memory.getMemorySize();
                        else member = memory.getMemorySize() + memory.getPointer();

                        for (int i = index; i < member; i++) {
                            int dirId= i%device.getMax_memory();

                            int tries=0;
                            do {
                                // The listed model names also pass block 17 to the decoder, and
                                // two names pass the device description. All other names decode
                                // the two record blocks alone.
                                switch(ProductRef.ndefName) {
                                    case "KD-1300":
                                    case "KD-1340":
                                    case "KD-1501":
                                    case "KD-1540":
                                    case "KD-1760":
                                    case "KD-1781":
                                    case "KD-1782":
                                    case "KD-2090":
                                    case "KD-2092":
                                    case "KD-2202":
                                    case "KD-2207":
                                    case "KD-2208":
                                    case "KD-2230":
                                    case "KD-2250":
                                    case "KD-2270":
                                    case "KD-2280":
                                        kdResult = new KdFormat(ST.ReadBlock(offsetBlock + dirId * 2, 2, dataDevice), ST.ReadBlock(17, 1, dataDevice));
                                        Log.d("BBT", "readDatafromDevice: include");
                                        break;
                                    case "KD-2160":
                                    case "KD-2162":
                                        kdResult = new KdFormat(ST.ReadBlock(offsetBlock + dirId * 2, 2, dataDevice), device);
                                        Log.d("BBT", "readDatafromDevice: KD-2160");
                                        break;
                                    default:
                                        kdResult = new KdFormat(ST.ReadBlock(offsetBlock + dirId * 2, 2, dataDevice));
                                        Log.d("BBT", "readDatafromDevice: default");
                                        break;
                                }
                                tries++;
                            } while ((!kdResult.isValided()) && (tries < 3));

                            if (kdResult.isValided()) {
                                Log.i("BBT", "getTemperature = " + kdResult.getTemperature());
                                kdSaveData.add(kdResult);
                            } else {
                                isReadMem = false;
                                break;
                            }
                        }
                    }else {
                        Log.d("BBT", "Last Memory: ");
                        // Reads records 0..pointer-1 in order, and reads nothing when the pointer
                        // exceeds max_memory.
                        for(int i=0;i<memory.getPointer()&&memory.getPointer()<=device.getMax_memory();i++)
                        {
                            int tries=0;
                            do {
                                switch(ProductRef.ndefName) {
                                    case "KD-1300":
                                    case "KD-1340":
                                    case "KD-1501":
                                    case "KD-1540":
                                    case "KD-1760":
                                    case "KD-1781":
                                    case "KD-1782":
                                    case "KD-2090":
                                    case "KD-2092":
                                    case "KD-2202":
                                    case "KD-2207":
                                    case "KD-2208":
                                    case "KD-2230":
                                    case "KD-2250":
                                    case "KD-2270":
                                    case "KD-2280":
                                        kdResult = new KdFormat(ST.ReadBlock(offsetBlock + i * 2, 2, dataDevice), ST.ReadBlock(17, 1, dataDevice));
                                        System.out.println("下testeetse");
                                        break;
                                    default:
                                        kdResult = new KdFormat(ST.ReadBlock(offsetBlock + i * 2, 2, dataDevice));
                                        break;
                                }
                                tries++;
                            } while ((!kdResult.isValided()) && (tries < 3));

                            if ((kdResult.isValided()) && (tries < 3))
                                kdSaveData.add(kdResult);
                            else {
                                isReadMem = false;
                                break;
                            }
                        }
                    }
                    // As in the KP reader, records are saved only when every one read validly.
                    for(int i=0;(i<kdSaveData.size())&&(isReadMem);i++) {
                        System.out.println("KdFormat: kdSaveData.size() = "+kdSaveData.size());
                        new SaveResult(context).Data(kdSaveData.get(i));
                    }
                    if(isReadMem)
                        if(kdSaveData.size()>0){

                            ProductRef.select_type=PID.KD.ordinal();

                            ProductRef.prorcol_id=0;

                            result.setResult(NFCV.GET_DATA.ordinal());

                            // The user's pointer is cleared in block 27 only after a successful
                            // read with data, and only when both the clear_mem preference and
                            // ProductRef.ndefClearData are set.
                            if(SharedPrefsUtil.getValue(context, "clear_mem" + device.getCurPID().ordinal(), false) && ProductRef.ndefClearData){
                                memory.clearUserData(device.getCurUser());
                                ST.WriteBlock(27, memory.getData(), dataDevice);
                            }
                        }else
                            result.setResult(NFCV.NO_DATA.ordinal());
                    else{
                        result.setResult(NFCV.RETRAY.ordinal());
                        Log.d(TAG,"asdoaskdakdpqaowed1");}

                    if(kdSaveData.size()>0 && isReadMem) {

                        // For ndef "225", Systolic is the rounded raw value and Diastolic is
                        // raw*9/5+3200 in integer arithmetic, so 3650 gives 3650 and 9770. The
                        // mode switch below can overwrite both.
                        if(ProductRef.ndef.equals("225"))
                        {
                            ProductRef.Scale=kdResult.isUnitC();
                            Log.d("BBT", "NDEF: UNIT == "+ProductRef.Scale);
                            ProductRef.Systolic=Math.round(kdSaveData.get(kdSaveData.size()-1).getTemperature());
                            ProductRef.Diastolic=kdSaveData.get(kdSaveData.size()-1).getTemperature()*9/5+3200;
                            System.out.println("Multiple Memory omg11tnd+"+ProductRef.Systolic+"tnd+"+ProductRef.Diastolic);
                        }
                        // kdResult is the last record decoded, the same one saved last, so its
                        // type selects the conversion below. ProductRef.Scale is also saved under
                        // kdunit.
                        KdRef.SelectMode=(kdResult.getType());
                        SharedPrefsUtil.putValue(context,"kdunit",ProductRef.Scale);
                        switch(KdRef.MODE.values()[KdRef.SelectMode]) {
                            case FOREHEAD:
                                int caseInt=-1;
                                // Maps the model name to a case number only to choose rounding
                                // below. Names not listed keep -1 and truncate.
                                switch(ProductRef.ndefName) {
                                    case "KD-2202":
                                        caseInt=0;
                                        break;
                                    case "KD-2207":
                                        caseInt=1;
                                        break;
                                    case "KD-2208":
                                        caseInt=2;
                                        break;
                                    case "KD-2230":
                                        caseInt=3;
                                        break;
                                    case "KD-2250":
                                        caseInt=4;
                                        break;
                                    case "KD-2270":
                                        caseInt=5;
                                        break;
                                    case "KD-2280":
                                        caseInt=6;
                                        break;
                                }
                                switch(caseInt) {
                                    case 0://KD-2202
                                    case 1://KD-2207
                                    case 2://KD-2208
                                    case 3://KD-2230
                                    case 4://KD-2250
                                    case 5://KD-2270
                                    case 6://KD-2280
                                        // Adding 5 before dividing by 10 rounds to the nearest
                                        // value. 3657 gives 366 here, and (6582+3200+5)/10 = 978;
                                        // the default case would give 365 and 978.
                                        ProductRef.Systolic = (Math.round(kdSaveData.get(kdSaveData.size() - 1).getTemperature())+5)/10;
                                        ProductRef.Diastolic = (kdSaveData.get(kdSaveData.size() - 1).getTemperature()*9/5+3200+5)/10;
                                        System.out.println("KdFormat: Multiple Memory omg23tnd+" + ProductRef.Systolic + "tnd+" + ProductRef.Diastolic);
                                        break;
                                    default:
                                        ProductRef.Systolic = Math.round(kdSaveData.get(kdSaveData.size() - 1).getTemperature()) / 10;
                                        ProductRef.Diastolic = (kdSaveData.get(kdSaveData.size() - 1).getTemperature()*9/5+3200)/10;
                                        System.out.println("KdFormat: Multiple Memory omg13tnd+" + ProductRef.Systolic + "tnd+" + ProductRef.Diastolic);
                                }
                                break;
                            case BASAL:
                                // Four model names keep the raw value and raw*9/5+3200. Other
                                // names depend on the record's data format, and a format other
                                // than 0 or 1 leaves Systolic and Diastolic at their earlier
                                // values.
                                switch(ProductRef.ndefName) {
                                    case "KD-1782":
                                        ProductRef.Systolic=Math.round(kdSaveData.get(kdSaveData.size()-1).getTemperature());
                                        ProductRef.Diastolic=kdSaveData.get(kdSaveData.size()-1).getTemperature()*9/5+3200;
                                        System.out.println("Multiple Memory omg11tnd+"+ProductRef.Systolic+"tnd+"+ProductRef.Diastolic);
                                        break;
                                    case "KD-2092":
                                        ProductRef.Systolic=Math.round(kdSaveData.get(kdSaveData.size()-1).getTemperature());
                                        ProductRef.Diastolic=kdSaveData.get(kdSaveData.size()-1).getTemperature()*9/5+3200;
                                        System.out.println("Multiple Memory omg11tnd+"+ProductRef.Systolic+"tnd+"+ProductRef.Diastolic);
                                        break;
                                    case "KD-2188":
                                        ProductRef.Systolic=Math.round(kdSaveData.get(kdSaveData.size()-1).getTemperature());
                                        ProductRef.Diastolic=kdSaveData.get(kdSaveData.size()-1).getTemperature()*9/5+3200;
                                        System.out.println("Multiple Memory omg11tnd+"+ProductRef.Systolic+"tnd+"+ProductRef.Diastolic);
                                        break;
                                    case "KD-2481":
                                        ProductRef.Systolic=Math.round(kdSaveData.get(kdSaveData.size()-1).getTemperature());
                                        ProductRef.Diastolic=kdSaveData.get(kdSaveData.size()-1).getTemperature()*9/5+3200;
                                        System.out.println("Multiple Memory omg11tnd+"+ProductRef.Systolic+"tnd+"+ProductRef.Diastolic);
                                        break;
                                    default:
                                        int dataFormat = kdResult.getDataFormat();
                                        switch (dataFormat) {
                                            case 0:
                                                ProductRef.Systolic = kdSaveData.get(kdSaveData.size() - 1).getTemperature();
                                                ProductRef.Diastolic = kdSaveData.get(kdSaveData.size() - 1).getTemperature() * 9 / 5 + 3200;
                                                break;
                                            case 1:
                                                // In format 1, Systolic is raw*10/18 rounded and
                                                // Diastolic is raw+3200, so 1800 yields 1000 and
                                                // 5000.
                                                ProductRef.Systolic = (int) Math.round(kdSaveData.get(kdSaveData.size() - 1).getTemperature() * 10 / 18.0);
                                                ProductRef.Diastolic = kdSaveData.get(kdSaveData.size() - 1).getTemperature() + 3200;
                                                break;
                                        }
                                        break;
                                }
                                break;
                            default:
                                // Format 0 gives raw/10 for Systolic and KiFunc.TempC2F2(raw)/10
                                // for Diastolic. Format 1 uses the same formulas as the BASAL
                                // format 1 case.
                                int dataFormat = kdSaveData.get(kdSaveData.size() - 1).getDataFormat();
                                switch (dataFormat) {
                                    case 0:
                                        ProductRef.Systolic = kdSaveData.get(kdSaveData.size() - 1).getTemperature() / 10;
                                        ProductRef.Diastolic = KiFunc.TempC2F2(kdSaveData.get(kdSaveData.size() - 1).getTemperature()) / 10;
                                        System.out.println("Multiple Memory omg15tnd+" + ProductRef.Systolic + "tnd+" + ProductRef.Diastolic);
                                        break;
                                    case 1:
                                        ProductRef.Systolic = (int) Math.round(kdSaveData.get(kdSaveData.size() - 1).getTemperature() * 10 / 18.0);
                                        ProductRef.Diastolic = kdSaveData.get(kdSaveData.size() - 1).getTemperature() + 3200;
                                        System.out.println("Multiple Memory omg14tnd+" + ProductRef.Systolic + "tnd+" + ProductRef.Diastolic);
                                        break;
                                }
                                break;
                        }
                        // Speech is requested for every standard-mode read that returned data.
                        result.setSpeak(true);
                    }

                } else {
                    // Two records share a block: (pointer-1)/2 picks the block after offsetBlock
                    // and (pointer-1)%2 picks the half. Pointer 5 reads block offsetBlock+2, half
                    // 0. Up to three tries are made, 7 ms apart.
                    if (device.isLastMemoryMode()) {
                        System.out.println("Dana's Last Memory");
                        System.out.println(memory.getPointer() + "  " + device.getMax_memory());
                        int i = 0;
                        do {
                            kd168Result = new Kd168Format(ST.ReadBlock((memory.getPointer() - 1) / 2 + offsetBlock, 1, dataDevice), ((memory.getPointer() - 1) % 2));
                            if (kd168Result.isValided()) {
                                ProductRef.Scale = kd168Result.isUnit_c();
                                ProductRef.Systolic = kd168Result.getTemperature_c() / 10;
                                ProductRef.Diastolic = kd168Result.getTemperature_f() / 10;
                                ProductRef.select_type = PID.KD.ordinal();
                                kd168Result.setType(device.getDevice_type());
                                SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);

                                ProductRef.prorcol_id = 0;
                                result.setResult(NFCV.GET_DATA.ordinal());
                                // Only values strictly between 320 and 440 are saved or uploaded.
                                // Values outside that range still set GET_DATA and ProductRef.
                                if ((ProductRef.Systolic < 440) && (ProductRef.Systolic > 320)) {
                                    // With a second card id, the reading is neither saved locally
                                    // nor spoken. It goes to ConnectServer.uploadThermometerData
                                    // with that id, an empty name and the phone's current time.
                                    if (!cardInfo.isIscard_id_2()) {
                                        new SaveResult(context).Data(kd168Result);
                                        result.setSpeak(true);
                                    } else {
                                        Date curDate = new Date(System.currentTimeMillis());
                                        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(curDate);
                                        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(curDate);
                                        ArrayList<HistoryData> arrayList = new ArrayList<HistoryData>();
                                        HashMap<String, String> personalData = new HashMap<String, String>();
                                        personalData.put("name","");
                                        personalData.put("ROCId",cardInfo.getCard_id_2());
                                        HistoryData histData= new HistoryData(2);
                                        // Systolic is divided by 10 and shown with one decimal, so
                                        // 365 is sent as "36.5".
                                        histData.setValue(0,String.format("%3.1f",Double.valueOf(ProductRef.Systolic)/10.0));
                                        histData.setValue(1,ProductRef.resultDate+" "+ProductRef.resultTime);
                                        arrayList.add(histData);
                                        ConnectServer.uploadThermometerData(arrayList,personalData);
                                    }
                                }
                            } else {
                                i++;
                                SystemClock.sleep(7);
                            }
                        } while ((!kd168Result.isValided()) && (i < 3));
                    } else {
                        // Uses the same single-record read as above, but the value is saved and
                        // spoken without the range check.
                        System.out.println("Dana's Multiple Memory");
                        System.out.println(memory.getPointer() + "  " + device.getMax_memory());
                        int i = 0;
                        do {
                            kd168Result = new Kd168Format(ST.ReadBlock((memory.getPointer() - 1) / 2 + offsetBlock, 1, dataDevice), ((memory.getPointer() - 1) % 2));
                            if (kd168Result.isValided()) {
                                ProductRef.Scale = kd168Result.isUnit_c();
                                ProductRef.Systolic = kd168Result.getTemperature_c() / 10;
                                ProductRef.Diastolic = kd168Result.getTemperature_f() / 10;
                                ProductRef.select_type = PID.KD.ordinal();
                                kd168Result.setType(device.getDevice_type());
                                SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                                ProductRef.prorcol_id = 0;
                                new SaveResult(context).Data(kd168Result);
                                result.setResult(NFCV.GET_DATA.ordinal());
                                result.setSpeak(true);
                            } else {
                                i++;
                                SystemClock.sleep(7);
                            }
                        } while ((!kd168Result.isValided()) && (i < 3));
                    }
                }
                break;
            }
            case KI: {
                ProductRef.select_type=PID.KI.ordinal();
                // Readings are reset to -1 first, so a failed read leaves none behind.
                ProductRef.Systolic=-1;ProductRef.Diastolic=-1;ProductRef.Pulse=-1;
                Log.v(TAG, "device.getOperationMode " + device.getOperationMode());
                Log.v(TAG, "device.isLastMemoryMode " + device.isLastMemoryMode());
                Log.v(TAG, "memory.getPointer " + memory.getPointer());
                Log.v(TAG, "device.getMax_memory " + device.getMax_memory());
                Log.v(TAG, "offsetBlock " + offsetBlock);

                Log.i("NFCV", "Multiple Memory");
                // Bytes 4 to 10 of the ReadBlockRetry(11,3) result, decoded as US-ASCII, become
                // ProductRef.ndefName, which sendCmd2Device and setInitData2Device also consult. A
                // null result or a non-zero first byte gives RETRAY.
                byte[] bytes11=ST.ReadBlockRetry(11,3, dataDevice);
                if((bytes11!=null)&&(bytes11[0]==(byte)0x00))
                {bytes11=Arrays.copyOfRange(bytes11,4,11);try {
                    System.out.println("========== ndefName "+new String(bytes11,"US-ASCII"));
                    ProductRef.ndefName=new String(bytes11,"US-ASCII");
                    switch(ProductRef.ndefName) {
                        case "KI-8130":
                        case "KI-8178":
                        case "KI-8179":
                        case "KI-8180":
                        case "KI-8190":
                        case "KI-8192":
                        case "KI-8270":
                        case "KI-8271":
                        case "KI-8280":
                            // A pointer of 0 means there is nothing to read and gives NO_DATA.
                            if(memory.getPointer()==0)
                                result.setResult(NFCV.NO_DATA.ordinal());
                            else {
                                // These log lines make ReadBlock calls of their own, so they add
                                // tag traffic.
                                Log.d("Ki8271Format", "start 1: "+Helper.ConvertHexByteArrayToString(ST.ReadBlock((memory.getPointer() - 1) * 2 + offsetBlock, 2, dataDevice))+", end 2:"+Helper.ConvertHexByteArrayToString(ST.ReadBlock(17, 1, dataDevice)));
                                Log.d("Ki8271Format", "offsetBlock:" + ((memory.getPointer() - 1) * 2 + offsetBlock));
                                Log.d("Ki8271Format", "Block:" + ((memory.getPointer() - 1) * 2 + offsetBlock) * 4);
                                Ki8271Format ki8271Result;
                                ArrayList<Ki8271Format> ki8271StorageData=new ArrayList<Ki8271Format>();
                                int tries=0;
                                do {
                                    // Reads the record just below the pointer and passes block 17
                                    // to the decoder with it.
                                    ki8271Result = new Ki8271Format(ST.ReadBlock((memory.getPointer() - 1) * 2 + offsetBlock, 2 , dataDevice),ST.ReadBlock(17, 1, dataDevice));
                                    tries++;
                                }while((!ki8271Result.isValided())&&(tries<3));

                                if(ki8271Result.isValided()){
                                    ProductRef.Scale = ki8271Result.getUnit();
                                    SharedPrefsUtil.putValue(context,"ki_unit",ProductRef.Scale);
                                    // The model name selects a case here. A name matched above but
                                    // not listed here keeps -1 and takes the default.
                                    int funID=-1;
                                    switch(ProductRef.ndefName) {
                                        case "KI-8178":
                                            funID=5;
                                            break;
                                        case "KI-8179":
                                            funID=5;
                                            break;
                                        case "KI-8180":
                                            funID=0;
                                            break;
                                        case "KI-8190":
                                            funID=1;
                                            break;
                                        case "KI-8270":
                                            funID=2;
                                            break;
                                        case "KI-8271":
                                            funID=3;
                                            break;
                                        case "KI-8192":
                                            funID=6;
                                            break;
                                        case "KI-8130":
                                            break;}
                                    switch(funID){
                                        case 0:
                                            // Reads and saves every record from 1 to the pointer,
                                            // so Systolic and Diastolic end with the last one. It
                                            // also keeps ReadBlock(26,2) in InitFormat.clearData
                                            // for the later clear in sendCmd2Device.
                                            int pointer=memory.getPointer();
                                            InitFormat.clearData=ST.ReadBlock(26,2, dataDevice);
                                            for(int i=1;i<=pointer;i++) {
                                                Log.d("ABCDE", "start 1: " + Helper.ConvertHexByteArrayToString(ST.ReadBlock((i - 1) * 2 + offsetBlock, 2, dataDevice)) + ", end 2:" + Helper.ConvertHexByteArrayToString(ST.ReadBlock(17, 1, dataDevice)));
                                                ki8271Result = new Ki8271Format(ST.ReadBlock((i - 1) * 2 + offsetBlock, 2 , dataDevice),ST.ReadBlock(17, 1, dataDevice));
                                                ProductRef.Systolic = ki8271Result.getTemperature() / 10;
                                                ProductRef.Diastolic = (ki8271Result.getTemperature() * 9 / 5 + 3200) / 10;
                                                new SaveResult(context).Data(ki8271Result);
                                            }
                                            SharedPrefsUtil.isShowDataFromKi8271=true;
                                            break;
                                        case 1:
                                            // Adding 5 before dividing by 10 rounds to the nearest
                                            // value: 3657 gives 366, and (6582+3200+5)/10 = 978.
                                            ProductRef.Systolic = (ki8271Result.getTemperature()+5) / 10;
                                            ProductRef.Diastolic = (ki8271Result.getTemperature() * 9 / 5 + 3200+5) / 10;
                                            new SaveResult(context).Data(ki8271Result);
                                            break;
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        // Cases 2 to 6 set isShowDataFromKi8271 and fall through
                                        // into the default handling.
                                        case 6:
                                            SharedPrefsUtil.isShowDataFromKi8271=true;
                                        default:
                                            ProductRef.Systolic = ki8271Result.getTemperature() / 10;
                                            ProductRef.Diastolic = (ki8271Result.getTemperature() * 9 / 5 + 3200) / 10;
                                            new SaveResult(context).Data(ki8271Result);
                                            break;
                                    }
                                    result.setResult(NFCV.GET_DATA.ordinal());
                                    // With isShowDataFromKi8271 set, speech accepts 221 to 432.
                                    // Otherwise the range is 323 to 432 and a non-null service
                                    // messenger is required.
                                    if((SharedPrefsUtil.isShowDataFromKi8271==true)&&((ProductRef.Systolic < 433)&&(ProductRef.Systolic>220))) {
                                        result.setSpeak(true);
                                    }
                                    else
                                    if((ProductRef.Systolic < 433)&&(ProductRef.Systolic>322))
                                        if(mServiceMessenger != null)
                                        {
                                            result.setSpeak(true);
                                        }
                                }else{
                                    result.setResult(NFCV.RETRAY.ordinal());
                                }
                            }

                            break;
                        default:
                            // Other model names use KiFormat: Systolic takes the raw value and
                            // Diastolic takes KiFunc.TempC2F of it. Speech uses the 323 to 432
                            // range with the messenger check.
                            KiFormat kiResult;
                            int retries=0;
                            do {
                                kiResult = new KiFormat(ST.ReadBlock((memory.getPointer() - 1) * 2 + offsetBlock, 2, dataDevice));
                                retries++;
                            } while ((!kiResult.isValided()) && (retries < 3));

                            if (kiResult.isValided()) {
                                ProductRef.Systolic = kiResult.getTemperature();
                                ProductRef.Diastolic = KiFunc.TempC2F(ProductRef.Systolic);
                                result.setResult(NFCV.GET_DATA.ordinal());
                                new SaveResult(context).Data(kiResult);
                                if ((ProductRef.Systolic < 433) & (ProductRef.Systolic > 322))
                                    if (mServiceMessenger != null) {
                                        result.setSpeak(true);
                                    }
                            } else {

                                System.out.println("asdoaskdakdpqaowed4");
                                result.setResult(NFCV.RETRAY.ordinal());
                            }
                            break;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                }
                else
                    result.setResult(NFCV.RETRAY.ordinal());
                break;
            }
            case KG: {
                ArrayList<KgFormat> kgSaveData = new ArrayList<KgFormat>();
                ProductRef.Systolic=-1;
                ProductRef.ACPC=0;
                // Reads records 0..pointer-1 when the pointer is within max_memory. Unlike the KP
                // and KD readers, a record that never validates is skipped and the others still
                // count.
                for(int i=0;i<memory.getPointer()&&memory.getPointer()<=device.getMax_memory();i++)
                {
                    int tries=0;
                    do {
                        kgResult = new KgFormat(ST.ReadBlock(offsetBlock + i * 2, 2, dataDevice));
                        tries++;
                    }while((!kgResult.isValided())&&(tries<3));

                    if((kgResult.isValided())&&(tries<3))
                        kgSaveData.add(kgResult);
                }

                for(int i=0;i<kgSaveData.size();i++) {
                    new SaveResult(context).Data(kgSaveData.get(i));
                }
                if(kgSaveData.size()>0) {

                    ProductRef.select_type=PID.KG.ordinal();
                    result.setResult(NFCV.GET_DATA.ordinal());
                }
                else{
                    result.setResult(NFCV.NO_DATA.ordinal());
                }
                if(kgSaveData.size()>0){
                    // When KGUNIT is true the value is multiplied by 10; otherwise it is scaled by
                    // 10/18 and rounded, so 126 gives 1260 or 70.
                    if(ProductRef.KGUNIT)
                        ProductRef.Systolic=kgSaveData.get(kgSaveData.size()-1).getCLUCOSE()*10;
                    else
                        ProductRef.Systolic=(int) Math.rint(kgSaveData.get(kgSaveData.size()-1).getCLUCOSE()*10/18);
                    ProductRef.ACPC=kgSaveData.get(kgSaveData.size()-1).getACPC();
                    result.setSpeak(true);
                    // Unlike the KP reader, there is no screen check: the user's pointer in block
                    // 27 is cleared whenever the clear_mem preference is set and data was found.
                    if(SharedPrefsUtil.getValue(context,"clear_mem"+ device.getCurPID().ordinal(),false)){
                        memory.clearUserData(device.getCurUser());
                        ST.WriteBlock(27,memory.getData(),dataDevice);
                    }
                }
                break;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * Reads four product regions 500 addresses apart, starting at mem_start_adr/4: KP records,
     * then one-block KD records, then a KI region that is only cleared, then KG records. With
     * start 0, the regions begin at 0, 500, 1000 and 1500. Each region is read only when its
     * pointer is at most 250. When the clear_mem preference is set, each region clears its own
     * LastMemFormat user slot (1, 7, 8 or 9) in block 27. The method ends by publishing GET_DATA
     * and speaking when any KP record was found, and KEY_SET_OK otherwise.
     */
    public void readAllTypeDevice(EPromInfo device,LastMemFormat memory) throws UnexpectedNfcException {
        int offset_tmp=device.getMem_start_adr()/4;
        ArrayList<KpFromat> kpSaveData = new ArrayList<KpFromat>();

        System.out.println("KP Multiple Mode "+memory.getPointer4KP()+" "+offset_tmp);
        // A pointer above 250 skips the region entirely. A record still invalid after three tries
        // is dropped without stopping the loop.
        for(int i=0;i<memory.getPointer4KP()&&memory.getPointer4KP()<=250;i++)
        {
            int tries=0;
            do {
                if(tries!=0) SystemClock.sleep(100);
                kpResult= new KpFromat(ST.ReadBlock(offset_tmp+i * 2,2,dataDevice));
                tries++;
            }while((!kpResult.isValided())&&(tries<3));
            if((kpResult.isValided())&&(tries<3))
                kpSaveData.add(kpResult);
        }

        // The slot is cleared after reading but before saving. The preference key uses the
        // device's PID, so one setting governs all four regions.
        if(SharedPrefsUtil.getValue(context,"clear_mem"+ device.getCurPID().ordinal(),false))
        {
            memory.clearUserData(1);
            ST.WriteBlock(27,memory.getData(),dataDevice);
        }
        for(int j=0;j<kpSaveData.size();j++)
        {
            new SaveResult(context).Data(kpSaveData.get(j));
        }

        offset_tmp+=500;
        System.out.println("KD Multiple Mode "+memory.getPointer4KD()+" "+offset_tmp);
        for(int i=0;i<memory.getPointer4KD()&&memory.getPointer4KD()<=250;i++)
        {
            int tries=0;
            do {
                // Record i is the second half of block offset+2i+1, so with i at 3 and offset 500
                // the block is 507.
                kd168Result = new Kd168Format(ST.ReadBlock(offset_tmp+i * 2+1,1,dataDevice), 1);
                tries++;
            }while((!kd168Result.isValided())&&(tries<3));
            if(kd168Result.isValided())
            {
                ProductRef.Systolic=kd168Result.getTemperature_c()/10;
                // These records are saved as type 2, and only when the value divided by 10 lies
                // strictly between 320 and 440.
                kd168Result.setType(2);
                if((ProductRef.Systolic < 440)&&(ProductRef.Systolic>320))
                {
                    new SaveResult(context).Data(kd168Result);
                }
            }
        }

        if(SharedPrefsUtil.getValue(context,"clear_mem"+ device.getCurPID().ordinal(),false))
        {
            memory.clearUserData(7);
            ST.WriteBlock(27,memory.getData(),dataDevice);
        }

        // The KI region is never read here, only cleared.
        offset_tmp+=500;
        System.out.println("KI Multiple Mode "+memory.getPointer4KI()+" "+offset_tmp);
        if(SharedPrefsUtil.getValue(context,"clear_mem"+ device.getCurPID().ordinal(),false))
        {
            memory.clearUserData(8);
            ST.WriteBlock(27,memory.getData(),dataDevice);
        }
        offset_tmp+=500;
        System.out.println("KG Multiple Mode "+memory.getPointer4KG()+" "+offset_tmp);
        ArrayList<KgFormat> kgSaveData = new ArrayList<KgFormat>();
        for(int i=0;i<memory.getPointer4KG()&&memory.getPointer4KG()<=250;i++)
        {
            int tries=0;
            do {
                kgResult= new KgFormat(ST.ReadBlock(offset_tmp+i * 2,2,dataDevice));
                tries++;
            }while((!kgResult.isValided())&&(tries<3));

            if((kgResult.isValided())&&(tries<3))
                kgSaveData.add(kgResult);

        }

        if(SharedPrefsUtil.getValue(context,"clear_mem"+ device.getCurPID().ordinal(),false))
        {
            memory.clearUserData(9);
            ST.WriteBlock(27,memory.getData(),dataDevice);
        }
        for(int k=0;k<kgSaveData.size();k++)
        {
            new SaveResult(context).Data(kgSaveData.get(k));
        }

        // ProductRef shows the last KP record; KD and KG values saved above do not reach these
        // fields.
        if(kpSaveData.size()>0){
            ProductRef.Systolic=kpSaveData.get(kpSaveData.size()-1).getSystolic();
            ProductRef.Diastolic=kpSaveData.get(kpSaveData.size()-1).getDiastolic();
            ProductRef.Pulse=kpSaveData.get(kpSaveData.size()-1).getPulse();
            ProductRef.IPD=kpSaveData.get(kpSaveData.size()-1).isIPD();
            ProductRef.select_type= PID.OUWATCH.ordinal(); // the watch's pages, speaking as its KP (SpeakVoice)
            KwRef.setCurProduct(KwRef.PRODUCT.KP);

            publishProgress((byte)NFCV.GET_DATA.ordinal());
            try {
                new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // With no KP record, KEY_SET_OK is published even if KD or KG records were saved.
            publishProgress((byte)NFCV.KEY_SET_OK.ordinal());
        }
    }
}
