/*
 * Drives an NFC tag and the device behind it through block reads and writes: it sends LOCK_CMDSET
 * commands, loads, edits and writes back a settings block, and pulls stored measurement records
 * out of memory, saving them and leaving the newest values in fields shared through the ProductRef
 * static import. Every tag access goes through SP_NFCCommand.ReadBlock and WriteBlock on the Tag
 * given to the constructor, and the code treats byte 0 of each read as a status that must be 0,
 * with the data starting at index 1. Outcomes reach the static task through publishProgress, so
 * the most recently constructed instance decides which task receives them. Settings pass through
 * the static InitFormat buffer: loadInitData2Device fills it from block 21, setInitData2Device
 * edits it and sendCmd2Device writes it back to block 21. The two lock methods share the command
 * state cmd2Lock and pre_cmd2Lock, which the constructor seeds from the lock_set preference.
 */
package evvavik.com.nfc;

import static evvavik.com.mainpage.ProductRef.*;

import android.content.ContentValues;
import android.nfc.Tag;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import evvavik.LOCK_CMDSET;
import evvavik.NFCV;
import evvavik.PID;
import evvavik.STATUS;
import evvavik.com.cloud.ConnectServer;
import evvavik.com.cloud.HistoryData;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.CardFormat;
import evvavik.data.fromat.InitFormat;
import evvavik.data.fromat.Kd168Format;
import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.LastMemFormat;
import evvavik.data.fromat.TptFormat;
import evvavik.kd.KdRef;
import evvavik.ki.KiFunc;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection4Lock;
import evvavik.ou21010518.EPromInfo;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;

/**
 * One instance serves one tag session; fields such as cmd2Lock, Systolic, Scale and select_type
 * are not declared here but come from the ProductRef static import, so every write to them is
 * visible app-wide.
 */
public class SP_14443A {

    public final static String TAG = "SP_14443A";
    /**
     * The tag every ReadBlock and WriteBlock call in this class talks to.
     */
    Tag dataDevice;
    EvvaVikActivity context;
    /**
     * Key status parsed from two blocks read at block 18; result4lock replaces it after a command
     * so the status reflects the device's answer.
     */
    KeyInfo key_info;
    /**
     * Last IMEI record read from block 48, compared against this phone's IMEINumber in paulsLock.
     */
    IMEIInfo imeiInfo;
    /**
     * Card record read from five blocks at block 10; its second card id decides whether a KD
     * reading is uploaded instead of saved.
     */
    CardFormat cardInfo;
    /**
     * Parse holders reused by every read loop; each holds only the last record parsed, and the
     * lists keep the rest.
     */
    KdFormat kdResult;
    Kd168Format kd168Result;
    KpFromat kpResult;
    KgFormat kgResult;
    /**
     * Static, so the constructor overwrites it for all instances and the static publishProgress
     * always reports to the newest task.
     */
    static NFCAReadTask task;
    TptFormat temperature;
    /**
     * Messenger passed in by the caller, used only for the voice result in readAllTypeDevice; the
     * beep messages instead go through SurfaceDrawActivity.mServiceMessenger.
     */
    Messenger mServiceMessenger;
    String IMEINumber;
    /**
     * Ring-buffer layout of the KI record area, set by setPointer4KI8186: max is 0 or 10, start is
     * the rotation point, amount is how many two-byte records are decoded.
     */
    int max, start, amount;


    /**
     * Reads the key status before anything else, so result4lock and paulsLock can check the serial
     * and status without another read.
     */
    public SP_14443A(NFCAReadTask step, EvvaVikActivity mContext, Messenger messenger, Tag dataTag) {
        context = mContext;
        dataDevice = dataTag;
        task = step;
        mServiceMessenger = messenger;

        key_info = new KeyInfo(SP_NFCCommand.ReadBlock(18, 2, dataDevice));
        // The phone id is stored on the key info so KeyCmdFormat can take it from there when a
        // command is built.
        IMEINumber = KeyInfo.phoneId(context);
        key_info.setIMEINumber(IMEINumber);

        // lock_set true picks OPEN and false picks CLOSE; result4lock may later raise this to
        // INITIALIZE for a key that has not been initialized.
        if (SharedPrefsUtil.getValue(context, "lock_set", false)) {
            cmd2Lock = LOCK_CMDSET.OPEN.ordinal();
        } else {
            cmd2Lock = LOCK_CMDSET.CLOSE.ordinal();
        }
        // Asks the screen to redraw with the new key state.
        refashScreen = true;

    }

