/*
 * Runs one NFC-V tag session on a background thread. It identifies the chip, validates the tag's
 * device header, and then does one of three things: writes a card id in hospital mode, reads
 * stored records and applies initial settings, or, for real-time devices, polls a KP
 * blood-pressure state machine. doInBackground does all tag I/O through the static ST helpers and
 * an ST_15693 worker, and reports each outcome as an NFCV ordinal through publishProgress.
 * onProgressUpdate turns those codes into toasts, dialogs, screen changes and pressure values on
 * the UI thread. Both threads share static ProductRef fields: nfcCmdStatus selects each polling
 * step and stillReading ends the loop, and onPostExecute resets the session flags.
 */
package evvavik.com.nfc;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.io.UnsupportedEncodingException;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.Evvavik;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.mat.AnalyticInfo;
import evvavik.com.usb.UsbReader;
import evvavik.data.fromat.CardFormat;
import evvavik.data.fromat.Kd168Format;
import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.LastMemFormat;
import evvavik.data.fromat.TptFormat;
import evvavik.kd.KdRef;
import evvavik.kp.KP_Interface;
import evvavik.misc.RocID;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection4User;
import evvavik.ou21010518.DataDevice;
import evvavik.ou21010518.EPromInfo;
import evvavik.ou21010518.MemoryIndex;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.pub.DataBank;
import evvavik.pub.NFC_Interface;
import evvavik.pub.POP;

/**
 * An AsyncTask with no parameters or result whose progress values are Byte arrays: element 0 is an
 * NFCV ordinal and later elements carry raw tag bytes. It passes itself to ST_15693, and its
 * public doProgress methods let other objects post a status code onto the UI thread.
 */
public class NFCVReadTask extends AsyncTask<Void, Byte, Void> implements NFC_Interface, KP_Interface {
    private final static String TAG = NFCVReadTask.class.getSimpleName();

    /**
     * Activity used for dialogs, toasts, shared preferences, the user database and the speech
     * helper.
     */
    EvvaVikActivity context;
    /**
     * Tag handle passed to every ST block read and write and to ST_15693.
     */
    DataDevice dataDevice;
    /**
     * Handed to ST_15693 and used to send the VOICE_RESULT request when a read result asks for
     * speech.
     */
    Messenger mServiceMessenger;

    KpFromat kpResult;
    /**
     * Header parsed from the three blocks at block 32. The background thread writes it, and
     * onProgressUpdate reads isRealTime() from it for NO_DATA_TO_MAIN.
     */
    EPromInfo device;
    /**
     * Filled only in card mode during GET_RESULT, from the five blocks at block 10. Its id and
     * name are copied into ProductRef only when it validates.
     */
    CardFormat cardInfo;
    MemoryIndex index;
    KdFormat kdResult;
    Kd168Format kd168Result;
    KgFormat kgResult;
    EPromInfo dev_info;
    TptFormat temperature;

    /**
     * Wall-clock time before which the IDEL state skips its poll. It is set 600 ms ahead after a
     * 0x00 reply or a failed read, and 500 ms ahead after a 0x55 reply.
     */
    long nextMili = 0;
    /**
     * Counts IDEL replies whose byte 2 is 0x00 since the last 0x55 reply. From the third such
     * reply onward, curPID is set to NULL.
     */
    int check_err = 0;
    /**
     * Whether stored records are read. It comes from the per-product "read_mem" preference but is
     * forced true on every screen except INIT_SETTING.
     */
    boolean isReadMem = false;
    /**
     * Last block buffer read by the real-time loop. Byte 0 is tested for zero before bytes 1 and
     * up are used.
     */
    byte[] data = null;
    /**
     * Error counter shared by both threads. IDEL resets it after a good read and REAL_DATA_READ
     * resets it on the UI thread. A second NOT_READY stops the loop, and a third exception in
     * onProgressUpdate does the same.
     */
    int err = 0;
    /**
     * Two-byte scratch buffer reused for each live pressure sample. It is filled in reverse order
     * of the published bytes.
     */
    byte[] ArrayToConvert = new byte[2];

    /**
     * Set only by the second constructor. onPostExecute uses it only while
     * ProductRef.isUsbReadMode is true, and the first constructor clears that flag.
     */
    private UsbReader.OUReaderConnection usbOUReader;

    /**
     * Builds a task for a read over the phone's own NFC. It clears isUsbReadMode so that
     * doInBackground runs the checkDevice test and onPostExecute leaves the USB reader alone.
     */
    public NFCVReadTask(EvvaVikActivity _context, Messenger mServiceMessenger, DataDevice _dataDevice) {
        context = _context;
        dataDevice = _dataDevice;
        this.mServiceMessenger = mServiceMessenger;
        ProductRef.isUsbReadMode = false;
    }

    /**
     * Builds a task for a USB-attached reader and leaves isUsbReadMode as it is. When the flag is
     * true, doInBackground skips the checkDevice test and onPostExecute reports
     * TASK_FINISHED_15693 to usbOUReader.
     */
    public NFCVReadTask(EvvaVikActivity context, Messenger mServiceMessenger, DataDevice dataDevice, UsbReader.OUReaderConnection usbOUReader) {
        this.context = context;
        this.dataDevice = dataDevice;
        this.mServiceMessenger = mServiceMessenger;

        this.usbOUReader = usbOUReader;
    }