    /**
     * Sends one command to the lock through a handshake on block 26 and reports the outcome
     * through publishProgress. The handshake writes the scrambled command to block 21 and the flag
     * bytes 10 to block 26, waits for the device to echo 0x0a at index 2 of block 26, then waits
     * for index 3 to leave 0x0a. It re-reads block 18 and maps isCmdSuccess, isSPID_ERR or
     * anything else to KEY_SET_OK/KEY_INIT_OK, KEY_SPID_ERR or KEY_OTHER_ERR. A reset request
     * takes priority over everything else and ends the call.
     */
    public void result4lock() {
        System.out.println("into result4lock");
        // Reset path: keeps the four data bytes of block 18, zeroes the first, writes them back
        // and clears the preference, so the reset runs once.
        if (SharedPrefsUtil.getValue(context, "lock_reset", false)) {
            byte[] di_buff = new byte[4];
            // Source index 1 skips the status byte of the read; di_buff then holds the four data
            // bytes of block 18.
            System.arraycopy(SP_NFCCommand.ReadBlock(18, 1, dataDevice), 1, di_buff, 0, 4);
            di_buff[0] = 0;
            SP_NFCCommand.WriteBlock(18, di_buff, dataDevice);
            SharedPrefsUtil.putValue(context, "lock_reset", false);
            refashScreen = true;
            publishProgress((byte) NFCV.KEY_INIT_OK.ordinal());
            return;
        }

        // An empty serial means the key info could not be read, and the call only logs SN_ERR.
        if (!key_info.getSeria1String().equals("")) {
            ContentValues values = new ContentValues();
            values.put("ksySN", key_info.getSeria1String());
            // Only a key whose serial is already in the local key table may be commanded; an
            // unknown key asks for a password instead.
            if (DBConnection4Lock.queryDb(context, values, "result_data_db_key")) {
                // pre_cmd2Lock is set to the command below, so once it is non-zero later calls
                // skip the whole exchange until something else resets it.
                if (pre_cmd2Lock == 0) {
                    if (key_info.isHadInitialize()) {
                        // An initialized key needs INITIALIZE or a later command; any lower
                        // ordinal is answered with KEY_NO_CMD and nothing is written.
                        if (cmd2Lock < LOCK_CMDSET.INITIALIZE.ordinal()) {
                            publishProgress((byte) NFCV.KEY_NO_CMD.ordinal());
                            return;
                        } else if (isMenual) {
                            if (password_menual.equals("")) {
                                System.out.println("no password");
                                publishProgress((byte) NFCV.KEY_MENUAL_PASSWORD.ordinal());
                                return;
                            } else {
                                password = password_menual;
                                password_menual = "";
                            }
                        }
                    } else {
                        // A key that was never initialized is forced to INITIALIZE whatever the
                        // preference chose.
                        cmd2Lock = LOCK_CMDSET.INITIALIZE.ordinal();
                    }


                    pre_cmd2Lock = cmd2Lock;
                    // The fixed "0000" is passed as the third field; the command ordinal goes
                    // last.
                    KeyCmdFormat cmdFormat = new KeyCmdFormat(key_info.getSeria1Number(), password, "0000", key_info.getIMEINumber(), cmd2Lock);
                    byte[] flag = new byte[]{10, 10, 10, 10};


                    // The command payload must be in block 21 before the flag in block 26 is
                    // raised, since the flag is what the device waits for; each write is followed
                    // by a 50 ms pause.
                    SP_NFCCommand.WriteBlock(21, cmdFormat.getScrambleData(), dataDevice);
                    SystemClock.sleep(50);

                    SP_NFCCommand.WriteBlock(26, flag, dataDevice);
                    SystemClock.sleep(50);

                    // Wake-up wait: up to 15 reads 20 ms apart until index 2 reads back 0x0a, the
                    // value of the flag written. A match seen on the fifteenth read leaves count
                    // at 15 and is treated like a timeout.
                    int count = 0;
                    byte[] content;
                    System.out.println("==========  " + LOCK_CMDSET.values()[cmd2Lock].toString() + "   Waitting for mcu wakeup ");
                    do {
                        content = SP_NFCCommand.ReadBlock(26, 1, dataDevice);
                        SystemClock.sleep(20);
                        count++;
                    } while ((content[2] != (byte) 0xa) && (count < 15));
                    // Continues only when the device woke and the last read succeeded; otherwise
                    // content still holds the last wake-up read for the checks below.
                    if (count < 15 && content[0] == 0) {
                        System.out.println("======= Mcu wakeup ========== " + count);

                        // poll until the command flag is no longer pending
                        int count2 = 0;
                        count = 0;
                        // Outer loop: up to 100 reads while index 3 still shows 0x0a. On a failed
                        // read the inner loop retries until the status is 0, and count2 is never
                        // reset, so all inner retries together are capped at 100.
                        do {
                            content = SP_NFCCommand.ReadBlock(26, 1, dataDevice);
                            SystemClock.sleep(20);
                            System.out.println(String.format("1. 0x%02x 0x%02x", content[0], content[3]));

                            if (content[0] != 0) {
                                do {
                                    content = SP_NFCCommand.ReadBlock(26, 1, dataDevice);
                                    SystemClock.sleep(20);
                                    System.out.println(String.format("2 --- retry 0x%02x 0x%02x", content[0], content[3]));
                                } while ((++count2 < 100) && (content[0] != 0));
                            }
                            count++;
                        } while ((content[0] == 0) && (content[3] == (byte) 0xa) && (count < 100));

                        // Index 3 at 0 is taken as command done; any other value is logged as a
                        // failure, but the outcome reported still comes from the block 18 re-read
                        // below.
                        if (content[3] == 0) {
                            System.out.println("======  cmd ok ============ " + count);
                            switch (LOCK_CMDSET.values()[cmd2Lock]) {
                                case CLOSE:
                                    System.out.println("CLOSE == " + count);
                                    break;
                                case OPEN:
                                    try {
                                        // For OPEN, a beep is requested, then 14 pauses of 20 ms
                                        // (280 ms) pass before the status is re-read.
                                        SurfaceDrawActivity.mServiceMessenger.send(Message.obtain(null, STATUS.LOCK_BEEP.ordinal()));
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }

                                    count = 0;
                                    do {
                                        SystemClock.sleep(20);
                                    } while (++count < 14);
                                    System.out.println("============  10sec ok ===================== " + count);

                                    break;
                                case INITIALIZE:
                                    // INITIALIZE is logged as good only if it finished within the
                                    // first three polls; this affects the log alone.
                                    if (content[0] == 0 && count < 3) {
                                        System.out.println("============  INITIALIZE ok ===================== " + count);
                                    } else {
                                        System.out.println("============  INITIALIZE fail ===================== ");
                                    }

                                    break;
                            }
                        } else {
                            System.out.println("========= cmd fail ========= " + count);
                        }
                    }
                    System.out.println("============  Show status ===================== " + count);

                    // A failed last read ends with KEY_SET_FAIL and skips the key-status check.
                    if (content[0] != 0) {
                        publishProgress((byte) NFCV.KEY_SET_FAIL.ordinal());
                        System.out.println("KEY_SET_FAIL");
                        return;
                    }
                    // The device's answer is read from block 18 again, replacing the key info from
                    // the constructor.
                    key_info = new KeyInfo(SP_NFCCommand.ReadBlock(18, 2, dataDevice));
                    if (key_info.isCmdSuccess()) {
                        switch (LOCK_CMDSET.values()[cmd2Lock]) {
                            case OPEN:
                            case CLOSE:
                                publishProgress((byte) NFCV.KEY_SET_OK.ordinal());
                                break;
                            case INITIALIZE:
                                publishProgress((byte) NFCV.KEY_INIT_OK.ordinal());
                                break;
                        }
                    } else if (key_info.isSPID_ERR()) {
                        publishProgress((byte) NFCV.KEY_SPID_ERR.ordinal());
                        System.out.println("KEY_SPID_ERR");
                    } else {
                        publishProgress((byte) NFCV.KEY_OTHER_ERR.ordinal());
                        System.out.println("KEY_OTHER_ERR");
                    }
                }
            } else {
                // Serial not found in the key table, so the user is asked to set a password.
                publishProgress((byte) NFCV.KEY_SET_PASSWORD.ordinal());
            }
        } else {
            System.out.println("SN_ERR");
        }
    }