    /**
     * Runs on the UI thread before the read. It marks a read as active and clears isInitFinished.
     * It also opens the NFC progress dialog, except on the measure screen, so that live
     * measurement is not covered by a dialog.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        ProductRef.isReadNFCV = true;
        ProductRef.isInitFinished = false;

        if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
            context.errDialog(POP.NFC_PROGRESS_BAR.ordinal());
        }
        data = null;
        System.out.println("into NFCVReadTask");
    }

    /**
     * Performs the whole exchange off the UI thread and always returns null, so every outcome
     * leaves as a published code. If the read of block 0 returns null, the task ends without
     * publishing anything. Exceptions in the header, ST_15693, lock and memory steps publish
     * RETRAY and end the task. A tag whose header reports real time then stays in the KP loop
     * until this loop or onProgressUpdate clears ProductRef.stillReading.
     */
    protected Void doInBackground(Void... arg0) {
        Log.d("CurryTest", "go");

        // Resets KdRfcType to -1 at the start of every session, so a value from an earlier tag
        // does not carry into this one.
        ProductRef.KdRfcType = -1;

        Log.d("NFCVReadTask","dataDevice.getProductName():"+dataDevice.getProductName());

        // Only the product names ST25DV16K and ST25DV04K set isIC16. Every other name clears it
        // and writes D0 config 7. isIC16 gates every later setD0config call: the older chip gets 0
        // for KP, then 8 after the record read, or 8 when the device check fails.
        switch (dataDevice.getProductName()) {
            case "ST25DV16K":
            case "ST25DV04K":
                Log.d(TAG, "The latest product (with ic16) will run this case.");
                ProductRef.isIC16 = true;
                break;
            default:
                Log.d(TAG, "The old product (with ic4) will run this line.");
                ProductRef.isIC16 = false;
                ST.setD0config((byte) 7, dataDevice);
                break;
        }

        SystemClock.sleep(100);

        Log.d("NFCVReadTask","isUsbReadMode:"+ ProductRef.isUsbReadMode);
        // This log line already runs one checkDevice exchange on the tag. The test below runs
        // another unless USB read mode short-circuits it.
        Log.d("NFCVReadTask","checkDevice:"+ST.checkDevice(1, dataDevice));
        if (ProductRef.isUsbReadMode || ST.checkDevice(1, dataDevice)) {
            // Marks the reading as absent with -1. The values are overwritten only when a
            // GET_RESULT code passes through onProgressUpdate.
            ProductRef.Systolic = -1 ;
            ProductRef.Diastolic = -1;
            ProductRef.Pulse = -1 ;
            try {
                byte[] temp;
                // Takes seven bytes from offset 4 of the three blocks at block 11 as the product
                // name. The name is reported to analytics only when CheckNameNFC accepts it. Any
                // exception here is only logged, so the analytics step cannot stop the read.
                temp = ST.ReadBlock(11, 3, dataDevice);
                byte[] name = new byte[7];
                System.arraycopy(temp, 4, name, 0, 7);
                if (KdFormatRFC.CheckNameNFC(name)) {
                    // A string literal is interned, so this lock excludes any other code in the
                    // process that synchronizes on the same literal text.
                    synchronized ("TrackerUser") {
                        String nameStr = new String(name);
                        AnalyticInfo.TrackerUser("NFC", nameStr );
                        Log.d("TrackerCurry","NFCnameStr: "+nameStr);
                    }
                }
            } catch (Exception e) {
                Log.d("TrackerCurry","Exception: "+e);
            }

            // Reads the header up to five times, 100 ms apart, and stops at the first valid one.
            // Only a readable but invalid header is retried: an exception or a null block 0 ends
            // the task on the attempt where it happens.
            int i = 0;
            do {
                SystemClock.sleep(100);
                try {
                    byte[] temp = ST.ReadBlock(0, 6, dataDevice);
                    if (temp == null) {
                        return null;
                    }
                    // Stores byte 1 of the block 0 read as an unsigned decimal string. Only the
                    // value 225 (0xE1) leads to reading the product name below.
                    ProductRef.ndef = "" + (temp[1] & 0xff);
                    Log.d("BBT","測試====="+ProductRef.ndef);
                    if (ProductRef.ndef.equals("225")) {
                        byte[] nameBlocks;
                        nameBlocks = ST.ReadBlock(11, 3, dataDevice);
                        byte[] name = new byte[7];
                        System.arraycopy(nameBlocks, 4, name, 0, 7);
                        // Reads the two blocks at block 13 and sets the drawing screen's logo. Its
                        // returned text is not used here.
                        NFCVReadTask.getLogo(dataDevice);
                        try {
                            System.out.println("========== ndefName " + new String(name, "US-ASCII"));
                            ProductRef.ndefName = new String(name, "US-ASCII");
                            Log.d("PRODUCT.DTT", "ProductRef.ndefName:"+ProductRef.ndefName);
                            // Decides ndefClearData from the ASCII name. The six listed KD names
                            // keep it false. The three DTT names also select KdRef.PRODUCT.DTT and
                            // set it true, and every other name sets it true. For example,
                            // "KD-1300" gives false and "KD-2202" gives DTT with true.
                            switch (ProductRef.ndefName) {
                                case "KD-1340":
                                case "KD-1300":
                                case "KD-1540":
                                case "KD-1501":
                                case "KD-2181":
                                case "KD-1481":
                                    ProductRef.ndefClearData = false;
                                    break;
                                case "KD-2207":
                                case "KD-2202":
                                case "KD-2270":
                                    KdRef.setProduct(KdRef.PRODUCT.DTT);
                                    ProductRef.ndefClearData = true;
                                    break;
                                default:
                                    ProductRef.ndefClearData = true;
                                    break;
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A tag whose byte 1 is not 225 skips the name read and always gets
                        // ndefClearData true.
                        ProductRef.ndefClearData = true;
                    }
                    Log.d("BBT", "ProductRef.ndefClearDat: " + ProductRef.ndefClearData);
                    // The three blocks at block 32 are the header that ends the retry loop once
                    // isValided() is true.
                    temp = ST.ReadBlock(32, 3, dataDevice);
                    device = new EPromInfo(temp);
                } catch (UnexpectedNfcException un) {
                    un.printStackTrace();
                    Log.d(TAG, "RETRAY1");
                    publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                    return null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Log.d(TAG, "RETRAY1");
                    publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                    return null;
                }
                i++;
            } while (!device.isValided() && i < 5);
            SystemClock.sleep(7);

            SystemClock.sleep(200);
            // Besides logging, this line performs a TsetUnitReady exchange with the tag.
            Log.d("BBT", "retry " + i + " device.isValided() " + device.isValided() + "  ST.TsetUnitReady(dataDevice) " + ST.TsetUnitReady(dataDevice));
            Log.d("BBT", "curPID = " + device.getCurPID());


            if (device.isValided()) {
                // In hospital mode on the user-id screen, the user at the saved index
                // "hostital_userid" (default 0) is taken from the result adapter.
                // RocID(userName).toInt() is written to block 10. Only a successful write deletes
                // that user's resultdata row and requests a screen refresh. A failed write
                // publishes nothing, an exception publishes RETRAY, and the task ends here in
                // every case.
                if (ProductRef.hospitalMode && ProductRef.screen_type == SCREEN_TYPE.USERID.ordinal()) {
                    Log.d("BBT", "hospitalMode = " + device.getCurPID());
                    try {
                        DataBank data = (DataBank) ProductRef.resultDataAdpter.getItem(SharedPrefsUtil.getValue(context, "hostital_userid", 0));
                        Log.d(TAG, "Write card id" + data.getUserName());
                        if (ST.WriteBlock(10, new RocID(data.getUserName()).toInt(), dataDevice)) {
                            DBConnection4User user = new DBConnection4User(context, "userinfo");
                            SQLiteDatabase db = user.getReadableDatabase();
                            String where = "id =" + data.getId();
                            db.delete("resultdata", where, null);
                            db.close();
                            ProductRef.refashScreen = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "RETRAY11");
                        publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                    }
                    return null;
                }
                // Gates by product id. OUWATCH, HOSPITAL, KG, KL and KI continue unchanged. KD
                // continues only when its device type, used as a KdRef.MODE ordinal, maps to a
                // product. KP on the older chip writes D0 config 0 first. Any other id ends the
                // task without publishing a code.
                switch (device.getCurPID()) {
                    case OUWATCH:
                    case HOSPITAL:
                        break;
                    case KD:
                        KdRef.PRODUCT product;
                        if ((product = KdRef.getProduct(KdRef.MODE.values()[device.getDevice_type()])) == null) {
                            Log.d("BBT", "product: null");
                            Log.d("BBT", "getDevice_type:" + device.getDevice_type());
                            return null;
                        } else {
                            KdRef.setProduct(product);
                        }
                        break;
                    case KP:
                        Log.d("NDEF_ST", "KP, IC16:"+ProductRef.isIC16);
                        if (!ProductRef.isIC16) {
                            ST.setD0config((byte) 0, dataDevice);
                        }
                        break;
                    case KG:
                    case KL:
                    case KI:
                        break;
                    default:
                        return null;
                }

                ST_15693 st;
                try {

                    Log.d("BBT", " ST_15693 doInBackground: ");
                    // The worker receives this task, the activity, the messenger and the tag. A
                    // failure while building it publishes RETRAY and ends the task.
                    st = new ST_15693(this, context, mServiceMessenger, dataDevice);

                } catch (UnexpectedNfcException un) {
                    un.printStackTrace();
                    Log.d(TAG, "RETRAY2");
                    publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                    return null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Log.d(TAG, "RETRAY2");
                    publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                    return null;
                }
                // KL moves to the SET_ACPC screen and runs a lock operation instead of reading
                // records. HOSPITAL does nothing here. Every other accepted id reads its records
                // and, on INIT_SETTING, writes settings.
                switch (device.getCurPID()) {
                    case KL:
                        ProductRef.screen_type = SCREEN_TYPE.SET_ACPC.ordinal();
                        ProductRef.select_type = PID.KL.ordinal();
                        ProductRef.INFO = device.getDevice_type();
                        // keyType keeps the top three bits of the device type. Bit 0 then selects
                        // the lock call: device type 0x61 gives keyType 0x60 and, because bit 0 is
                        // 1, paulsLock.
                        ProductRef.keyType = ProductRef.INFO & 0xe0;
                        try {
                            if ((device.getDevice_type() & 0x1) == 1) {
                                st.paulsLock();
                            } else {
                                st.result4lock();
                            }
                        } catch (UnexpectedNfcException un) {
                            un.printStackTrace();
                            Log.d(TAG, "RETRAY3");
                            publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                            return null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Log.d(TAG, "RETRAY3");
                            publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                            return null;
                        }
                        break;
                    case HOSPITAL:
                        break;
                    default:

                        Log.d(TAG, "user isValided " + device.getCurPID());
                        // On the product-selection screen, switches the activity to the product
                        // found on the tag.
                        if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                            context.productSwitch(device.getCurPID(), false);
                        }
                        LastMemFormat memory;
                        try {
                            // The last-memory record is five blocks read from block 27 with
                            // retries and interpreted against the header. Its pointer bounds the
                            // read, and its data is rewritten if KP memory is cleared.
                            byte[] temp = ST.ReadBlockRetry(27, 5, dataDevice);
                            memory = new LastMemFormat(temp, device);
                        } catch (UnexpectedNfcException un) {
                            un.printStackTrace();
                            Log.d(TAG, "RETRAY4");
                            publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                            return null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Log.d(TAG, "RETRAY4");
                            publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                            return null;
                        }

                        isReadMem = SharedPrefsUtil.getValue(context, "read_mem" + device.getCurPID().ordinal(), true);
                        Log.d("KI-XXXX", "isReadMem:"+isReadMem);
                        ReadDataResult readResult = null;
                        try {

                            // Forces the read on any screen other than INIT_SETTING. The
                            // preference matters only there: with "read_mem" set to false, no
                            // records are read and readResult stays null.
                            if (ProductRef.screen_type != SCREEN_TYPE.INIT_SETTING.ordinal()) {
                                isReadMem = true;
                            }

                            if (isReadMem) {
                                if (device.getCurPID() != PID.OUWATCH) {
                                    Log.d("BBT", memory.getPointer() + " user isValided " + device.getMax_memory());
                                    Log.d("getPointer", "memory.getPointer():"+memory.getPointer()+", device.getMax_memory():"+device.getMax_memory());
                                    // A pointer beyond the header's memory size means the two
                                    // blocks disagree, so the task publishes RETRAY instead of
                                    // reading.
                                    if (memory.getPointer() > device.getMax_memory()) {
                                        Log.d(TAG, "RETRAY5");
                                        publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                                        return null;
                                    }
                                    readResult = st.readDatafromDevice(device, memory);
                                } else {
                                    // The watch path returns no ReadDataResult, so readResult
                                    // stays null for OUWATCH.
                                    st.readAllTypeDevice(device, memory);
                                }
                            }
                        } catch (UnexpectedNfcException un) {
                            un.printStackTrace();
                            Log.d(TAG, "RETRAY6");
                            publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                            return null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Log.d(TAG, "RETRAY6");
                            publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                            return null;
                        }

                        boolean setDevice = false;

                        // Diagnostic only: reads six blocks from block 21 for the log, and any
                        // failure is logged and ignored.
                        try {
                            Log.d("CurryWrIn", "getCurUser: " + device.getCurUser());
                            Log.d("CurryWrIn", "getHexStr: " + Helper.getHexStr(ST.ReadBlock(21, 6, dataDevice)));
                        } catch (Exception e) {
                            Log.d("CurryWrIn", "Exception: " + e);
                        }

                        // On INIT_SETTING, tries setInitData2Device up to three times, 10 ms
                        // apart, and stops at the first success. Only then does it try
                        // sendCmd2Device the same way. setDevice ends true only when both steps
                        // succeed.
                        if (ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal()) {
                            for (int j = 0; j < 3 && !setDevice; j++) {
                                if (j != 0) {
                                    Log.w(TAG, "Init setting retry " + j);
                                    SystemClock.sleep(10);
                                }
                                setDevice = st.setInitData2Device(device);
                            }


                            if (setDevice) {
                                setDevice = false;
                                for (int j = 0; j < 3 && !setDevice; j++) {
                                    if (j != 0) {
                                        Log.w(TAG, "Write Cmd retry " + j);
                                        SystemClock.sleep(10);
                                    }
                                    setDevice = st.sendCmd2Device(device, isReadMem);
                                }
                            }


                            Log.d("CurryWrIn", "device.getCurPID: " + device.getCurPID());
                            if (setDevice && device.getCurPID() == PID.KP)
                            {
                                // The per-product "clear_mem" preference, false by default,
                                // decides whether the current user's entries are removed from the
                                // last-memory record. The record is then written back to block 27.
                                // Failures here are only logged.
                                boolean clear_mem_flag =SharedPrefsUtil.getValue(context, "clear_mem" + device.getCurPID().ordinal(), false);
                                if(clear_mem_flag)
                                {
                                    // clear KP previous user data if clear memory enable
                                    try {
                                        Log.d("CurryWrIn", "memory: " + Helper.getHexStr(memory.getData()));
                                        Log.d("CurryWrIn", "dataDevice: " + (dataDevice == null));
                                        memory.clearUserData(device.getCurUser());
                                        // write memory data
                                        ST.WriteBlock(27, memory.getData(), dataDevice);
                                    } catch (Exception e) {
                                        Log.d("CurryWrIn", "Exception: " + e);
                                    }
                                }
                            }
                        }

                        SystemClock.sleep(100);

                        // The older chip is given D0 config 8 once the record read and settings
                        // are done.
                        if (!ProductRef.isIC16) {
                            ST.setD0config((byte) 8, dataDevice);
                        }

                        // The >= 0 test keeps the NFCV lookup from getting a negative index. Codes
                        // other than the four listed publish nothing from this switch.
                        if (readResult != null && readResult.getResult() >= 0) {
                            switch (NFCV.values()[readResult.getResult()]) {
                                case GET_DATA:
                                    if (setDevice) {
                                        publishProgress(new Byte[]{((byte) NFCV.GET_DATA.ordinal())});
                                    } else {
                                        // When settings were not written, switchPage runs here on
                                        // the background thread before GET_DATA is published. The
                                        // GET_DATA handler in onProgressUpdate also calls it.
                                        Evvavik.switchPage();
                                        Log.d(TAG, "RETRAY7-2");
                                        publishProgress(new Byte[]{((byte) NFCV.GET_DATA.ordinal())});
                                    }
                                    break;
                                case NO_DATA:
                                    if (setDevice) {
                                        publishProgress(new Byte[]{((byte) NFCV.NO_DATA.ordinal())});
                                    } else {
                                        // Sends the same byte as the other branch, because the
                                        // switch matched getResult() to this ordinal.
                                        publishProgress(new Byte[]{((byte) readResult.getResult())});
                                    }
                                    break;
                                case NO_DATA_TO_MAIN:
                                    if (setDevice) {
                                        publishProgress(new Byte[]{((byte) NFCV.NO_DATA_TO_MAIN.ordinal())});
                                    } else {
                                        publishProgress(new Byte[]{((byte) readResult.getResult())});
                                    }
                                    break;
                                case RETRAY:
                                    Log.d(TAG, "RETRAY8");
                                    publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                                    break;
                            }
                            // When the read result asks for speech, sends VOICE_RESULT through the
                            // service messenger. A RemoteException is only printed.
                            if (readResult.isSpeak()) {

                                try {
                                    SpeakVoice voice = new SpeakVoice(context);
                                    voice.send(this.mServiceMessenger, STATUS.VOICE_RESULT);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (setDevice || device.getCurPID() != PID.OUWATCH) { // a watch's read (readAllTypeDevice) tells its own outcome
                            // Reached when there is no usable read result. A successful
                            // INIT_SETTING publishes SUCCESS. Otherwise a non-watch device
                            // publishes RETRAY, for example when read_mem is off and the settings
                            // write fails.
                            Log.d(TAG, setDevice ? "SUCCESS" : "RETRAY7-1");
                            publishProgress(new Byte[]{((byte) (setDevice ? NFCV.SUCCESS : NFCV.RETRAY).ordinal())});
                        }
                        // Published after every path through this branch that does not return
                        // early, so the progress dialog closes even when no earlier code closed
                        // it.
                        publishProgress(new Byte[]{((byte) NFCV.CLOSE_DIALOG.ordinal())});


                        break;
                }
                // KL, HOSPITAL and every non-real-time device finish here.
                if (!device.isRealTime()) {
                    return null;
                }
                /**************************************
                 * real time process
                 */
                err = 0;
                // Enables energy harvesting and publishes the current PID before polling. Only KP
                // has a loop; any other real-time id falls through to the final return.
                ST.SetEHenable(dataDevice);
                Log.i(TAG, "------------------- Realtime -------------------");
                ProductRef.curPID = device.getCurPID();
                switch (device.getCurPID()) {
                    case KP:
                        ProductRef.stillReading = true;
                        int fails_count = 0;
                        int waits_count = 0;
                        // Outside the measure screen, polling starts idle. On the measure screen
                        // it starts in NFC_WAIT with waits_count 9, so the first pass increments
                        // it to 10, which is above 8, and switches straight to READ_P_BUFFER.
                        if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                            ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                        } else {
                            ProductRef.nfcCmdStatus = NFC_STATUS.NFC_WAIT.ordinal();
                            waits_count = 9; //直接讀結果
                        }
                        while (ProductRef.stillReading) {
                            try {
                                // Each pass dispatches on the shared nfcCmdStatus, which
                                // onProgressUpdate also changes between passes. Every pass ends
                                // with a 100 ms sleep.
                                switch (NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                                    case NFC_WAIT:
                                    case READ_P_BUFFER:
                                        // After START_MEASRUE resets the count to 0, the ninth
                                        // NFC_WAIT pass reaches 9 and switches to READ_P_BUFFER.
                                        // Block 20 is read on every pass in both states.
                                        if(ProductRef.nfcCmdStatus == NFC_STATUS.NFC_WAIT.ordinal()) {
                                            Log.i(TAG, "NFC_WAIT " + waits_count);
                                            waits_count++;
                                            if(waits_count > 8){ //至少等1秒
                                                ProductRef.nfcCmdStatus = NFC_STATUS.READ_P_BUFFER.ordinal();
                                            }
                                        }

                                        data = ST.ReadBlock(20, 1, dataDevice);
                                        Log.i(TAG, "READ_P_BUFFER " + Helper.getHexStr(data));
                                        // A zero byte 0 is a good read. Bytes 1 and 2 are
                                        // published as a live sample only when byte 1 is not 0xff
                                        // and the wait is over. The eleventh consecutive failed
                                        // read clears curPID and ends the session.
                                        if (data[0] == 0) {
                                            if ((data[1] != (byte) 0xff) & waits_count > 8) {
                                                publishProgress(new Byte[]{((byte) NFCV.REAL_DATA_READ.ordinal()), data[1], data[2]});
                                            }
                                            fails_count = 0;
                                        } else if (++fails_count > 10) {
                                            Log.w(TAG, "READ_P_BUFFER ERR");
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.stillReading = false;
                                            return null;
                                        }
                                        break;
                                    case GET_RESULT:
                                        // Card mode waits 500 ms, then reads the result from block
                                        // 19. If the card record at block 10 is not yet valid, the
                                        // pass ends without counting a failure and the next pass
                                        // tries again.
                                        if (device.isCardMode()) {
                                            SystemClock.sleep(500);
                                        }
                                        data = ST.ReadBlock(19, 1, dataDevice);
                                        if (data[0] == 0) {
                                            if (device.isCardMode()) {
                                                Log.i(TAG, " in CardMode");
                                                cardInfo = new CardFormat(ST.ReadBlock(10, 5, dataDevice));
                                                if (cardInfo.isValided()) {
                                                    ProductRef.CardID = cardInfo.getCard_id();
                                                    ProductRef.CardName = cardInfo.getName();
                                                    Log.i(TAG, "CardMode ..." + ProductRef.CardID + " " + ProductRef.CardName);
                                                } else {
                                                    break; //card not ready result
                                                }
                                            } else {
                                                ProductRef.CardID = null;
                                                ProductRef.CardName = null;
                                            }
                                            ProductRef.isCardMode = device.isCardMode();
                                            // Publishes the four result bytes and resets both
                                            // counters. STOP_WAIT later counts from zero.
                                            publishProgress(new Byte[]{((byte) NFCV.GET_RESULT.ordinal()), data[1], data[2], data[3], data[4]});
                                            fails_count = 0;
                                            waits_count = 0;
                                        } else if (++fails_count > 10) {
                                            Log.w(TAG, "GET_RESULT ERR");
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.stillReading = false;
                                            return null;
                                        }

                                        break;
                                    case START_MEASRUE:
                                        Log.i(TAG, "START_MEASRUE");
                                        // Starts a measurement: checks the device, clears block
                                        // 20, writes START_BMP to block 25 and reads it back. Only
                                        // a reply byte of 0x32 confirms the start. The inner break
                                        // skips failure counting, and the fourth failed attempt
                                        // ends the session.
                                        if (ST.checkDevice(1, dataDevice) && ST.WriteBlock(20, ST.CLEAR_BMP, dataDevice) && ST.WriteBlock(25, ST.START_BMP, dataDevice)) {
                                            data = ST.ReadBlock(25, 1, dataDevice);
                                            if (data[0] == 0 && data[1] == 0x32) {
                                                ProductRef.nfcCmdStatus = NFC_STATUS.NFC_WAIT.ordinal(); //等結果
                                                ProductRef.value_pressure = 0;
                                                APP.SetRingMute(context);
                                                fails_count = 0;
                                                waits_count = 0;
                                                break;
                                            }
                                        }

                                        if (++fails_count > 3) {
                                            Log.w(TAG, "START_MEASRUE ERR");
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                            ProductRef.stillReading = false;
                                            return null;
                                        }
                                        break;
                                    case STOP_MEASURE:
                                        Log.i(TAG, "STOP_MEASURE");
                                        // Stops a measurement the same way with STOP_BMP and a
                                        // 0x31 reply. Success returns to idle polling, restores
                                        // the ring volume and keeps curPID at KP.
                                        if (ST.checkDevice(1, dataDevice) && ST.WriteBlock(20, ST.CLEAR_BMP, dataDevice) && ST.WriteBlock(25, ST.STOP_BMP, dataDevice)) {
                                            data = ST.ReadBlock(25, 1, dataDevice);
                                            if (data[0] == 0 && data[1] == 0x31) {
                                                ProductRef.curPID = PID.KP;
                                                ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                APP.RestoreRingVolume(context);
                                                fails_count = 0;
                                                break;
                                            }
                                        }

                                        if (++fails_count > 3) {
                                            Log.w(TAG, "STOP_MEASURE ERR");
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                            ProductRef.stillReading = false;
                                            return null;
                                        }
                                        break;
                                    // After an accepted result, shows curPID as NULL for twenty
                                    // passes, with an extra 5 ms sleep each. The 21st pass sets
                                    // STOP_MEASURE. Every STOP_WAIT pass also runs the idle poll
                                    // below.
                                    case STOP_WAIT:
                                        Log.i(TAG, waits_count + " STOP_WAIT " + device.isCardMode());
                                        if (++waits_count > 20) {
                                            ProductRef.nfcCmdStatus = NFC_STATUS.STOP_MEASURE.ordinal();
                                        } else {
                                            ProductRef.curPID = PID.NULL;
                                            SystemClock.sleep(5);
                                        }
                                        // continues with the idle polling below
                                    case IDEL:
                                        // Reads block 20 no sooner than nextMili. A byte 2 of 0x55
                                        // marks the KP as present. A 0x00 reply from the third in
                                        // a row clears curPID. Other byte values only reset err. A
                                        // failed read publishes NOT_READY, and the second
                                        // NOT_READY with no good read in between makes
                                        // onProgressUpdate stop the loop.
                                        if (System.currentTimeMillis() < nextMili) {
                                            break;
                                        }
                                        data = ST.ReadBlock(20, 1, dataDevice);
                                        Log.i(TAG, "IDEL " + Helper.getHexStr(data));
                                        if (data[0] == 0) {
                                            switch (data[2]) {
                                                case 0x00:
                                                    if (++check_err > 2) {
                                                        ProductRef.curPID = PID.NULL;
                                                    }
                                                    nextMili = System.currentTimeMillis() + 600;
                                                    break;
                                                case 0x55:
                                                    ProductRef.curPID = PID.KP;
                                                    nextMili = System.currentTimeMillis() + 500;
                                                    check_err = 0;
                                                    break;
                                            }
                                            err = 0;
                                        } else {
                                            Log.w(TAG, "IDEL ERR");
                                            nextMili = System.currentTimeMillis() + 600;
                                            publishProgress(new Byte[]{(byte) NFCV.NOT_READY.ordinal()});
                                        }
                                        break;
                                }
                            } catch (UnexpectedNfcException un) {
                                un.printStackTrace();
                                ProductRef.curPID = PID.NULL;
                                ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                ProductRef.stillReading = false;
                                return null;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                ProductRef.curPID = PID.NULL;
                                ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                ProductRef.stillReading = false;
                                return null;
                            }
                            SystemClock.sleep(100);
                        }

                        break;
                }
            } else {
                Log.d(TAG, "RETRAY10");
                publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
                return null;
            }
        } else {
            Log.d(TAG, "RETRAY9");
            if (!ProductRef.isIC16) ST.setD0config((byte) 8, dataDevice);
            publishProgress(new Byte[]{((byte) NFCV.RETRAY.ordinal())});
            return null;
        }

        return null;
    }

    /**
     * Runs on the UI thread for each published code, with values[0] as the NFCV ordinal.
     * REAL_DATA_READ carries two raw bytes and GET_RESULT carries four. Any exception, including
     * an out-of-range ordinal, increments err, and the third exception stops the polling loop.
     */
    @Override
    protected void onProgressUpdate(Byte... values) {
        super.onProgressUpdate(values);
        try {
            switch (NFCV.values()[values[0]]) {
                // Switches the page, confirms success and closes the progress dialog.
                // isInitFinished is not set here, unlike the no-data and retry codes.
                case GET_DATA:
                    Evvavik.switchPage();
                    Toast.makeText(context, context.getResources().getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                    MyDialog.cancel();
                    break;
                case NO_DATA:
                    Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                    MyDialog.cancel();
                    ProductRef.isInitFinished = true;
                    break;
                // Outside the measure screen, goes to the result screen for a non-real-time device
                // or to the main screen for a real-time one. It then requests a refresh and turns
                // off automatic switching.
                case NO_DATA_TO_MAIN: {
                    if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                        if (!device.isRealTime()) {
                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                        } else {
                            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                        }

                        ProductRef.refashScreen = true;
                        ProductRef.autoSwitchScreen = false;
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                    MyDialog.cancel();
                    ProductRef.isInitFinished = true;
                }
                break;
                // doInBackground never sends these key codes itself; the public doProgress methods
                // can. Each one closes the progress dialog and opens its popup. KEY_SPID_ERR and
                // KEY_OTHER_ERR share NFC_KEY_ERR, and KEY_SET_FAIL opens UNPLUG.
                case KEY_MENUAL_PASSWORD:
                    MyDialog.cancel();
                    context.errDialog(POP.MENUAL_PASSWORD_INPUT.ordinal());
                    break;
                case KEY_SET_PASSWORD:
                    MyDialog.cancel();
                    context.errDialog(POP.PASSWORD_INPUT.ordinal());
                    break;
                case KEY_SET_OK:
                    MyDialog.cancel();
                    context.errDialog(POP.NFC_KEY_CMD_OK.ordinal());
                    break;
                case KEY_NO_CMD:
                    MyDialog.cancel();
                    context.errDialog(POP.NFC_KEY_NO_CMD.ordinal());
                    break;
                case KEY_SPID_ERR:
                    MyDialog.cancel();
                    context.errDialog(POP.NFC_KEY_ERR.ordinal());
                    break;
                case KEY_OTHER_ERR:
                    MyDialog.cancel();
                    context.errDialog(POP.NFC_KEY_ERR.ordinal());
                    break;
                case KEY_INIT_OK:
                    MyDialog.cancel();
                    context.errDialog(POP.NFC_KEY_INIT_OK.ordinal());
                    break;
                case KEY_SET_FAIL:
                    MyDialog.cancel();
                    context.errDialog(POP.UNPLUG.ordinal());
                    break;
                case RETRAY:
                    // The flag changes the toast to "Empty" once and is cleared at once, so the
                    // next RETRAY shows the normal retry text.
                    if (SharedPrefsUtil.isNoDataFromKi8271) {
                        SharedPrefsUtil.isNoDataFromKi8271 = false;
                        Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                    }
                    MyDialog.cancel();
                    ProductRef.isInitFinished = true;
                    break;
                case SUCCESS:
                    Toast.makeText(context, "Successfully !!", Toast.LENGTH_SHORT).show();
                    MyDialog.cancel();
                    break;
                case CLOSE_DIALOG:
                    MyDialog.cancel();
                    break;
                // Samples are used only while the loop is in READ_P_BUFFER. A byte 2 of 0xAA on
                // the measure screen switches the loop to GET_RESULT. Any other sample is built
                // from byte 2 first and byte 1 second. It is accepted below 300 when it is the
                // first sample or within 29 of the previous one: after 120, a 135 is kept but a
                // 160 is dropped.
                case REAL_DATA_READ:
                    err = 0;
                    if (ProductRef.nfcCmdStatus == NFC_STATUS.READ_P_BUFFER.ordinal()) {
                        if (values[2] == (byte) 0xAA & ProductRef.stillReading && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                            ProductRef.nfcCmdStatus = NFC_STATUS.GET_RESULT.ordinal();
                        } else {
                            ArrayToConvert[0] = values[2];
                            ArrayToConvert[1] = values[1];
                            int pre_value = Helper.Convert2bytesHexaFormatToInt(ArrayToConvert);
                            if (pre_value < 300) {
                                if (ProductRef.value_pressure == 0) {
                                    ProductRef.value_pressure = pre_value;
                                } else {
                                    if (Math.abs(ProductRef.value_pressure - pre_value) < 30) {
                                        ProductRef.value_pressure = pre_value;
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Two NOT_READY codes with no reset of err in between stop the real-time loop.
                case NOT_READY:
                    err++;
                    System.out.println(err + " ---- " + err);
                    if (err > 1) {
                        ProductRef.stillReading = false;
                    }
                    break;
                // Applies a result only while reading on the measure screen. A raw systolic byte
                // below 0x2E gets 256 added, so 0x10 becomes 272. Bit 7 of byte 1 sets IPD.
                case GET_RESULT:
                    System.out.println("GET_RESULT");
                    if (ProductRef.stillReading && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                        APP.RestoreRingVolume(context);

                        ProductRef.Systolic = values[2] & 0xFF;
                        ProductRef.Systolic = ProductRef.Systolic < 0x2E ? ProductRef.Systolic + 0x100 : ProductRef.Systolic;
                        ProductRef.Diastolic = values[3] & 0xFF;
                        ProductRef.Pulse = values[4] & 0xFF;
                        ProductRef.IPD = (values[1] & 0x80) == 0x80;
                        // Three equal bytes below 0x15 form an error code rather than a reading.
                        // Codes 1 to 4, 19 and 20 each open a popup, and other codes open none.
                        // Only when errMessage is false does the loop move to STOP_MEASURE.
                        if (values[2] == values[3] && values[3] == values[4] && values[4] < 0x15) {
                            if (!ProductRef.errMessage) {
                                switch (values[2]) {
                                    case 1:
                                        context.errDialog(POP.LL_ERR.ordinal());
                                        break;
                                    case 2:
                                        context.errDialog(POP.UU_ERR.ordinal());
                                        break;
                                    case 3:
                                        context.errDialog(POP.P_ERR.ordinal());
                                        break;
                                    case 4:
                                        context.errDialog(POP.RR_ERR.ordinal());
                                        break;
                                    case 19:
                                        context.errDialog(POP.HI_ERR.ordinal());
                                        break;
                                    case 20:
                                        context.errDialog(POP.LOW_BETTERY.ordinal());
                                        break;
                                }
                                ProductRef.nfcCmdStatus = NFC_STATUS.STOP_MEASURE.ordinal();
                            }
                        } else {
                            // Rejects implausible readings, and the loop keeps reading GET_RESULT.
                            // For 120/80/70, systolic 120 is at least 80 plus 15, diastolic is
                            // above 20 and pulse is at least 20, so the reading is accepted.
                            if (ProductRef.Systolic < ProductRef.Diastolic + 15 || ProductRef.Diastolic <= 20 || ProductRef.Pulse < 20) {
                                break;
                            }
                            // An accepted reading starts the STOP_WAIT countdown, shows the result
                            // screen and requests the spoken result.
                            ProductRef.nfcCmdStatus = NFC_STATUS.STOP_WAIT.ordinal();
                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                            context.resultSpeaker(STATUS.VOICE_RESULT);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            err++;
            System.out.println(err + " ---- " + err);
            if (err > 2) {
                ProductRef.stillReading = false;
            }
        }

    }

    /**
     * Closes the dialog only while errCode is still the progress bar, so a popup opened by a
     * progress code stays open. It then clears the session flags and the current PID. In USB mode
     * it also reports TASK_FINISHED_15693 to the reader and leaves USB mode.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        System.out.println("~~~~~~~~~~~~~~~~~~ exit nfc process");
        if (ProductRef.errCode == POP.NFC_PROGRESS_BAR.ordinal()) {
            MyDialog.cancel();
        }
        ProductRef.isReadNFCV = false;
        ProductRef.isInitFinished = false;
        ProductRef.isNFC = false;
        ProductRef.curPID = PID.NULL;
        if (ProductRef.isUsbReadMode) {
            usbOUReader.setStatus(UsbReader.USB_STATUS.TASK_FINISHED_15693);
            ProductRef.isUsbReadMode = false;
        }

    }

    /**
     * Lets a holder of this task post one NFCV code, which onProgressUpdate then handles on the UI
     * thread.
     */
    public void doProgress(Byte a) {
        publishProgress(new Byte[]{a});
    }

    /**
     * Reads the two blocks at block 13 and formats bytes 3 to 5 as six lowercase hex digits.
     * "904200" selects the polygreen drawable, and any other value selects the empty button. The
     * chosen drawable is then set as the drawing screen's logo. If an exception occurs before the
     * formatting finishes, it is only logged and an empty string is returned.
     */
    public static String getLogo(DataDevice ndef) {
        byte[] logo;
        String hex = "";
        try {
            logo = ST.ReadBlock(13, 2, ndef);
            hex = String.format("%02x%02x%02x", new Object[]{logo[3], logo[4], logo[5]});
            Log.d("logo", "logo:" + Helper.ConvertHexByteArrayToString(logo));
            Log.d("logo", "name:" + hex);
            switch (hex) {
                case "904200":
                    SurfaceDrawActivity.LogoType = R.drawable.polygreen_icon;
                    break;
                default:
                    SurfaceDrawActivity.LogoType = R.drawable.button_empty;
                    break;
            }
            SurfaceDrawActivity.setLogo(SurfaceDrawActivity.LogoType);
        } catch (Exception e) {
            Log.d("logo", "Exception:" + e);
        }
        return hex;
    }

    /**
     * Has the same effect as the one-argument form: only a reaches onProgressUpdate.
     */
    public void doProgress(Byte a, Byte[] b) {
        publishProgress(new Byte[]{a});
    }
}