    /**
     * Second lock protocol, reporting through publishProgress: it checks the key is known and
     * initialized and that block 48 carries this phone's IMEI, then writes the command ordinal
     * four times to block 26. For OPEN and other commands that need confirmation it polls until
     * index 3 of block 26 echoes the ordinal in both nibbles, then clears block 26 and beeps.
     * VoiceTaskStop is set false on every path that sends the command.
     */
    public void paulsLock() {
        System.out.println("paulsLock");
        // Four copies of the command ordinal; this same flag is written to block 26 and, while
        // polling, to block 31.
        byte[] flag = new byte[]{(byte) cmd2Lock, (byte) cmd2Lock, (byte) cmd2Lock, (byte) cmd2Lock};
        byte[] clear_buff = new byte[]{
                0, 0, 0, 0
        };
        ContentValues values = new ContentValues();
        values.put("ksySN", key_info.getSeria1String());
        // Without a serial the key cannot be looked up, so nothing is written or reported.
        if (key_info.getSeria1String().equals("")) {
            return;
        }

        if (DBConnection4Lock.queryDb(context, values, "result_data_db_key")) {
            // Reset path: after a 200 ms pause, block 18 is zeroed and the preference cleared; the
            // call then goes on with the key info read by the constructor.
            if (SharedPrefsUtil.getValue(context, "lock_reset", false)) {
                SystemClock.sleep(200);
                byte[] di_buff = SP_NFCCommand.ReadBlock(26, 1, dataDevice);
                if (!SP_NFCCommand.WriteBlock(18, clear_buff, dataDevice)) {//clear content
                    byte mcu_status = di_buff[1];
                }
                SharedPrefsUtil.putValue(context, "lock_reset", false);
                refashScreen = true;
            }

            // Status 0 is reported as KEY_INIT_OK and no command is sent.
            if (key_info.getSataus() == 0) {
                System.out.println("~~~~~~~~~~~~");
                publishProgress((byte) NFCV.KEY_INIT_OK.ordinal());
                return;
            }
            byte[] content;
            int count = 0;
            // Up to three reads of block 48, stopping at the first one whose IMEI matches this
            // phone.
            do {
                imeiInfo = new IMEIInfo(SP_NFCCommand.ReadBlock(48, 2, dataDevice));
                count++;
            } while ((!IMEINumber.equals(imeiInfo.getIMEI_Str())) && (count < 3));

            content = SP_NFCCommand.ReadBlock(26, 1, dataDevice);
            // The command is sent only if the IMEI matches and indexes 3 and 4 of block 26 are
            // both 0; otherwise the method ends here after clearing block 26.
            if (!IMEINumber.equals(imeiInfo.getIMEI_Str()) || (content[4] != 0) || (content[3] != 0)) {
                // An index 3 of 0x44 is treated as a finished command: block 26 is cleared after
                // 100 ms and KEY_SET_OK plus a beep follow. Any other blocking value gives
                // KEY_SPID_ERR.
                if (content[3] == 0x44) {
                    try {
                        SystemClock.sleep(100);
                        SP_NFCCommand.WriteBlock(26, clear_buff, dataDevice);

                        publishProgress((byte) NFCV.KEY_SET_OK.ordinal());

                        SurfaceDrawActivity.mServiceMessenger.send(Message.obtain(null, STATUS.LOCK_BEEP.ordinal()));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    publishProgress((byte) NFCV.KEY_SPID_ERR.ordinal());
                    SP_NFCCommand.WriteBlock(26, clear_buff, dataDevice);
                }
                return;
            }


            System.out.println("ProductRef.VoiceTaskStop " + ProductRef.VoiceTaskStop);
            try {
                // LOCK_DIDADI is sent before the flag write; a RemoteException is only printed.
                SurfaceDrawActivity.mServiceMessenger.send(Message.obtain(null, STATUS.LOCK_DIDADI.ordinal()));
            } catch (RemoteException e) {
                e.printStackTrace();
            }


            // Up to five attempts with 300 ms before each. count is raised before each write, so
            // only a success on attempts 1 to 4 leaves count below 5; a success on the fifth still
            // counts as failure.
            count = 0;
            do {
                SystemClock.sleep(300);
                count++;
            } while (!SP_NFCCommand.WriteBlock(26, flag, dataDevice) && count < 5);

            System.out.println("////// " + count);
            if (count < 5) {
                System.out.println("////// " + LOCK_CMDSET.values()[cmd2Lock].toString());

                // CLOSE and the two ENU settings end right after the write, without confirmation
                // and without publishing a result.
                switch (LOCK_CMDSET.values()[cmd2Lock]) {
                    case CLOSE:
                    case ENU1SETTING:
                    case ENU2SETTING:
                        VoiceTaskStop = false;
                        return;
                }

                // Expected echo with the ordinal in both nibbles, for example ordinal 2 gives 0x22
                // (34); it is compared against the signed byte at index 3.
                int value = (cmd2Lock | (cmd2Lock << 4));
                count = 0;
                int readCount = 0;
                // Each round reads block 26, writes the flag to block 31 and waits 200 ms. A
                // failed read raises count and a good one resets it, so the loop stops at the
                // echo, at three failed reads in a row or after 15 good reads.
                do {
                    content = SP_NFCCommand.ReadBlock(26, 1, dataDevice);
                    SP_NFCCommand.WriteBlock(31, flag, dataDevice);

                    SystemClock.sleep(200);
                    System.out.println("read flag-3 == " + content[3] + "read flag-4 == " + content[4] + "  retry== " + count);
                    if (content[0] != 0) {
                        count++;
                        continue;
                    }
                    count = 0;
                    readCount++;

                } while ((content[3] != value) && (count < 3) && (readCount < 15));
                System.out.println("counter " + readCount);
                // KEY_SET_OK is reported both on the echo and after 15 good reads without it;
                // block 26 is cleared 75 ms after publishing, then a beep is requested.
                if ((content[3] == value) || (readCount > 14)) {
                    VoiceTaskStop = false;
                    try {
                        publishProgress((byte) NFCV.KEY_SET_OK.ordinal());
                        SystemClock.sleep(75);
                        SP_NFCCommand.WriteBlock(26, clear_buff, dataDevice);// clear
                        SurfaceDrawActivity.mServiceMessenger.send(Message.obtain(null, STATUS.LOCK_BEEP.ordinal()));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached only after three failed reads in a row.
                    publishProgress((byte) NFCV.KEY_SET_FAIL.ordinal());
                }
            } else {
                // The flag write did not succeed within the first four attempts.
                publishProgress((byte) NFCV.KEY_SET_FAIL.ordinal());
            }

            VoiceTaskStop = false;
        }//match with db
        else {//not match with db
            // Serial not in the key table: a password is requested and the screen refreshed.
            publishProgress((byte) NFCV.KEY_SET_PASSWORD.ordinal());
            refashScreen = true;
        }
    }

    /**
     * Chooses the command byte from the write-initial, last-memory and clear settings, stores it
     * in InitFormat and writes InitFormat's buffer to block 21, returning whether that write
     * worked.
     */
    public boolean sendCmd2Device(EPromInfo ePromInfo, boolean clear) {
        int initID;
        // With write-initial set, -103 is used when clear is true and either last-memory mode or
        // the clear_mem preference for this PID is set, else -120; without it, last-memory mode
        // gives -86 and any other mode gives 119.
        if (ePromInfo.isWriteInitial()) {
            if (clear && (ePromInfo.isLastMemoryMode() || SharedPrefsUtil.getValue(context, "clear_mem" + ePromInfo.getCurPID().ordinal(), false))) {
                initID = -103;// initialize and clear memory
            } else {
                initID = -120;// initialize

            }
        } else {
            if (ePromInfo.isLastMemoryMode()) {
                initID = -86;// Last memory mode
            } else {
                initID = 119;// Standard mode
            }
        }
        // Printed as a byte, so -103 shows as 0x99 and 119 as 0x77.
        System.out.printf("command 0x%2x \n", (byte) initID);

        // NFC products and bath devices keep the command byte already in InitFormat; only when the
        // product is not NFC is the device type looked up, as the || stops before it.
        if (KdRef.getProduct() == KdRef.PRODUCT.NFC || KdRef.MODE.BATH == KdRef.MODE.values()[ePromInfo.getDevice_type()]) {
        } else {
            InitFormat.setCmd((byte) initID);
        }
        // Writes whatever InitFormat holds, including any changes setInitData2Device made earlier.
        return SP_NFCCommand.WriteBlock(21, InitFormat.getData(), dataDevice);
    }

    /**
     * Reads six blocks from block 21, retrying up to three times with 100 ms between tries until
     * the status byte is 0. On success the data without the status byte goes to InitFormat.setData
     * and true is returned; after three failed reads InitFormat is left unchanged and false is
     * returned.
     */
    public boolean loadInitData2Device() {
        byte[] content;
        int c = 0;
        do {
            if (c != 0) {
                SystemClock.sleep(100);
            }
            content = SP_NFCCommand.ReadBlock(21, 6, dataDevice);
            // Column header printed above the hex dump so the byte positions can be read off.
            Log.i(TAG, "loadInitData2Device    00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15 16 17 18 19 20 21");
            Log.i(TAG, "loadInitData2Device " + Helper.getHexStr(content));

        } while (++c < 3 && content[0] != 0);

        if (content[0] == 0) {
            byte[] contents = new byte[content.length - 1];
            System.arraycopy(content, 1, contents, 0, contents.length);
            InitFormat.setData(contents);
            return true;
        }
        return false;
    }

    /**
     * Edits the static InitFormat buffer for the current device type, and does so only when
     * write-initial is set. A KD running as an NFC bath device takes alarm limits, backlights and
     * turn-off settings from KdRef; any other KD takes alarm status, fever alarm, hand and alarm
     * time from preferences. KP sets user, four alarms and status, and KG adds rotation and unit;
     * other PIDs get only the date and device.
     */
    public void setInitData2Device(EPromInfo ePromInfo) {

        Log.i(TAG, "setInitData2Device " + ePromInfo.isWriteInitial());
        if (!ePromInfo.isWriteInitial()) {
            return;
        }

        // Every write carries the current date and the PID, whatever the type.
        InitFormat.setDate(new Date());
        InitFormat.setDevice(ePromInfo.getCurPID());
        switch (ePromInfo.getCurPID()) {
            case KD:
                // Both conditions must hold, and the break inside leaves the switch, skipping the
                // general KD settings below.
                if (KdRef.getProduct() == KdRef.PRODUCT.NFC && KdRef.MODE.BATH == KdRef.MODE.values()[ePromInfo.getDevice_type()]) {
                    if (KdRef.getLowTemperatureAlarmEnable()) {
                        InitFormat.setLowTemperatureAlarm(KdRef.getLowTemperatureAlarm(true));
                    }
                    if (KdRef.getHighTemperatureAlarmEnable()) {
                        InitFormat.setHighTemperatureAlarm(KdRef.getHighTemperatureAlarm(true));
                    }
                    InitFormat.enableBlueBacklight(KdRef.getBlueBacklightEnable());
                    InitFormat.enableRedBacklight(KdRef.getRedBacklightEnable());
                    InitFormat.enableGreenBacklight(KdRef.getGreenBacklightEnable());
                    InitFormat.enableAlarm(KdRef.getAlarmEnable());
                    InitFormat.setKdPID(NFC_BATH_MODE);
                    if (KdRef.getTurnOffEnable()) {
                        InitFormat.setTurnOff(KdRef.getTurnOff(), NFC_BATH_MODE);
                        InitFormat.setTurnOffTemp(KdRef.getTurnOffTemp(true));
                    }
                    InitFormat.setTempUnit(Scale);
                    break;
                }
                ALARM_ON_OFF_KD = SharedPrefsUtil.getValue(context, "alarm_status_kd", 0);
                InitFormat.setStatus(ALARM_ON_OFF_KD);
                // The stored fever threshold (default 995) has 320 taken off and is multiplied by
                // 10: 995 gives (995 - 320) * 10 = 6750.
                InitFormat.setFeverAlarm((SharedPrefsUtil.getValue(context, "faver_alarm_f" + KdRef.SelectMode, 995) - 320) * 10);

                InitFormat.setTempUnit(Scale);
                InitFormat.setCurent_user(ePromInfo.getCurUser());

                InitFormat.setLeft(SharedPrefsUtil.getValue(context, "left_hamd" + select_type, true));
                // Bit 3 (value 8) of the KD alarm status turns the daily alarm on.
                InitFormat.setAlarm(ALARM_HR, ALARM_MIN, (ALARM_ON_OFF_KD & 8) == 8);
                break;
            case KP:
                InitFormat.setCurent_user(ePromInfo.getCurUser());
                InitFormat.setAlarm_1(ALARM1_HR, ALARM1_MIN);
                InitFormat.setAlarm_2(ALARM2_HR, ALARM2_MIN);
                InitFormat.setAlarm_3(ALARM3_HR, ALARM3_MIN);
                InitFormat.setAlarm_4(ALARM4_HR, ALARM4_MIN);
                InitFormat.setStatus(ALARM_ON_OFF);
                break;
            case KG:
                InitFormat.setCurent_user(ePromInfo.getCurUser());
                InitFormat.setAlarm_1(ALARM1_HR, ALARM1_MIN);
                InitFormat.setAlarm_2(ALARM2_HR, ALARM2_MIN);
                InitFormat.setAlarm_3(ALARM3_HR, ALARM3_MIN);
                InitFormat.setAlarm_4(ALARM4_HR, ALARM4_MIN);
                InitFormat.setStatus(ALARM_ON_OFF);
                // Rotation is on only when both bits 0x20 and 0x40 of ALARM_ON_OFF are set.
                InitFormat.setRotate((ALARM_ON_OFF & 0x60) == 0x60);
                InitFormat.setUnit(KGUNIT);
                break;
        }
    }

    /**
     * Static, so it reaches whatever task the most recent constructor stored.
     */
    public static void publishProgress(int result) {
        task.doProgress(result);
    }

    /**
     * Reads the current user's records for the device type in ePromInfo, saves them through
     * SaveResult and returns a ReadDataResult with GET_DATA, NO_DATA, NO_DATA_TO_MAIN or RETRAY
     * and whether to speak. The newest valid record also fills the shared display fields such as
     * Systolic, Diastolic, Pulse and Scale. memory.getPointer() is the record count; nothing is
     * read when it exceeds getMax_memory(). For the second KI layout it returns null if the
     * pointer cannot be set, and a KP last-memory read that fails leaves the result unset.
     */
    public ReadDataResult readDatafromDevice(EPromInfo ePromInfo, LastMemFormat memory) {
        int offsetBlock;
        int count = 0;
        ArrayList<KdFormat> kdList;
        ArrayList<KpFromat> kpList = new ArrayList<>();
        ArrayList<KgFormat> kgList = new ArrayList<>();
        boolean success = false;

        ReadDataResult result = new ReadDataResult();

        byte[] read_out;


        // Each user's area is max_memory records of two blocks each, after the start address
        // divided by 4. Example: start 400, max 60, user 2 gives 100 + 60 * 1 * 2 = 220.
        offsetBlock = ePromInfo.getMem_start_adr() / 4 + (ePromInfo.getMax_memory() * (ePromInfo.getCurUser() - 1) * 2);


        switch (ePromInfo.getCurPID()) {
            case KD:
                // -1 marks no reading, so the display fields stay at -1 if nothing valid is found.
                Systolic = -1;
                Diastolic = -1;
                Pulse = -1;
                // The card record is read first because the last-memory branch below uses it to
                // choose between saving and uploading.
                cardInfo = new CardFormat(SP_NFCCommand.ReadBlock(10, 5, dataDevice));
                System.out.println("-- " + cardInfo.getCard_id());

                // Operation mode 1 holds two records per block, read one block at a time; both of
                // its branches read only the newest record.
                if (ePromInfo.getOperationMode() == 1) {
                    if (ePromInfo.isLastMemoryMode()) {
                        System.out.println("Paul's Last Memory");
                        System.out.println(memory.getPointer() + "  " + ePromInfo.getMax_memory());

                        do {
                            // The newest record is pointer - 1; it sits in block (pointer - 1) / 2
                            // of the area and in half (pointer - 1) % 2. Example: pointer 6 gives
                            // block offset + 2, half 1.
                            byte[] temp = SP_NFCCommand.ReadBlock(offsetBlock + (memory.getPointer() - 1) / 2, 1, dataDevice);

                            // Up to three tries with 7 ms between them; the break in the valid
                            // branch leaves the loop at once.
                            kd168Result = new Kd168Format(temp, (memory.getPointer() - 1) % 2);
                            if (!kd168Result.isValided()) {
                                SystemClock.sleep(7);
                            } else {
                                Scale = kd168Result.isUnit_c();
                                Systolic = kd168Result.getTemperature_c() / 10;
                                Diastolic = kd168Result.getTemperature_f() / 10;
                                select_type = PID.KD.ordinal();
                                kd168Result.setType(ePromInfo.getDevice_type());
                                SharedPrefsUtil.putValue(context, "kdunit", Scale);
                                prorcol_id = 0;
                                result.setResult(NFCV.GET_DATA.ordinal());
                                // Only readings strictly between 320 and 440 are kept; others
                                // still set the display and GET_DATA but are neither saved nor
                                // uploaded.
                                if (Systolic < 440 && Systolic > 320) {
                                    // Without a second card id the reading is saved and spoken;
                                    // with one it is uploaded under that id instead of being
                                    // saved.
                                    if (!cardInfo.isIscard_id_2()) {
                                        SaveResult save = new SaveResult(context);
                                        save.Data(kd168Result);
                                        result.setSpeak(true);
                                    } else {
                                        Date currentTime = new Date();
                                        SimpleDateFormat formatM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        // The upload carries the reading as value / 10 with one
                                        // decimal, for example 365 becomes "36.5", stamped with
                                        // the current date and time.
                                        resultTime = new SimpleDateFormat(TIME_FORMAT).format(currentTime);
                                        resultDate = new SimpleDateFormat(DATE_FORMAT).format(currentTime);


                                        ArrayList<HistoryData> dataJArray = new ArrayList<>();
                                        HashMap<String, String> PatientdataJArray = new HashMap<>();
                                        PatientdataJArray.put("name", "");
                                        PatientdataJArray.put("ROCId", cardInfo.getCard_id_2());
                                        HistoryData historyData = new HistoryData(2);
                                        historyData.setValue(0, String.format("%3.1f", Systolic / 10.0));
                                        historyData.setValue(1, resultDate + " " + resultTime);
                                        dataJArray.add(historyData);
                                        ConnectServer.uploadThermometerData(dataJArray, PatientdataJArray);
                                    }
                                }
                                break;
                            }
                            count++;
                        } while (!kd168Result.isValided() && count < 3);
                        break;
                    }

                    System.out.println("Paul's Multiple Memory");
                    System.out.println(memory.getPointer() + "  " + ePromInfo.getMax_memory());

                    // Same read as the last-memory branch, but every valid reading is saved and
                    // spoken with no range check.
                    do {
                        byte[] temp = SP_NFCCommand.ReadBlock(offsetBlock + (memory.getPointer() - 1) / 2, 1, dataDevice);

                        kd168Result = new Kd168Format(temp, (memory.getPointer() - 1) % 2);
                        if (!kd168Result.isValided()) {
                            SystemClock.sleep(7);
                        } else {
                            Scale = kd168Result.isUnit_c();
                            Systolic = kd168Result.getTemperature_c() / 10;
                            Diastolic = kd168Result.getTemperature_f() / 10;
                            select_type = PID.KD.ordinal();
                            kd168Result.setType(ePromInfo.getDevice_type());
                            SharedPrefsUtil.putValue(context, "kdunit", Scale);
                            prorcol_id = 0;
                            SaveResult save = new SaveResult(context);
                            save.Data(kd168Result);
                            result.setResult(NFCV.GET_DATA.ordinal());
                            result.setSpeak(true);
                            break;
                        }
                        count++;
                    } while (!kd168Result.isValided() && count < 3);
                    break;
                }

                // Standard mode stores one record per two blocks; both branches below read the
                // records in the same way.
                System.out.println("Stander mode " + memory.getPointer() + "  " + ePromInfo.getMax_memory());
                if (ePromInfo.isLastMemoryMode()) {
                    System.out.println("Last Memory");
                    kdList = new ArrayList<>();

                    success = true;
                    // Reads records 0 to pointer - 1, each retried up to three times. A record
                    // that stays invalid stops the loop and marks the whole read as failed, while
                    // a valid record outside the temperature range is only skipped.
                    for (int i = 0; i < memory.getPointer() && (memory.getPointer() <= ePromInfo.getMax_memory()); i++) {
                        count = 0;
                        do {
                            read_out = SP_NFCCommand.ReadBlock((i * 2) + offsetBlock, 2, dataDevice);
                            kdResult = new KdFormat(read_out);
                            count++;
                        } while (!kdResult.isValided() && count < 3);
                        // Non-BBT products accept 3200 to 4400 exclusive; BBT products use the
                        // range given at the end of the line below.
                        if (kdResult.isValided()) {
                            if (KdRef.getProduct() == KdRef.PRODUCT.BBT ? kdResult.getTemperature() < 7920 && kdResult.getTemperature() > 5760 : kdResult.getTemperature() < 4400 && kdResult.getTemperature() > 3200) { // BBT: F x 100 - 3200, as its conversion below reads it
                                kdList.add(kdResult);
                            }
                        } else {
                            success = false;
                            break;
                        }
                    }
                } else {
                    System.out.println("Multiple Memory");
                    kdList = new ArrayList<>();

                    success = true;
                    for (int i = 0; i < memory.getPointer() && (memory.getPointer() <= ePromInfo.getMax_memory()); i++) {
                        count = 0;
                        do {
                            read_out = SP_NFCCommand.ReadBlock((i * 2) + offsetBlock, 2, dataDevice);
                            kdResult = new KdFormat(read_out);
                            count++;
                        } while (!kdResult.isValided() && count < 3);
                        if (kdResult.isValided()) {
                            System.out.println(kdResult.getTemperature());
                            if (KdRef.getProduct() == KdRef.PRODUCT.BBT ? kdResult.getTemperature() < 7920 && kdResult.getTemperature() > 5760 : kdResult.getTemperature() < 4400 && kdResult.getTemperature() > 3200) { // BBT: F x 100 - 3200, as its conversion below reads it
                                kdList.add(kdResult);
                            }
                        } else {
                            success = false;
                            break;
                        }
                    }
                }


                // Records are saved only when every read worked, so a failed pass saves nothing
                // and returns RETRAY.
                for (int i = 0; i < kdList.size(); i++) {
                    if (success) {
                        SaveResult save = new SaveResult(context);
                        save.Data(kdList.get(i));
                    } else {
                        break;
                    }
                }
                if (success) {
                    if (kdList.size() > 0) {
                        select_type = PID.KD.ordinal();
                        prorcol_id = 0;
                        result.setResult(NFCV.GET_DATA.ordinal());
                        // With clear_mem set for this PID, the user's records are cleared in
                        // memory and the whole memory block is written back to block 27.
                        if (SharedPrefsUtil.getValue(context, "clear_mem" + ePromInfo.getCurPID().ordinal(), false)) {
                            memory.clearUserData(ePromInfo.getCurUser());
                            SP_NFCCommand.WriteBlock(27, memory.getData(), dataDevice);
                        }
                    } else {
                        result.setResult(NFCV.NO_DATA.ordinal());
                    }
                } else {
                    result.setResult(NFCV.RETRAY.ordinal());
                }
                // The display uses the newest kept record.
                if (kdList.size() > 0 && success) {
                    Scale = kdList.get(kdList.size() - 1).isUnitC();
                    SharedPrefsUtil.putValue(context, "kdunit", Scale);
                    switch (KdRef.getProduct()) {
                        case BBT:
                            // BBT value t: Systolic = round(t * 10 / 18) and Diastolic = t + 3200.
                            // Example t = 6570 gives 3650 and 9770.
                            Systolic = (int) Math.round(kdList.get(kdList.size() - 1).getTemperature() * 10 / 18.0);
                            Diastolic = kdList.get(kdList.size() - 1).getTemperature() + 3200;

                            break;
                        default:
                            if (kdList.get(kdList.size() - 1).getDataFormat() == 1) {
                                Systolic = (int) Math.round(kdList.get(kdList.size() - 1).getTemperature() * 10 / 18.0);
                                Diastolic = kdList.get(kdList.size() - 1).getTemperature() + 3200;
                            } else {
                                // Other formats divide by 10 and convert to Fahrenheit, for
                                // example 3650 gives Systolic 365 and Diastolic
                                // KiFunc.TempC2F(365).
                                Systolic = (int) Math.rint(kdList.get(kdList.size() - 1).getTemperature() / 10);
                                Diastolic = KiFunc.TempC2F((int) Math.rint((Systolic)));
                            }

                            break;
                    }
                    Log.v(TAG, "KdRef.getProduct()" + KdRef.getProduct());
                    Log.v(TAG, "ProductRef.Scale" + Scale);
                    Log.v(TAG, "ProductRef.Systolic" + Systolic);
                    Log.v(TAG, "ProductRef.Diastolic" + Diastolic);
                    result.setSpeak(true);
                }
                break;
            case KP:
                Systolic = -1;
                Diastolic = -1;
                Pulse = -1;

                kpList = new ArrayList<>();
                select_type = PID.KP.ordinal();
                System.out.println("memory.getPointer() " + memory.getPointer() + " " + ePromInfo.getMax_memory());
                // Multiple-memory mode reads every record with a 100 ms pause before each retry,
                // and one unreadable record fails the whole read.
                if (!ePromInfo.isLastMemoryMode()) {
                    System.out.println("Multiple Memory");

                    success = true;
                    for (int i = 0; i < memory.getPointer() && (memory.getPointer() <= ePromInfo.getMax_memory()); i++) {
                        count = 0;
                        do {
                            if (count != 0) {
                                SystemClock.sleep(100);
                            }
                            read_out = SP_NFCCommand.ReadBlock((i * 2) + offsetBlock, 2, dataDevice);
                            kpResult = new KpFromat(read_out);
                            count++;
                        }
                        while (!kpResult.isValided() && count < 3);
                        if (kpResult.isValided()) {
                            kpList.add(kpResult);

                        } else {
                            success = false;
                            break;
                        }
                    }
                    // Memory is cleared only after a full good read, and before the records are
                    // saved locally.
                    if (success) {
                        if (SharedPrefsUtil.getValue(context, "clear_mem" + ePromInfo.getCurPID().ordinal(), false)) {
                            if (!ePromInfo.isLastMemoryMode()) {
                                memory.clearUserData(ePromInfo.getCurUser());
                            }
                            SP_NFCCommand.WriteBlock(27, memory.getData(), dataDevice);
                        }
                        for (int i = 0; i < kpList.size(); i++) {
                            SaveResult save = new SaveResult(context);
                            save.Data(kpList.get(i));
                        }
                    }
                } else {
                    System.out.println("Last Memory");
                    // Last-memory mode reads only the newest record, at two blocks per record. A
                    // pointer of 0 counts as success with no data and ends in NO_DATA_TO_MAIN.
                    if (memory.getPointer() > 0) {
                        count = 0;
                        do {
                            if (count != 0) {
                                SystemClock.sleep(100);
                            }
                            read_out = SP_NFCCommand.ReadBlock((offsetBlock + (memory.getPointer() - 1) * 2), 2, dataDevice);
                            kpResult = new KpFromat(read_out);
                            count++;
                        } while (!kpResult.isValided() && count < 3);
                        if (kpResult.isValided()) {
                            kpList.add(kpResult);


                            SaveResult save = new SaveResult(context);
                            save.Data(kpList.get(0));

                            success = true;
                        } else {
                            // unreadable last record: leave the result unset
                            break;
                        }

                    } else {
                        success = true;
                    }
                }

                // Set again from the PID, whatever the branch.
                select_type = ePromInfo.getCurPID().ordinal();
                if (success) {
                    if (kpList.size() > 0) {
                        result.setResult(NFCV.GET_DATA.ordinal());

                    } else {
                        result.setResult(NFCV.NO_DATA_TO_MAIN.ordinal());
                    }
                } else {
                    result.setResult(NFCV.RETRAY.ordinal());
                }
                // The display takes systolic, diastolic, pulse and the IPD flag from the newest
                // record.
                if (kpList.size() > 0 && success) {
                    Systolic = kpList.get(kpList.size() - 1).getSystolic();
                    Diastolic = kpList.get(kpList.size() - 1).getDiastolic();
                    Pulse = kpList.get(kpList.size() - 1).getPulse();
                    IPD = kpList.get(kpList.size() - 1).isIPD();
                    result.setSpeak(true);
                }


                break;
            case KI:
                kdList = new ArrayList<>();
                // Operation mode 0 reads KI records like the KD standard mode: two blocks each,
                // 3200 to 4400 exclusive, all-or-nothing saving.
                if (ePromInfo.getOperationMode() == 0) {
                    Systolic = -1;
                    Diastolic = -1;
                    Pulse = -1;

                    cardInfo = new CardFormat(SP_NFCCommand.ReadBlock(10, 5, dataDevice));
                    System.out.println("-- " + cardInfo.getCard_id());
                    System.out.println("Stander mode " + memory.getPointer() + "  " + ePromInfo.getMax_memory());

                    System.out.println("Multiple Memory");

                    success = true;
                    for (int i = 0; i < memory.getPointer() && (memory.getPointer() <= ePromInfo.getMax_memory()); i++) {
                        count = 0;
                        do {
                            read_out = SP_NFCCommand.ReadBlock((i * 2) + offsetBlock, 2, dataDevice);
                            kdResult = new KdFormat(read_out);
                            count++;
                        } while (!kdResult.isValided() && count < 3);
                        if (kdResult.isValided()) {
                            System.out.println(kdResult.getTemperature());
                            if (kdResult.getTemperature() < 4400 && kdResult.getTemperature() > 3200) {
                                kdList.add(kdResult);
                            }
                        } else {
                            success = false;
                            break;
                        }
                    }


                    for (int i = 0; i < kdList.size(); i++) {
                        if (success) {
                            SaveResult save = new SaveResult(context);
                            save.Data(kdList.get(i));
                        } else {
                            break;
                        }
                    }
                    if (success) {
                        if (kdList.size() > 0) {
                            select_type = PID.KI.ordinal();
                            prorcol_id = 0;
                            result.setResult(NFCV.GET_DATA.ordinal());
                            if (SharedPrefsUtil.getValue(context, "clear_mem" + ePromInfo.getCurPID().ordinal(), false)) {
                                memory.clearUserData(ePromInfo.getCurUser());
                                SP_NFCCommand.WriteBlock(27, memory.getData(), dataDevice);
                            }
                        } else {
                            result.setResult(NFCV.NO_DATA.ordinal());
                        }
                    } else {
                        result.setResult(NFCV.RETRAY.ordinal());
                    }
                    if (kdList.size() > 0 && success) {
                        Scale = kdList.get(kdList.size() - 1).isUnitC();
                        SharedPrefsUtil.putValue(context, "kdunit", Scale);
                        // Systolic is the raw value / 10, and Diastolic is KiFunc.TempC2F2 of the
                        // raw value / 10.
                        Systolic = kdList.get(kdList.size() - 1).getTemperature() / 10;
                        Diastolic = KiFunc.TempC2F2(kdList.get(kdList.size() - 1).getTemperature()) / 10;
                        Log.v(TAG, "KdRef.getProduct()" + KdRef.getProduct());
                        Log.v(TAG, "ProductRef.Scale" + Scale);
                        Log.v(TAG, "ProductRef.Systolic" + Systolic);
                        Log.v(TAG, "ProductRef.Diastolic" + Diastolic);
                        result.setSpeak(true);
                    }
                    break;
                }

                byte[] name = SP_NFCCommand.ReadBlock(11, 3, dataDevice); // the model's name at byte 47, as ST_15693 reads a KI's
                if (name[0] == 0) ProductRef.ndefName = new String(name, 4, 7, StandardCharsets.US_ASCII);

                // The pointer byte is taken from index 3 of a four-block read at block 2 and
                // placed at index 2, which setPointer4KI8186 reads as its second byte.
                byte[] ki8186Pointer = new byte[3];
                System.arraycopy(SP_NFCCommand.ReadBlock(0x02, 4, dataDevice), 3, ki8186Pointer, 2, 1);
                if (!setPointer4KI8186(ki8186Pointer)) {
                    return null;
                }

                Systolic = -1;
                Diastolic = -1;
                Pulse = -1;
                // GET_DATA is published before the records are read, whatever the read later
                // finds.
                publishProgress((byte) NFCV.GET_DATA.ordinal());

                // Twenty blocks at block 0x14 hold the ring of ten two-byte records, starting at
                // index 2 of the read.
                read_out = SP_NFCCommand.ReadBlock(0x14, 20, dataDevice);
                byte[] ki8186Data = new byte[20];
                // rotate the ring buffer so the records start at the oldest entry
                System.arraycopy(read_out, start * 2 + 2, ki8186Data, 0, (10 - start) * 2);
                System.arraycopy(read_out, 2, ki8186Data, (10 - start) * 2, start * 2);

                success = true;
                // Decodes the first amount records in ring order; one invalid record stops
                // decoding and sets RETRAY.
                for (int i = 0; i < amount; i++) {
                    byte[] di_buff = new byte[2];
                    System.arraycopy(ki8186Data, i * 2, di_buff, 0, 2);
                    count = 0;
                    do {
                        // The retry rebuilds the record from the same two bytes without reading
                        // the tag again.
                        kdResult = new KdFormat(di_buff, 0x1FFA);
                        count++;
                    } while (!kdResult.isValided() && count < 3);
                    if (kdResult.isValided()) {
                        kdList.add(kdResult);


                    } else {
                        success = false;
                        break;
                    }
                }

                // Unlike the other branches, records decoded before a failure are saved anyway.
                for (int i = 0; i < kdList.size(); i++) {
                    SaveResult save = new SaveResult(context);
                    save.Data(kdList.get(i));
                }
                if (success) {
                    if (kdList.size() > 0) {
                        select_type = PID.KI.ordinal();
                        prorcol_id = 0;
                        result.setResult(NFCV.GET_DATA.ordinal());
                    } else {
                        result.setResult(NFCV.NO_DATA.ordinal());
                    }
                } else {
                    result.setResult(NFCV.RETRAY.ordinal());
                }
                if (kdList.size() > 0 && success) {
                    Systolic = kdList.get(kdList.size() - 1).getTemperature() / 10;
                    Diastolic = KiFunc.TempC2F2(kdList.get(kdList.size() - 1).getTemperature()) / 10;
                    result.setSpeak(true);
                }


                break;
            case KG:
                // KG records are read like KD ones, but invalid records are skipped instead of
                // failing the read, so RETRAY never occurs here.
                kgList = new ArrayList<>();
                Systolic = -1;
                ACPC = 0;
                for (int i = 0; i < memory.getPointer() && (memory.getPointer() <= ePromInfo.getMax_memory()); i++) {
                    count = 0;
                    do {
                        read_out = SP_NFCCommand.ReadBlock((i * 2) + offsetBlock, 2, dataDevice);
                        kgResult = new KgFormat(read_out);
                        count++;
                    } while (!kgResult.isValided() && count < 3);
                    if (kgResult.isValided()) {
                        kgList.add(kgResult);
                    }
                }
                for (int i = 0; i < kgList.size(); i++) {
                    SaveResult save = new SaveResult(context);
                    save.Data(kgList.get(i));
                }
                if (kgList.size() > 0) {
                    select_type = PID.KG.ordinal();
                    result.setResult(NFCV.GET_DATA.ordinal());

                } else {
                    result.setResult(NFCV.NO_DATA.ordinal());
                }
                // Glucose is shown as value * 10 when KGUNIT is set, otherwise value * 10 / 18.
                // Example 126 gives 1260 or 70.
                if (kgList.size() > 0) {
                    if (KGUNIT) {
                        Systolic = kgList.get(kgList.size() - 1).getCLUCOSE() * 10;
                    } else {
                        Systolic = (int) Math.rint(kgList.get(kgList.size() - 1).getCLUCOSE() * 10 / 18);
                    }
                    ACPC = kgList.get(kgList.size() - 1).getACPC();
                    result.setSpeak(true);
                    // Memory is cleared only when at least one valid record was read.
                    if (SharedPrefsUtil.getValue(context, "clear_mem" + ePromInfo.getCurPID().ordinal(), false)) {
                        memory.clearUserData(ePromInfo.getCurUser());
                        SP_NFCCommand.WriteBlock(27, memory.getData(), dataDevice);
                    }
                }
                break;

        }
        return result;
    }

    /**
     * Reads the combined memory, which holds regions for KP, KD, KI and KG in that order, each 500
     * blocks long (250 two-block records) and capped at 250 records. It saves valid KP, KD and KG
     * records and skips invalid ones without failing. With clear_mem set for the current PID, it
     * clears users 1, 7, 8 and 9 and writes block 27 after each region. It reports GET_DATA with
     * voice when KP data was found, and KEY_SET_OK otherwise.
     */
    public void readAllTypeDevice(EPromInfo ePromInfo, LastMemFormat memory) {
        // Unlike readDatafromDevice, no per-user offset is added; the KP region starts at the
        // start address divided by 4.
        int offsetBlock = ePromInfo.getMem_start_adr() / 4;
        int count;
        ArrayList<KpFromat> kpList = new ArrayList<>();
        byte[] read_out;
        ArrayList<KgFormat> kgList = new ArrayList<>();


        System.out.println("KP Multiple Mode " + memory.getPointer4KP() + " " + offsetBlock);
        // A pointer above 250 skips the region; invalid records are retried three times with a 100
        // ms pause and then skipped.
        for (int i = 0; i < memory.getPointer4KP() && (memory.getPointer4KP() <= 250); i++) {
            count = 0;
            do {
                if (count != 0) {
                    SystemClock.sleep(100);
                }
                read_out = SP_NFCCommand.ReadBlock((i * 2) + offsetBlock, 2, dataDevice);
                kpResult = new KpFromat(read_out);
                count++;
            }
            while (!kpResult.isValided() && count < 3);
            if (kpResult.isValided()) {
                kpList.add(kpResult);
            }
        }

        if (SharedPrefsUtil.getValue(context, "clear_mem" + ePromInfo.getCurPID().ordinal(), false)) {
            memory.clearUserData(1);
            SP_NFCCommand.WriteBlock(27, memory.getData(), dataDevice);
        }

        for (int i = 0; i < kpList.size(); i++) {
            SaveResult save = new SaveResult(context);
            save.Data(kpList.get(i));
        }
        // Each region takes 500 blocks, so the next region starts 500 blocks further on.
        offsetBlock = offsetBlock + 500;

        System.out.println("KD Multiple Mode " + memory.getPointer4KD() + " " + offsetBlock);
        for (int i = 0; i < memory.getPointer4KD() && (memory.getPointer4KD() <= 250); i++) {
            count = 0;
            do {
                // Only the second block of each two-block slot is read, and only half 1 of it is
                // decoded; readings strictly between 320 and 440 are saved as type 2. This
                // overwrites Systolic, which the KP result at the end may replace.
                read_out = SP_NFCCommand.ReadBlock((i * 2) + offsetBlock + 1, 1, dataDevice);
                kd168Result = new Kd168Format(read_out, 1);
                if (kd168Result.isValided()) {
                    Systolic = kd168Result.getTemperature_c() / 10;
                    kd168Result.setType(2);
                    if (Systolic < 440 && Systolic > 320) {
                        SaveResult save = new SaveResult(context);
                        save.Data(kd168Result);
                    }
                }
            } while (!kd168Result.isValided() && ++count < 3);
        }
        if (SharedPrefsUtil.getValue(context, "clear_mem" + ePromInfo.getCurPID().ordinal(), false)) {
            memory.clearUserData(7);
            SP_NFCCommand.WriteBlock(27, memory.getData(), dataDevice);
        }

        offsetBlock = offsetBlock + 500;

        // The KI region is not read here; its user data is only cleared when clear_mem is set.
        System.out.println("KI Multiple Mode " + memory.getPointer4KI() + " " + offsetBlock);
        if (SharedPrefsUtil.getValue(context, "clear_mem" + ePromInfo.getCurPID().ordinal(), false)) {
            memory.clearUserData(8);
            SP_NFCCommand.WriteBlock(27, memory.getData(), dataDevice);
        }

        offsetBlock = offsetBlock + 500;

        // KG records are read two blocks each, with invalid records retried three times and then
        // skipped.
        System.out.println("KG Multiple Mode " + memory.getPointer4KG() + " " + offsetBlock);
        for (int i = 0; i < memory.getPointer4KG() && (memory.getPointer4KG() <= 250); i++) {
            count = 0;
            do {
                read_out = SP_NFCCommand.ReadBlock((i * 2) + offsetBlock, 2, dataDevice);
                kgResult = new KgFormat(read_out);
                count++;
            } while (!kgResult.isValided() && count < 3);
            if (kgResult.isValided()) {
                kgList.add(kgResult);
            }
        }

        if (SharedPrefsUtil.getValue(context, "clear_mem" + ePromInfo.getCurPID().ordinal(), false)) {
            memory.clearUserData(9);
            SP_NFCCommand.WriteBlock(27, memory.getData(), dataDevice);
        }

        for (int i = 0; i < kgList.size(); i++) {
            SaveResult save = new SaveResult(context);
            save.Data(kgList.get(i));
        }

        // Only KP data sets the display and triggers the voice message through the constructor's
        // messenger; KD and KG records are saved but not shown.
        if (kpList.size() > 0) {
            Systolic = kpList.get(kpList.size() - 1).getSystolic();
            Diastolic = kpList.get(kpList.size() - 1).getDiastolic();
            Pulse = kpList.get(kpList.size() - 1).getPulse();
            IPD = kpList.get(kpList.size() - 1).isIPD();
            select_type = PID.KP.ordinal();
            publishProgress((byte) NFCV.GET_DATA.ordinal());

            try {
                new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Reported when no KP record was found, even if KD or KG records were saved.
            publishProgress((byte) NFCV.KEY_SET_OK.ordinal());
        }
    }

    /**
     * Decodes the ring state from the second byte after index 0 of pointer and always returns
     * true. Bit 7 set means the ring is full (max 10), and start becomes 9 minus the low nibble;
     * otherwise start stays 9. Examples: 0x83 gives start 6 and amount 10, while 0x05 gives start
     * 9 and amount 9. A low nibble above 9 makes start negative, and the array copies in
     * readDatafromDevice then throw.
     */
    public boolean setPointer4KI8186(byte[] pointer) {
        byte di[];
        // Drops index 0, so di[1] is pointer[2], the byte copied from the tag.
        di = new byte[pointer.length - 1];
        System.arraycopy(pointer, 1, di, 0, di.length);
        max = (((di[1] >> 7) & 0x01)) * 10; // bit 7: the ring is full (10 records)
        start = 9;
        if (max == 10) {
            start = 9 - (di[1] & 0x0F);
        }


        // A full ring decodes all 10 records; otherwise amount equals start, which is always 9
        // here.
        amount = (max != 10) ? start : max;
        return true;
    }

}
