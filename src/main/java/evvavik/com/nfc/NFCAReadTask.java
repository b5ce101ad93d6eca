/*
 * Reads one NFC-A tag, or the same data relayed by a USB reader connection, on a background thread
 * and turns it into readings, saved records and user-slot updates. doInBackground takes the
 * chip-id byte and branches on it. Ids 0x60/0x62 parse an IDT record and 0x62 may also write the
 * edited user's UID. Ids 0x64/0x6A parse an NDEF record, a USB payload or direct IsoDep replies,
 * and 0x82/0x83 read ten RFC chunks or, without a valid PID, EEPROM blocks followed by init data.
 * Any other id runs an SPW41004B polling loop whose next command responds_Decoder picks reply by
 * reply. Results travel through static fields of ProductRef, KdRef, KpRef and the activity, and
 * each outcome is published as an int that onProgressUpdate reads as an NFCV code, a percent or an
 * error code depending on ProductRef.isReadNFCA and ProductRef.nfcCmdStatus.
 */
package evvavik.com.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import norveto.main.main.nfc.NfcATagFn;

import java.util.Arrays;
import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.cloud.GetCardInfoTask;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.Evvavik;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.usb.UsbReader;
import evvavik.data.fromat.CardFormat;
import evvavik.data.fromat.HealthCardFormat;
import evvavik.data.fromat.Kd1290Format;
import evvavik.data.fromat.Kd1471Format;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.data.fromat.Ki8186Format;
import evvavik.data.fromat.KpFormat_sp;
import evvavik.data.fromat.LastMemFormat;
import evvavik.data.fromat.PayloadForD64;
import evvavik.dialog.CmdResultDialogFragment;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.ki.KiFunc;
import evvavik.kp.KP_INIT_DATA;
import evvavik.kp.KP_Interface;
import evvavik.kp.KpRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.EPromInfo;
import evvavik.ou21010518.RFCInfo;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.pub.DialogSwitch;
import evvavik.pub.NFC_Interface;
import evvavik.pub.POP;
import evvavik.pub.User;

/**
 * Every return in doInBackground yields null, so the SPW41004B result type carries nothing and
 * onPostExecute works only from shared static state. The command arrays used below, such as
 * READ_NFC_PID, readata, alarm and time, are not declared in this class and come from the
 * implemented interfaces; they are loaded into the activity's NFC_CMD_BUFFER by the polling loop
 * and responds_Decoder.
 */
public class NFCAReadTask extends AsyncTask<Void, Integer, SPW41004B> implements NFC_Interface, KP_Interface,
        KP_INIT_DATA{
    private static final String TAG = "NFCAReadTask";
    public static String show = "";

    /**
     * Left null by the USB constructor, where the 0x60/0x62, 0x64/0x6A and 0x82/0x83 branches read
     * through usbOUReader instead.
     */
    Tag tag;
    /**
     * Set once pollTagBegin yields an IsoDep; onPostExecute then puts ProductRef.value_pressure
     * back to 0 after the polling branch set it to 111.
     */
    boolean findTag;
    /**
     * Last value returned by responds_Decoder: 0x9000 leads to the EEPROM check, 0x6A00 ends the
     * command phase, and any other value is published as a progress code.
     */
    int respondErr = 0;
    /**
     * Ends the SPW41004B polling loop once pollTag returns a result.
     */
    boolean matured = false;
    Messenger mServiceMessenger;

    /**
     * Taken from the per-product preference "read_mem" plus the PID ordinal, default true; when
     * false the stored-memory read is skipped.
     */
    boolean isReadMem = false;
    /**
     * EEPROM header read from block 0x20; set by the 0x82/0x83 branch and the 0x9000 path, and
     * also read on the UI thread when NO_DATA_TO_MAIN arrives.
     */
    EPromInfo device;
    EPromInfo name;
    /**
     * Device info for the RFC-style reads, built from a fixed 0x03, from a type byte in the
     * payload, or from a PID byte the tag returns.
     */
    RFCInfo rfcDevice;
    EvvaVikActivity context;
    CardFormat cardInfo;
    /**
     * Counts NOT_READY reports on the UI thread; the second one without a reset ends the real-time
     * loop. Good idle checks, pressure updates and the start of the real-time part clear it.
     */
    int err = 0;

    /**
     * Scratch buffer for block reads in the real-time loop; the 0x60/0x62 branch declares its own
     * local of the same name instead.
     */
    byte[] data = null;
    private KdFormatRFC formatRFC;
    /**
     * Chip id masked to 0..255; 0 also stands for a failed chip-id query.
     */
    private int nfcA_Mode;
    /**
     * Built from ProductRef.editingUser in onPreExecute; non-null means this tap writes that
     * user's UID instead of reading a measurement.
     */
    private User mEditingUser = null;
    /**
     * False when saving the edited user failed, which makes doInBackground return at once.
     */
    private boolean mIsSaveUserSuccess = false;
    private UsbReader.OUReaderConnection usbOUReader;
    private Parcelable[] rawMsgs;
    /**
     * Two-byte scratch for the real-time pressure conversion, used only on the UI thread in
     * onProgressUpdate.
     */
    private byte[] ArrayToConvert = new byte[2];

    /**
     * NFC constructor without NDEF data: rawMsgs stays null, so ids 0x64/0x6A take the direct
     * IsoDep exchange. It clears ProductRef.isReadNFCA, which routes progress codes through the
     * NFC_STATUS branch of onProgressUpdate until a branch identifies the tag.
     */
    public NFCAReadTask(EvvaVikActivity context, Messenger mServiceMessenger, Tag tag) {
        this.context = context;
        this.tag = tag;
        respondErr = 0;
        findTag = false;
        matured = false;
        this.mServiceMessenger = mServiceMessenger;
        ProductRef.isReadNFCA = false;
        ProductRef.isUsbReadMode = false;
        Log.d(TAG, "tag = " + tag.toString());
    }

    /**
     * USB constructor: takes the activity and messenger from EvvaVikActivity's static fields and
     * sets ProductRef.isUsbReadMode. That flag makes doInBackground take the chip id and data from
     * usbOUReader and makes onPostExecute report TASK_FINISHED_14443A back to it.
     */
    public NFCAReadTask(UsbReader.OUReaderConnection usbOUReader) {
        this.context = EvvaVikActivity.activity;
        respondErr = 0;
        findTag = false;
        matured = false;
        this.mServiceMessenger = EvvaVikActivity.mServiceMessenger;
        ProductRef.isReadNFCA = false;
        this.usbOUReader = usbOUReader;
        ProductRef.isUsbReadMode = true;
    }

    /**
     * NFC constructor for an intent that may carry NDEF messages; with them the 0x64/0x6A branch
     * parses the first record instead of talking IsoDep.
     */
    public NFCAReadTask(EvvaVikActivity context, Messenger mServiceMessenger, Tag tag, Intent intent) {
        this.context = context;
        this.tag = tag;
        respondErr = 0;
        findTag = false;
        matured = false;
        this.mServiceMessenger = mServiceMessenger;
        ProductRef.isReadNFCA = false;
        ProductRef.isUsbReadMode = false;
        // getParcelableArrayExtra returns null when the intent has no NDEF extra; the length in
        // the log then throws, the catch only logs it, and rawMsgs stays null.
        try {
            rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            Log.d("NFC", "NFCAReadTask: " + rawMsgs.length);
        } catch (Exception e) {
            Log.d("NFC", "Exception: " + e);
        }
    }

    /**
     * Runs on the UI thread before doInBackground. A failed save of the edited user returns before
     * the dialog and decoder resets, and doInBackground repeats the same test so the task does
     * nothing; a good save sets refashScreen.
     */
    @Override
    protected void onPreExecute() {
        if (ProductRef.editingUser != null) {
            mEditingUser = MyDialog.getEditingUser(ProductRef.editingUser);
            mIsSaveUserSuccess = mEditingUser.save(context);
            if (!mIsSaveUserSuccess) {
                return;
            }
            ProductRef.refashScreen = true;
        }
        findTag = false;
        MyDialog.cancel();

        // SPW41004B keeps its decode buffers in static fields shared by every task, so they are
        // rebuilt here, before the worker starts, and no partial frame from an earlier tag is
        // mixed in.
        SPW41004B.sum = new int[9];
        SPW41004B.getByte = new int[10];
        SPW41004B.ReceiveTimes = 6;
        SPW41004B.btt_sum = new int[60];
        SPW41004B.ReceiveBytes = 0;
        SPW41004B.highByteCheck = false;
        SPW41004B.lowByteCheck = false;
        SPW41004B.hightByte = new int[9];
        SPW41004B.lowhtByte = new int[9];
        SPW41004B.preBitFull = false;
        // Within this class autoSwitchScreen is turned off again only by NO_DATA_TO_MAIN;
        // isReadISODEP stays set for the task's life and onPostExecute clears it.
        ProductRef.autoSwitchScreen = true;
        ProductRef.isReadISODEP = true;

        // Opens the progress dialog; onPostExecute closes it only if ProductRef.errCode still
        // names this progress bar, so a dialog opened meanwhile stays up.
        context.errDialog(POP.NFC_PROGRESS_BAR.ordinal());
    }

    /**
     * Runs on a worker thread, so screen changes go through publishProgress while readings go into
     * the static ProductRef and KdRef fields.
     */
    @Override
    protected SPW41004B doInBackground(Void... voids) {
        Log.d("NFCA", "into  NFC doInBackground: ");
        if (ProductRef.editingUser != null && !mIsSaveUserSuccess) {
            return null;
        }
        Log.i("NFCA", "doInBackground == ");
        NfcATagFn nfcATag = new NfcATagFn(context);
        Log.i("NFCA", "1 doInBackground == ");

        // A USB reader reports the chip id itself; a tag is asked through NfcATagFn and the first
        // reply byte is used. An exception in the NFC query makes the mode 0, which falls to case
        // 0 and ends with no progress code.
        if (ProductRef.isUsbReadMode) {
            nfcA_Mode = usbOUReader.getNfcATag().getChipId() & 0xFF;
        } else {
            try {
                nfcA_Mode = nfcATag.ChipID(tag)[0] & 0xff;
                Log.d("ChipIDD64", " ChipIDD64" + nfcA_Mode);
            } catch (Exception e) {
                nfcA_Mode = 0;
                Log.d("ChipIDD64", " Exception: " + e);
            }
        }
        Log.i("NFCA", " 11 nfcA_Mode == " + String.format("%02x", nfcA_Mode));
        // Reset so only the IsoDep exchange below marks the reading as KdRef.MODE.FOREHEAD.
        ProductRef.KdRfcType = -1;
        Log.i("NFCA", "nfcA_Mode == " + String.format("%02x", nfcA_Mode));
        switch (nfcA_Mode) {
            // No usable chip id: nothing is published, so only onPostExecute closes the progress
            // dialog.
            case 0:
                break;
            // Both ids read the same IDT record; only 0x62 also takes the UID write for a user
            // being edited.
            case 0x60:
            case 0x62: {
                byte[] data = null;
                ProductRef.select_type = PID.KD.ordinal();
                ProductRef.isReadNFCA = true;
                // On the product-chooser screen the page is switched to PID.KD before the read
                // starts.
                if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                    KdRef.setProduct(KdRef.PRODUCT.CBT);
                    context.productSwitch(PID.KD, false);
                }
                isReadMem = SharedPrefsUtil.getValue(context, "read_mem" + PID.KD.ordinal(), true);
                // With a user being edited the measurement read is skipped and the tap only writes
                // the UID below.
                if (isReadMem && mEditingUser == null) {
                    // Readings are cleared first so a failed read leaves -1 rather than the
                    // previous tag's values.
                    ProductRef.INFO = 0;
                    ProductRef.Systolic = -1;
                    ProductRef.Diastolic = -1;
                    ProductRef.Pulse = -1;
                    ProductRef.uidInDevice = "";

                    int retry = 0;
                    Kd1471Format formatData = null;
                    if (!ProductRef.isUsbReadMode) {
                        // The counter is incremented inside the test, so even the first attempt
                        // sleeps 200 ms; six reads pass the test (retry 0 to 5) and the seventh
                        // pass publishes RETRAY. A null reply skips parsing through continue,
                        // which in a do-while jumps to the condition, where a null or invalid
                        // formatData or a type other than 1 keeps the loop going.
                        do {
                            if (retry++ > 5) {
                                Log.e(TAG, "Read data from nfca fail, fail count " + retry);
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                            if (retry > 0) {
                                SystemClock.sleep(200);
                            }
                            try {
                                data = nfcATag.getIDT(tag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Nothing read yet: try again
                                if (data == null) {
                                    continue;
                                }
                            }
                            formatData = new Kd1471Format(data);
                        } while (formatData == null || !formatData.isValided() || formatData.getType() != 1);
                    } else {
                        // The USB reader hands the record over once, so there is no retry; an
                        // invalid record or a type other than 1 publishes RETRAY.
                        data = usbOUReader.getNfcATag().getD62().getIDT();
                        formatData = new Kd1471Format(data);
                        if (!formatData.isValided() || formatData.getType() != 1) {
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }
                    }
                    KdRef.setProduct(KdRef.PRODUCT.CBT);
                    KdRef.setType(KdRef.TYPE.BODY); // a body thermometer: not the bath store a bath read left

                    // The UID inside the record picks or creates the matching user slot in
                    // parseUidBytes.
                    byte[] uid = formatData.getUidBytes();
                    parseUidBytes(uid);

                    ProductRef.resultDate = formatData.getDateStr();
                    ProductRef.resultTime = formatData.getTimeStr();
                    // Unit 1 sets Scale, and the flag is stored under "kdunit" for later screens.
                    ProductRef.Scale = formatData.getUnit() == 1;
                    SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);

                    // Systolic and Diastolic get the value divided by 10 and its KdFunc
                    // conversion, swapped by the unit flag. For getTemperature() 3695 and unit 1,
                    // integer division gives Systolic 369 and Diastolic KdFunc.TempC2F(369); a
                    // unit other than 0 or 1 leaves both at -1.
                    if (formatData.getUnit() == 1) {
                        ProductRef.Systolic = formatData.getTemperature() / 10;
                        ProductRef.Diastolic = KdFunc.TempC2F(formatData.getTemperature() / 10);
                    } else if (formatData.getUnit() == 0) {
                        ProductRef.Diastolic = formatData.getTemperature() / 10;
                        ProductRef.Systolic = KdFunc.TempF2C(formatData.getTemperature() / 10);
                    }

                    // The record is saved and GET_DATA published before screen_type becomes RESULT
                    // on this thread.
                    SaveResult saveResult = new SaveResult(context);
                    saveResult.Data(formatData);
                    publishProgress(NFCV.GET_DATA.ordinal());
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                    try {
                        // A RemoteException from the voice service is only printed, so a missing
                        // voice does not fail the read.
                        new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                String log = "";
                log += "isUserExist: " + (mEditingUser != null) + "\n";
                // Runs after the optional read; a 0x60 tag with a user being edited skips both the
                // read and this write.
                if (mEditingUser != null && nfcA_Mode == 0x62) {
                    int retry = 0;
                    boolean uidWritten = false;
                    // Each pass writes the UID, reads the IDT record back and copies the 12 bytes
                    // after its first byte. Success needs the write reply 90 00 and a read-back
                    // equal to the UID. The finally counts failures: with retry 0, 1 and 2 the
                    // loop goes on after 100 ms, and the fourth failure publishes WRITE_UID_FAIL,
                    // so at most four writes are tried. A success's break still runs the finally,
                    // where uidWritten keeps it from counting as a failure.
                    do {
                        try {
                            byte[] writeResult = nfcATag.putIDT(tag, mEditingUser.getUidBytes());
                            byte[] readBack = new byte[12];
                            log += "putIDT: " + Helper.getHexStr(writeResult) + "\n";
                            System.arraycopy(nfcATag.getIDT(tag), 1, readBack, 0, 12);

                            if (Arrays.equals(writeResult, new byte[]{(byte) 0x90, 0x00})
                                    && Arrays.equals(mEditingUser.getUidBytes(), readBack)) {
                                ProductRef.userId = mEditingUser.getPosition();
                                SharedPrefsUtil.putValue(context, "userid", mEditingUser.getPosition());
                                ProductRef.refashScreen = true;
                                Log.i(TAG, "Write Uid Success; retry " + retry);
                                publishProgress(NFCV.WRITE_UID.ordinal());
                                uidWritten = true;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (!uidWritten && retry++ > 2) {
                                Log.w(TAG, "Write Uid Fail; retry " + retry);
                                publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                                break;
                            }
                        }
                        SystemClock.sleep(100);
                    } while (true);
                }

                // Holds the task, and so onPostExecute's cleanup, for one second after this
                // branch.
                SystemClock.sleep(1000);
                break;
            }
            // Payload source by mode: the USB reader's data, the first NDEF record from the
            // intent, or, without NDEF messages, ten replies from direct IsoDep commands, a path
            // that returns on its own.
            case 0x64:
            case 0x6A: {
                Log.i("NfcCurry", "0x64");
                byte[] payload;
                if (!ProductRef.isUsbReadMode) {
                    NdefMessage[] msgs = null;
                    if (rawMsgs == null) {
                        // No NDEF message: the tag is read as KdRef.MODE.FOREHEAD with RFCInfo
                        // type byte 0x03, and the raw replies themselves form the reading.
                        ProductRef.KdRfcType = KdRef.MODE.FOREHEAD.ordinal();
                        rfcDevice = new RFCInfo((byte) 0x03);
                        ProductRef.select_type = PID.KD.ordinal();
                        KdRef.setProduct(KdRef.PRODUCT.CBT);
                        this.formatRFC = new KdFormatRFC();
                        byte[][] payloads = new byte[10][];
                        IsoDep mIsoDep = null;
                        byte[] meesage = {(byte) 0x65, (byte) 0x63}; //65h 63h
                        byte[] meesage2 = {(byte) 0xEC, (byte) 0x72}; //ECh 72h
                        try {
                            // IsoDep.get returns null for a tag without ISO-DEP, which makes close
                            // throw and ends in the RETRAY catch; the finally closes the
                            // connection again on every exit.
                            mIsoDep = IsoDep.get(tag);
                            mIsoDep.close();
                            mIsoDep.connect();
                            // Odd slots get 0xEC 0x72, even slots 0x65 0x63
                            for (byte i = 0; i < 10; i++) {
                                // Traced by index: 0 gets EC 72, 1 gets 65 63, 2 gets EC 72, and
                                // so on, giving five replies of each command in alternating order,
                                // which KdFormatRFC decodes with the device type.
                                switch ((i + 1) % 2) {
                                    case 0:
                                        payloads[i] = mIsoDep.transceive(meesage);
                                        Log.d("isoDep", "isoDep: " + "0x65,0x63 " + Helper.getHexStr(payloads[i]));
                                        break;
                                    case 1:
                                        payloads[i] = mIsoDep.transceive(meesage2);
                                        Log.d("isoDep", "isoDep: " + "0xEC,0x72 " + Helper.getHexStr(payloads[i]));
                                        break;
                                }
                            }
                            // A valid decode is saved and shown with the decoder's own speak flag;
                            // an invalid one publishes RETRAY and returns.
                            ReadDataResult resData = new ReadDataResult();
                            this.formatRFC = new KdFormatRFC(payloads, rfcDevice.getDevice_type());
                            ProductRef.isReadNFCA = true;
                            if (!this.formatRFC.isValid()) {
                                resData.setResult(NFCV.RETRAY.ordinal());
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            } else {
                                new SaveResult(context).Data(this.formatRFC);
                                resData.setSpeak(this.formatRFC.isSpeak());
                                resData.setResult(NFCV.GET_DATA.ordinal());
                                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                showResult(resData);
                            }
                        } catch (Exception e) {
                            publishProgress(NFCV.RETRAY.ordinal());
                            Log.d("isoDep", "Exception: " + e);
                        } finally {
                            if (mIsoDep != null) {
                                try {
                                    mIsoDep.close();
                                } catch (Exception e) {
                                    Log.d("isoDep", "Exception: " + e);
                                }
                            }
                        }
                        // This path always ends here, so the payload parsing below serves only
                        // NDEF or USB data.
                        return null;
                    }

                    // Each extra is cast to NdefMessage; an empty array returns with no progress
                    // code, leaving the dialog to onPostExecute.
                    msgs = new NdefMessage[rawMsgs.length];
                    for (int i = 0; i < rawMsgs.length; i++) {
                        msgs[i] = (NdefMessage) rawMsgs[i];
                    }
                    if (msgs.length == 0) {
                        Log.d("NFCA", "msgs == null");
                        return null;
                    }

                    // Only the first record of the first message is used; any exception while
                    // taking it publishes RETRAY.
                    int a5IDTbyte = 0;
                    try {
                        Log.d("NfcCurry", "toByteArray: " + Helper.getHexStr(msgs[0].toByteArray()));
                        payload = msgs[0].getRecords()[0].getPayload();
                        Log.d("NfcCurry", "payload: " + Helper.getHexStr(payload));
                    } catch (Exception e) {
                        Log.d("NFCA", "RETRAY 777");
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                    // Byte 5 sets where the three logo bytes sit, logoPos being 54 minus it. With
                    // payload[5] = 16, logoPos is 38 and payload[38..40] are copied if the payload
                    // has at least 41 bytes; a position out of range leaves logo untouched.
                    if (payload.length >= 6) {
                        a5IDTbyte = payload[5] & 0xFF;
                    } else {
                        a5IDTbyte = 0;
                    }

                    int logoPos = 54 - a5IDTbyte;
                    byte[] logo = new byte[3];
                    if (payload.length >= logoPos + 3 && logoPos >= 0) {
                        try {
                            System.arraycopy(payload, logoPos, logo, 0, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("logoD64", "str:" + Helper.getHexStr(logo));
                    }
                    // Logo errors are only logged, so a bad logo does not stop the reading.
                    try {
                        SurfaceDrawActivity.LogoType = BottomLogoSetting.getBottomLogo(logo);
                        SurfaceDrawActivity.setLogo(SurfaceDrawActivity.LogoType);
                    } catch (Exception e) {
                        Log.d("logoD64", "Exception:" + e);
                    }
                } else {
                    // USB data: a null payload publishes RETRAY.
                    payload = usbOUReader.getNfcATag().getD6A().getPayload();
                    if (payload == null) {
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                    Log.i("NFCA", "stephen payload.length: " + payload.length);
                    // For chip 0x64 only, payload bytes 21 and 22, which are offsets 18 and 19 of
                    // payload2 below, are overwritten before parsing; chip 0x6A keeps its bytes.
                    if (nfcA_Mode == 0x64) {
                        payload[3 + 18] = 0x4B;
                        payload[3 + 19] = 0x54;
                        Log.i("NFCA", "stephen set payload payload[21]: " + payload[21] + "payload[22]: " + payload[22]);
                    }
                }
                // payload2 drops the first three bytes, so a 40-byte payload reaches PayloadForD64
                // as 37 bytes starting at payload[3]. In USB mode tag is null here.
                byte[] payload2 = new byte[payload.length - 3];
                System.arraycopy(payload, 3, payload2, 0, payload.length - 3);
                Log.d("editingUser", "payload:" + Helper.getHexStr(payload));
                PayloadForD64 mPayload = new PayloadForD64(payload2, tag);

                // Device info from the parsed type byte; if it is invalid, the PID check is
                // skipped and the payload type alone decides what follows.
                rfcDevice = new RFCInfo(mPayload.getdType());

                Log.d("NFCA", "1 doInBackground: ");
                Log.d("NFCA", "rfcDevice - isValided:" + rfcDevice.isValided());
                Log.d("NFCA", "rfcDevice.getCurPID():" + rfcDevice.getCurPID());
                Log.d("NFCA", "rfcDevice.getProductPageType():" + rfcDevice.getProductPageType());
                if (rfcDevice.isValided()) {
                    ProductRef.prorcol_id = 0;
                    // An unaccepted PID publishes RETRAY; for PID.KD checkPid also sets the KdRef
                    // product and type as a side effect.
                    if (!checkPid(rfcDevice.getCurPID(), rfcDevice.getDevice_type())) {
                        publishProgress(NFCV.RETRAY.ordinal());
                        Log.d("NFCA", "checkPid:" + checkPid(rfcDevice.getCurPID(), rfcDevice.getProductPageType()));
                        return null;
                    } else {
                        ProductRef.isReadNFCA = true;
                        if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                            context.productSwitch(rfcDevice.getCurPID(), false);
                            Log.d("NFCA", "productSwitch:" + checkPid(rfcDevice.getCurPID(), rfcDevice.getProductPageType()));
                        }
                    }
                }

                Log.d("NFCA", "mPayload.getpType: " + (char) mPayload.getpType());
                // getpType is compared as a character code, as the log prints it, and picks how
                // the reading is built: 116 may be an error, a failure or a reading, 76 to 78
                // parse payload2 with the tag, 80 to 82 and 102 take three counts, and anything
                // else publishes RETRAY.
                switch (mPayload.getpType()) {
                    case 116:
                        Log.d("NFCA", "doInBackground: " + mPayload.isFail());
                        // An Err type still builds formatRFC and sets the result screen, but only
                        // TEMP_OVER is published and nothing is saved.
                        if (mPayload.getErrType() == PayloadForD64.ErrType.Err) {
                            ProductRef.isReadNFCA = true;
                            formatRFC = new KdFormatRFC(mPayload);

                            KdRef.setProduct(PayloadForD64.proType);
                            SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                            publishProgress(NFCV.TEMP_OVER.ordinal());
                            return null;

                        } else if (mPayload.isFail()) {
                            // A failed payload selects PID.KD and its product and sets isReadNFCA
                            // before RETRAY, so onProgressUpdate reads that code through its NFCV
                            // branch.
                            ProductRef.select_type = PID.KD.ordinal();
                            KdRef.setProduct(PayloadForD64.proType);
                            ProductRef.isReadNFCA = true;
                            publishProgress(NFCV.RETRAY.ordinal());
                            Log.d("NFCA", "1 doInBackground: " + mPayload.isFail());
                            return null;
                        } else {
                            formatRFC = new KdFormatRFC(mPayload);
                            KdRef.setProduct(PayloadForD64.proType);
                            ProductRef.isReadNFCA = true;
                            ProductRef.prorcol_id = 0;
                            SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                        }
                        break;
                    case 76:
                    case 77:
                    case 78:
                        // The unit is stored under the key for the currently selected product; for
                        // any other select_type nothing is stored.
                        formatRFC = new KdFormatRFC(payload2, tag);
                        ProductRef.isReadNFCA = true;
                        ProductRef.prorcol_id = 0;
                        if (formatRFC.isValid()) {
                            if (ProductRef.select_type == PID.KI.ordinal()) {
                                SharedPrefsUtil.putValue(context, "ki_unit", ProductRef.Scale);
                            } else if (ProductRef.select_type == PID.KD.ordinal()) {
                                SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                            } else if (ProductRef.select_type == PID.KG.ordinal()) {
                                SharedPrefsUtil.putValue(context, "kgunit", ProductRef.KGUNIT);
                            }
                        } else {
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }
                        break;
                    case 80:
                    case 81:
                    case 82:
                    case 102:
                        // The three counts are passed as shorts, so only their low 16 bits reach
                        // KdFormatRFC; validity is checked after this switch.
                        Log.d("BY_TABLE_503ET", "getRFC_RS1count:" + (short) mPayload.getRFC_RS1count());
                        Log.d("BY_TABLE_503ET", "getRFC_RS2count:" + (short) mPayload.getRFC_RS2count());
                        Log.d("BY_TABLE_503ET", "getRFC_RFcount:" + (short) mPayload.getRFC_RFcount());
                        formatRFC = new KdFormatRFC((short) mPayload.getRFC_RS1count(), (short) mPayload.getRFC_RS2count(), (short) mPayload.getRFC_RFcount(), rfcDevice.getDevice_type());
                        Log.d("NFCA", "rfcDevice:" + rfcDevice.getDevice_type());
                        KdRef.setProduct(KdRef.PRODUCT.CBT);
                        break;
                    default:
                        Log.d("NFC", "unknow: NFCA type");
                        ProductRef.select_type = PID.KD.ordinal();
                        KdRef.setProduct(PayloadForD64.proType);
                        ProductRef.isReadNFCA = true;
                        publishProgress(NFCV.RETRAY.ordinal());
                        Log.d("NFCA", "1 doInBackground: " + mPayload.isFail());
                        return null;
                }

                // A missing or invalid formatRFC turns every type into RETRAY, so only valid
                // readings reach the saving rules below.
                ReadDataResult resData = new ReadDataResult();
                if (formatRFC == null || !formatRFC.isValid()) {
                    resData.setResult(NFCV.RETRAY.ordinal());
                } else {
                    switch (mPayload.getpType()) {
                        case 116:
                            // Type 116 is saved and spoken only when ProductRef.Systolic, as the
                            // shared state stands after formatRFC was built, lies in [320, 439)
                            // times testTemp. With testTemp 1, 365 is saved and spoken while 450
                            // still shows GET_DATA but is neither saved nor spoken; the BBT
                            // product uses ten times the bounds, so 3650 passes.
                            int testTemp = 1;
                            if (KdRef.getProduct() == KdRef.PRODUCT.BBT)
                                testTemp = 10;

                            if (ProductRef.Systolic >= 320 * testTemp && ProductRef.Systolic < 439 * testTemp) {
                                new SaveResult(context).Data(formatRFC);
                                resData.setSpeak(true);
                            } else {
                                resData.setSpeak(false);
                            }

                            resData.setResult(NFCV.GET_DATA.ordinal());
                            break;
                        // Types 76 to 78 are spoken but not saved in this switch.
                        case 76:
                        case 77:
                        case 78:
                            resData.setSpeak(true);
                            resData.setResult(NFCV.GET_DATA.ordinal());
                            break;
                        default:
                            Log.d("NFCA", "SaveResult: ");
                            new SaveResult(context).Data(formatRFC);
                            resData.setSpeak(formatRFC.isSpeak());
                            resData.setResult(NFCV.GET_DATA.ordinal());
                            break;
                    }
                }
                // showResult publishes the code, speaks if asked and closes the dialog.
                showResult(resData);
                return null;
            }
            // First asks for a one-byte PID; a valid one means an RFC-style device read in ten
            // chunks, otherwise the EEPROM header decides among health card, UID write and memory
            // read.
            case 0x82:
            case 0x83: {
                ProductRef.Systolic = -1;
                ProductRef.Diastolic = -1;
                rfcDevice = new RFCInfo();
                int pidRetry = 0;
                // Up to five PID attempts with no pause; a null reply keeps the previous RFCInfo,
                // starting from the no-argument one.
                do {
                    pidRetry++;
                    byte[] pidData;
                    if (ProductRef.isUsbReadMode) {
                        pidData = new byte[]{usbOUReader.getNfcATag().getD83().getPI()};
                    } else {
                        pidData = SP_NFCCommand.SendCommandSingleByte(tag, (byte) 0x04);
                    }
                    if (pidData != null) {
                        rfcDevice = new RFCInfo(pidData[0]);
                    }
                } while (pidRetry < 5 && !rfcDevice.isValided());

                if (rfcDevice.isValided()) {
                    ProductRef.prorcol_id = 0;
                    KdRef.setProduct(KdRef.PRODUCT.CBT);
                    if (!checkPid(rfcDevice.getCurPID(), rfcDevice.getProductPageType())) {
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                    ProductRef.isReadNFCA = true;
                    if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                        context.productSwitch(rfcDevice.getCurPID(), false);
                    }
                    this.formatRFC = new KdFormatRFC();
                    byte[][] payloads;
                    if (!ProductRef.isUsbReadMode) {
                        payloads = new byte[10][];
                        int retry = 0;
                        int count = 0;
                        // retry counts nulls since the last good reply and is reset by each
                        // success, and a 50 ms pause follows only a null. The loop stops after ten
                        // replies or five nulls in a row: a reply, null, reply run leaves count 2
                        // and retry 0, while five straight nulls leave the later slots of payloads
                        // null for KdFormatRFC to judge.
                        while (true) {
                            if (retry != 0) {
                                SystemClock.sleep(50);
                            }
                            if (retry > 5) {
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                            payloads[count] = SP_NFCCommand.SendCommandSingleByte(tag, (byte) 0x10);
                            Log.d("NFCA", "doInBackground: " + Helper.ConvertHexByteArrayToString(payloads[count]));
                            if (payloads[count] == null) {
                                retry++;
                            } else {
                                count++;
                                retry = 0;
                            }
                            if (retry >= 5 || count >= 10) {
                                Log.d(TAG, String.format("i: %s, Retry: %s", count, retry));
                                break;
                            }
                        }
                    } else {
                        // The USB reader returns all chunks at once; a null array leaves the empty
                        // KdFormatRFC made above, whose isValid then decides RETRAY.
                        payloads = usbOUReader.getNfcATag().getD83().getREADT();
                    }
                    ReadDataResult resData = new ReadDataResult();
                    if (payloads != null) {
                        this.formatRFC = new KdFormatRFC(payloads, rfcDevice.getDevice_type());
                    }
                    if (this.formatRFC != null && this.formatRFC.isValid()) {
                        new SaveResult(context).Data(this.formatRFC);
                        resData.setSpeak(this.formatRFC.isSpeak());
                        resData.setResult(NFCV.GET_DATA.ordinal());
                    } else {
                        resData.setResult(NFCV.RETRAY.ordinal());
                    }
                    showResult(resData);
                    return null;
                }

                // At most six reads of the EEPROM header, 100 ms apart after the first; the
                // seventh pass publishes RETRAY.
                int retry = 0;
                do {
                    if (retry > 0) {
                        SystemClock.sleep(100);
                    }
                    if (retry++ > 5) {
                        Log.e(TAG, "new EPromInfo fail; retry count" + retry);
                        publishProgress(NFCV.RETRAY.ordinal());
                        return null;
                    }
                    device = new EPromInfo(SP_NFCCommand.ReadBlock(0x20, 0x03, tag));
                } while (!device.isValided());

                // An unaccepted PID returns with no progress code, leaving the dialog to
                // onPostExecute.
                if (!checkPid(device.getCurPID(), device.getDevice_type())) {
                    return null;
                }
                ProductRef.isReadNFCA = true; // its progress (a reading, the new user's dialog, the user-id write's result) is the read's
                // A health card fills or matches a user slot and shows the add-user dialog instead
                // of a reading.
                if (PID.HEALTH_CARD == device.getCurPID()) {
                    readHealthCard();
                    SystemClock.sleep(1000);
                    return null;
                }
                // Writes the UID into block 18: writeRetry runs 0 to 3 over four writes, 100 ms
                // apart after the first, and the fifth pass publishes WRITE_UID_FAIL.
                if (mEditingUser != null) {
                    int writeRetry = 0;
                    boolean written;
                    do {
                        if (writeRetry > 3) {
                            Log.w(TAG, "Write Uid Fail; retry " + writeRetry);
                            publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
                            return null;
                        }
                        if (writeRetry > 0) {
                            SystemClock.sleep(100);
                        }
                        written = SP_NFCCommand.WriteBlock(18, mEditingUser.getUidBytes(), tag);
                        writeRetry++;
                    } while (!written);
                    ProductRef.userId = mEditingUser.getPosition();
                    SharedPrefsUtil.putValue(context, "userid", mEditingUser.getPosition());
                    ProductRef.refashScreen = true;
                    Log.i(TAG, "Write Uid Success; retry " + writeRetry);
                    publishProgress(NFCV.WRITE_UID.ordinal());
                    SystemClock.sleep(1000);
                    return null;
                }
                // The helper gets this task, whose public doProgress lets it publish progress, and
                // the same tag.
                SP_14443A sp_14443A = new SP_14443A(this, context, mServiceMessenger, tag);
                if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                    context.productSwitch(device.getCurPID(), false);
                }
                // The read_mem key here uses the PID from the EEPROM header.
                isReadMem = SharedPrefsUtil.getValue(context, "read_mem" + device.getCurPID().ordinal(), true);
                Log.v(TAG, "isReadMem" + isReadMem);
                ReadDataResult resData = null;
                if (isReadMem) {
                    byte[] memData = null;
                    int memRetry = 0;
                    // Each pass reads the last-memory record, five blocks from block 27; a reply
                    // whose first byte is not 0 counts as failed, and after six tries, 100 ms
                    // apart, RETRAY is published.
                    while (true) {
                        if (memRetry != 0) {
                            SystemClock.sleep(100);
                        }
                        if (memRetry++ > 5) {
                            Log.e(TAG, "Read LastMemFormat fail; retry count" + memRetry);
                            publishProgress(NFCV.RETRAY.ordinal());
                            if (memData != null) {
                                Log.e(TAG, Helper.ConvertHexByteArrayToString(memData));
                            }
                            return null;
                        }
                        memData = SP_NFCCommand.ReadBlock(27, 5, tag);
                        if (memData[0] != 0) {
                            continue;
                        }
                        LastMemFormat lastRead = new LastMemFormat(memData, device);
                        byte[] uidData;
                        int uidRetry = 0;
                        // The UID loop stops at the first reply that is null, 12 bytes or shorter,
                        // or starts with 0; only a longer reply with a non-zero first byte is
                        // retried, up to six reads. The 12 UID bytes follow that first byte.
                        while (true) {
                            if (uidRetry != 0) {
                                SystemClock.sleep(100);
                            }
                            if (uidRetry++ > 5) {
                                Log.e(TAG, "Read uid fail; retry count" + uidRetry);
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                            uidData = SP_NFCCommand.ReadBlock(18, 3, tag);
                            if (uidData == null || uidData.length <= 12 || uidData[0] == 0) {
                                break;
                            }
                        }
                        byte[] uid = new byte[12];
                        System.arraycopy(uidData, 1, uid, 0, 12);
                        parseUidBytes(uid);
                        // OUWATCH devices get their full record set read before the normal step.
                        if (PID.OUWATCH == device.getCurPID()) {
                            sp_14443A.readAllTypeDevice(device, lastRead);
                        }
                        // && binds tighter than ||, so the normal memory read runs unless the
                        // product is NFC or CBT and the type is BATH; only that pair takes the
                        // bath branch below.
                        if (KdRef.PRODUCT.NFC != KdRef.getProduct() && KdRef.PRODUCT.CBT != KdRef.getProduct()
                                || KdRef.TYPE.BATH != KdRef.getType()) {
                            Log.v(TAG, "Pointer " + lastRead.getPointer());
                            Log.v(TAG, "MaxMemory " + device.getMax_memory());
                            // A pointer past the device's max memory is treated as a bad read and
                            // publishes RETRAY.
                            if (lastRead.getPointer() > device.getMax_memory()) {
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                            resData = sp_14443A.readDatafromDevice(device, lastRead);
                            break;
                        }
                        // Bath thermometer: read the latest record directly
                        if (PID.KD.ordinal() != ProductRef.select_type) {
                            ProductRef.select_type = PID.KD.ordinal();
                        }
                        ProductRef.prorcol_id = 0;
                        resData = new ReadDataResult();
                        ProductRef.isReadNFCA = true;
                        Kd1290Format bathData = null;
                        // Block 48 is read up to three times and the first valid record ends the
                        // loop; either outcome breaks out of the memory loop with resData set.
                        for (int i = 0; i < 3; i++) {
                            bathData = new Kd1290Format(SP_NFCCommand.ReadBlock(48, 3, tag));
                            if (bathData.isVailed()) {
                                break;
                            }
                        }
                        if (bathData != null && bathData.isVailed()) {
                            new SaveResult(context).Data(bathData);
                            KdRef.fetchHistoricalHighLowTemperature();
                            ProductRef.INFO = 0;
                            resData.setSpeak(true);
                            resData.setResult(NFCV.GET_DATA.ordinal());
                            break;
                        }
                        resData.setResult(NFCV.RETRAY.ordinal());
                        break;
                    }
                }
                // Init data is sent whether or not memory was read: up to three sends, 100 ms
                // apart, and only when loadInitData2Device returns true; otherwise sendOk stays
                // false.
                boolean sendOk = false;
                if (sp_14443A.loadInitData2Device()) {
                    sp_14443A.setInitData2Device(device);
                    for (int i = 0; i < 3 && !sendOk; i++) {
                        if (i != 0) {
                            SystemClock.sleep(100);
                        }
                        sendOk = sp_14443A.sendCmd2Device(device, isReadMem);
                    }
                }
                // Without a memory result the send alone decides SUCCESS or RETRAY. With one,
                // GET_DATA also needs a good send, else the page is switched and RETRAY follows;
                // NO_DATA and NO_DATA_TO_MAIN publish their own code either way, since
                // resData.getResult() is that same code.
                if (resData == null) {
                    publishProgress((sendOk ? NFCV.SUCCESS : NFCV.RETRAY).ordinal());
                } else {
                    switch (NFCV.values()[resData.getResult()]) {
                        case GET_DATA:
                            if (sendOk) {
                                publishProgress(NFCV.GET_DATA.ordinal());
                                break;
                            }
                            Evvavik.switchPage();
                            publishProgress(NFCV.RETRAY.ordinal());
                            break;
                        case RETRAY:
                            publishProgress(NFCV.RETRAY.ordinal());
                            break;
                        case NO_DATA:
                            if (sendOk) {
                                System.out.println("\u9019\u9019\u9019\u9019\u9019\u9019\u9019\u9019\u9019\u9019\u9019\u9019");
                                publishProgress(NFCV.NO_DATA.ordinal());
                                break;
                            }
                            publishProgress(resData.getResult());
                            break;
                        case NO_DATA_TO_MAIN:
                            if (sendOk) {
                                publishProgress(NFCV.NO_DATA_TO_MAIN.ordinal());
                                break;
                            }
                            publishProgress(resData.getResult());
                            break;
                        default:
                            publishProgress((sendOk ? NFCV.SUCCESS : NFCV.RETRAY).ordinal());
                            break;
                    }
                    // Speaking follows the result's own flag even when the send failed.
                    if (resData.isSpeak()) {
                        try {
                            new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Progress codes reach the UI thread in order, so the result toast or dialog comes
                // before the progress dialog is cancelled.
                publishProgress(NFCV.CLOSE_DIALOG.ordinal());
                SystemClock.sleep(1000);
                return null;
            }
            // Any other chip id: the SPW41004B poller runs a command/response exchange, then polls
            // for a finished reading; any exception in this branch is swallowed and the task ends.
            default: {
                try {
                    // Shared SPW41004B response state is reset and the tag's history collected
                    // before polling starts.
                    SPW41004B.resetResponse();
                    SPW41004B.collectHistory(tag);
                    matured = false;
                    IsoDep curIsoDep = null;
                    curIsoDep = SPW41004B.pollTagBegin(tag);

                    if (curIsoDep != null) {
                        findTag = true;
                        // The shared pressure value is set to 111 here and put back to 0 by
                        // onPostExecute because findTag is now true.
                        ProductRef.value_pressure = 111;
                        SystemClock.sleep(500);
                        try {
                            // Any voice still playing is stopped; failures are ignored.
                            SurfaceDrawActivity.mServiceMessenger.send(Message.obtain(null, STATUS.VOICE_STOP.ordinal()));
                            EvvaVikActivity.isSpeaking = false;
                        } catch (Exception e) {

                        }
                        // A KP measure screen still open falls back to the main screen for the new
                        // tag.
                        if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal() && ProductRef.select_type == PID.KP.ordinal()) {
                            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                        }
                    }

                    // The first command asks for the PID; responds_Decoder replaces NFC_CMD_BUFFER
                    // after each reply, and each pass sends whatever it then holds.
                    context.NFC_CMD_BUFFER = READ_NFC_PID;
                    // COUSE is true during the command/response phase; status 0x6A00 turns it off
                    // for good, after which each pass polls for a finished reading instead.
                    boolean COUSE = true;

                    while (!matured) { //loop to extract message from tag
                        if (COUSE) {
                            int[] rs1 = SPW41004B.pollFpgaTag(tag, curIsoDep, context.NFC_CMD_BUFFER);
                            respondErr = responds_Decoder(rs1);
                            // 0x6A00 clears the three readings before the polling phase so only
                            // the new result fills them.
                            if (respondErr == 0x6A00) {
                                ProductRef.Systolic = -1;
                                ProductRef.Diastolic = -1;
                                ProductRef.Pulse = -1;
                                COUSE = false;
                            } else if (respondErr == 0x9000) {
                                Log.i("14443A", "---TEST ST EEPROM FORMATE----");
                                int cnt_A = 0;
                                do {
                                    SystemClock.sleep(100);
                                    device = new EPromInfo(SP_NFCCommand.ReadBlock(0x20, 0x03, tag));
                                    cnt_A++;
                                } while (!device.isValided() && cnt_A < 5);
                                Log.i("14443A", "device.isValided() = " + device.isValided());

                                if (device.isValided()) {
                                    Log.i("14443A", "IS ST FORMATE OK!! PID =  " + device.getCurPID());
                                    ProductRef.isReadNFCA = true;
                                    if (!checkPid(device.getCurPID(), device.getDevice_type()))
                                        return null;
                                    SP_14443A sp_14443A = new SP_14443A(this, context, mServiceMessenger, tag);

                                    // KL devices go to the SET_ACPC screen: INFO keeps the device
                                    // type, keyType its top three bits, and bit 0 picks the
                                    // action. For device type 0xA5, keyType is 0xA0 and paulsLock
                                    // runs; 0xA4 runs result4lock.
                                    if (device.getCurPID() == PID.KL) {
                                        ProductRef.screen_type = SCREEN_TYPE.SET_ACPC.ordinal();
                                        ProductRef.select_type = PID.KL.ordinal();
                                        ProductRef.INFO = device.getDevice_type();
                                        ProductRef.keyType = (ProductRef.INFO & 0xE0);
                                        if ((device.getDevice_type() & 0x01) == 1)
                                            sp_14443A.paulsLock();
                                        else
                                            sp_14443A.result4lock();
                                    } else {
                                        // Outside the measure screen the stored memory is read and
                                        // init data sent; on the measure screen this is skipped
                                        // and only the real-time part below runs.
                                        if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                                            System.out.println("user isValided " + device.getCurPID());
                                            if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal())
                                                context.productSwitch(device.getCurPID(), false);

                                            LastMemFormat lastRead = new LastMemFormat(SP_NFCCommand.ReadBlock(27, 5, tag), device);
                                            isReadMem = SharedPrefsUtil.getValue(context, "read_mem" + device.getCurPID().ordinal(), true);
                                            if (isReadMem) {
                                                // readAllTypeDevice serves KP devices with bit 3 of
                                                // the device type clear and OUWATCH: device type
                                                // 0x05 on KP takes it, 0x0D does not. A pointer past
                                                // max memory ends the task with no progress code.
                                                if (((device.getDevice_type() & 0x08) == 0 && device.getCurPID() == PID.KP) || device.getCurPID() == PID.OUWATCH) {
                                                    sp_14443A.readAllTypeDevice(device, lastRead);
                                                } else {
                                                    System.out.println(lastRead.getPointer() + " user isValided " + device.getMax_memory());
                                                    if (lastRead.getPointer() > device.getMax_memory()) {
                                                        return null;
                                                    }
                                                    sp_14443A.readDatafromDevice(device, lastRead);
                                                }
                                            }
                                            sp_14443A.setInitData2Device(device);
                                            sp_14443A.sendCmd2Device(device, isReadMem);
                                        }
                                        err = 0;
                                        // Real-time devices enter a loop that polls until
                                        // ProductRef.stillReading goes false; only KP has such a
                                        // loop here.
                                        if (device.isRealTime()) {
                                            System.out.println("~~~~~~~~~isRealTime");
                                            ProductRef.curPID = device.getCurPID();
                                            switch (device.getCurPID()) {
                                                case KP:
                                                    // Real-time blood pressure measurement loop
                                                    int loop = 0;
                                                    // nfcCmdStatus is shared with the UI thread:
                                                    // onProgressUpdate moves it to GET_RESULT, STOP_WAIT
                                                    // or STOP_MEASURE while this loop reads it each
                                                    // pass. On the measure screen loop starts at 9, so
                                                    // the first NFC_WAIT pass raises it to 10, passes 8
                                                    // and goes straight to READ_P_BUFFER.
                                                    ProductRef.stillReading = true;
                                                    if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                                                        ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                    } else {
                                                        loop = 9;
                                                        ProductRef.nfcCmdStatus = NFC_STATUS.NFC_WAIT.ordinal();
                                                    }
                                                    // cnt_e counts failures across all states and is
                                                    // cleared only by a good pressure-buffer read, so
                                                    // errors from different states add up.
                                                    int cnt_e = 0;
                                                    do {
                                                        try {
                                                            Log.i("14443A", "" + NFC_STATUS.values()[ProductRef.nfcCmdStatus]);

                                                            // Most cases end with continue, which in a do-while
                                                            // goes to the stillReading test; only STOP_WAIT and
                                                            // IDEL break out of the switch into the idle check
                                                            // after it.
                                                            switch (NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                                                                // STOP_WAIT clears curPID and waits 5 ms per pass;
                                                                // from 0, the twenty-first pass takes loop past 20
                                                                // and moves on to STOP_MEASURE.
                                                                case STOP_WAIT:
                                                                    loop++;
                                                                    System.out.println(loop + " STOP_WAIT ..." + device.isCardMode());
                                                                    if (loop > 20) {
                                                                        ProductRef.nfcCmdStatus = NFC_STATUS.STOP_MEASURE.ordinal();
                                                                        break;
                                                                    }
                                                                    ProductRef.curPID = PID.NULL;
                                                                    SystemClock.sleep(5);
                                                                    break;
                                                                case IDEL:
                                                                    break;
                                                                // GET_RESULT reads block 0x13; a card-mode device
                                                                // first waits 500 ms and also needs a valid card
                                                                // record from five blocks at 0xA, else the pass
                                                                // repeats. The four value bytes go to
                                                                // onProgressUpdate, which judges them, and loop is
                                                                // reset for STOP_WAIT; more than ten failed reads
                                                                // end the loop.
                                                                case GET_RESULT:
                                                                    if (device.isCardMode()) {
                                                                        SystemClock.sleep(500);
                                                                    }
                                                                    data = SP_NFCCommand.ReadBlock(0x13, 0x1, tag);
                                                                    if (data[0] == 0) {
                                                                        if (device.isCardMode()) {
                                                                            System.out.println(" in CardMode ...");
                                                                            cardInfo = new CardFormat(SP_NFCCommand.ReadBlock(0xA, 0x05, tag));
                                                                            if (cardInfo.isValided()) {
                                                                                ProductRef.CardID = cardInfo.getCard_id();
                                                                                ProductRef.CardName = cardInfo.getName();
                                                                                System.out.println("CardMode ..." + ProductRef.CardID + " " + ProductRef.CardName);
                                                                            } else {
                                                                                continue;
                                                                            }
                                                                        } else {
                                                                            ProductRef.CardID = null;
                                                                            ProductRef.CardName = null;
                                                                        }
                                                                        ProductRef.isCardMode = device.isCardMode();
                                                                        Log.i("14443A", (data[1] & 0xff) + "  " + (data[2] & 0xff) + "  " + (data[3] & 0xff) + " " + (data[4] & 0xff));
                                                                        try {
                                                                            publishProgress(NFCV.GET_RESULT.ordinal(), data[1] & 0xff, data[2] & 0xff, data[3] & 0xff, data[4] & 0xff);
                                                                        } catch (Exception e) {
                                                                        }
                                                                        loop = 0;
                                                                        continue;
                                                                    } else {
                                                                        if (++cnt_e > 10) {
                                                                            ProductRef.curPID = PID.NULL;
                                                                            ProductRef.stillReading = false;
                                                                            return null;
                                                                        }
                                                                        continue;
                                                                    }

                                                                // START_MEASRUE clears block 0x14, writes the start
                                                                // command to 0x19 and reads it back; an echo of 0
                                                                // then 0x32 moves to NFC_WAIT, zeroes the pressure
                                                                // and mutes the ringer. Each failed step counts in
                                                                // cnt_e, and once it passes 3 the status returns to
                                                                // IDEL and the loop ends.
                                                                case START_MEASRUE:
                                                                    Log.i("14443A", "START_MEASRUE");
                                                                    if (SP_NFCCommand.WriteBlock(0x14, ST.CLEAR_BMP, tag)) {
                                                                        if (SP_NFCCommand.WriteBlock(0x19, ST.START_BMP, tag)) {
                                                                            data = SP_NFCCommand.ReadBlock(0x19, 0x1, tag);
                                                                            Log.i("14443A", "1.START_MEASRUE");
                                                                            if (data[1] == 0x32 && data[0] == 0) {
                                                                                ProductRef.nfcCmdStatus = NFC_STATUS.NFC_WAIT.ordinal();
                                                                                ProductRef.value_pressure = 0;
                                                                                try {
                                                                                    APP.SetRingMute(context);
                                                                                } catch (Exception e) {

                                                                                }
                                                                                loop = 0;
                                                                                continue;
                                                                            } else {
                                                                                if (++cnt_e > 3) {
                                                                                    ProductRef.curPID = PID.NULL;
                                                                                    ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                                                    ProductRef.stillReading = false;
                                                                                    return null;
                                                                                }
                                                                                continue;
                                                                            }
                                                                        } else {
                                                                            cnt_e++;
                                                                            Log.i("14443A", "1.START_MEASRUE ERR");
                                                                            if (cnt_e > 3) {
                                                                                ProductRef.curPID = PID.NULL;
                                                                                ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                                                ProductRef.stillReading = false;

                                                                                return null;
                                                                            }
                                                                            continue;
                                                                        }
                                                                    } else {
                                                                        if (++cnt_e > 3) {
                                                                            ProductRef.curPID = PID.NULL;
                                                                            ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                                            ProductRef.stillReading = false;
                                                                            return null;
                                                                        }
                                                                        continue;
                                                                    }
                                                                // STOP_MEASURE runs the same steps with the stop
                                                                // command and expects 0x31 in the echo; success sets
                                                                // curPID back to KP, returns to IDEL and restores
                                                                // the ring volume.
                                                                case STOP_MEASURE:
                                                                    System.out.println("STOP_MEASURE --- ");
                                                                    if (SP_NFCCommand.WriteBlock(0x14, ST.CLEAR_BMP, tag)) {
                                                                        System.out.println("STOP_MEASURE CLEAR_BMP");
                                                                        if (SP_NFCCommand.WriteBlock(0x19, ST.STOP_BMP, tag)) {
                                                                            System.out.println("STOP_MEASURE STOP_BMP");
                                                                            data = SP_NFCCommand.ReadBlock(0x19, 0x1, tag);
                                                                            if (data[1] == 0x31 && data[0] == 0) {
                                                                                ProductRef.curPID = PID.KP;
                                                                                ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                                                APP.RestoreRingVolume(context);
                                                                                continue;
                                                                            } else {
                                                                                if (++cnt_e > 3) {
                                                                                    ProductRef.curPID = PID.NULL;
                                                                                    ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                                                    ProductRef.stillReading = false;
                                                                                    return null;
                                                                                }
                                                                                continue;
                                                                            }
                                                                        } else {
                                                                            if (++cnt_e > 3) {
                                                                                ProductRef.curPID = PID.NULL;
                                                                                ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                                                ProductRef.stillReading = false;
                                                                                return null;
                                                                            }
                                                                            continue;
                                                                        }
                                                                    } else {
                                                                        if (++cnt_e > 3) {
                                                                            ProductRef.curPID = PID.NULL;
                                                                            ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                                                            ProductRef.stillReading = false;
                                                                            return null;
                                                                        }
                                                                        continue;
                                                                    }
                                                                // NFC_WAIT has no break: it counts passes and falls
                                                                // into READ_P_BUFFER, switching the status on the
                                                                // ninth pass from 0 so later passes go straight
                                                                // there.
                                                                case NFC_WAIT:
                                                                    if (++loop > 8) {
                                                                        ProductRef.nfcCmdStatus = NFC_STATUS.READ_P_BUFFER.ordinal();
                                                                    }
                                                                // Pressure reads are published only once loop passes
                                                                // 8 and when data[1] is not 0xFF. The first
                                                                // published value is data[0], which is 0 here, so
                                                                // with isReadNFCA already true onProgressUpdate
                                                                // reads it as the NFCV constant of ordinal 0, with
                                                                // the bytes in values[1] and values[2].
                                                                case READ_P_BUFFER:
                                                                    data = SP_NFCCommand.ReadBlock(0x14, 0x1, tag);
                                                                    if (data[0] == 0) {
                                                                        if (loop > 8 & (data[1] & 0xFF) != 0xFF)
                                                                            publishProgress(data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF);
                                                                        cnt_e = 0;
                                                                        continue;
                                                                    } else {
                                                                        if (++cnt_e > 10) {
                                                                            ProductRef.curPID = PID.NULL;
                                                                            ProductRef.stillReading = false;
                                                                            return null;
                                                                        }
                                                                        continue;
                                                                    }
                                                                // Any other status loops back at once with no read
                                                                // and no pause.
                                                                default:
                                                                    continue;
                                                            }
                                                            // Idle check after STOP_WAIT or IDEL: data[2] of
                                                            // block 0x14 sets curPID to NULL for 0 or KP for
                                                            // 0x55 and clears err. A failed read publishes
                                                            // NOT_READY, and more than ten failures end the
                                                            // loop.
                                                            data = SP_NFCCommand.ReadBlock(0x14, 0x1, tag);
                                                            Log.i("14443A", "---" + data[0] + "  " + data[2]);
                                                            if (data[0] == 0) {
                                                                if (data[2] == 0)
                                                                    ProductRef.curPID = PID.NULL;
                                                                else if (data[2] == 0x55)
                                                                    ProductRef.curPID = PID.KP;
                                                                err = 0;
                                                                continue;
                                                            }
                                                            if (++cnt_e > 10) {
                                                                ProductRef.curPID = PID.NULL;
                                                                ProductRef.stillReading = false;
                                                                return null;
                                                            }
                                                            System.out.println("idel test unit err");
                                                            publishProgress(NFCV.NOT_READY.ordinal());
                                                        } catch (Exception e) {
                                                        }
                                                    } while (ProductRef.stillReading);
                                                    // stillReading is cleared by this loop's own failure
                                                    // paths and by the UI thread on a second NOT_READY.
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    Log.i("14443A", "Fail");
                                }
                            } else {
                                ProductRef.Pulse = 0;
                                ProductRef.Diastolic = 0;
                                ProductRef.Systolic = 0;
                                publishProgress(respondErr);
                            }
                        } else {
                            // Polling phase: a non-null result ends the outer loop and is
                            // interpreted by prorcol_id.
                            int[] result = SPW41004B.pollTag(tag, curIsoDep);
                            if (result != null) {
                                matured = true;
                                Date date = new Date();
                                switch (ProductRef.prorcol_id) {
                                    case -1:
                                        break;
                                    // Case 3: value_pressure is result[1] + 256 * result[2], and
                                    // bit 7 of result[4] picks the unit. For bytes 0x6E and 0x0E
                                    // the value is 110 + 3584 = 3694: with the bit set it becomes
                                    // 6894 and Scale false, without it Math.rint(3694 * 5 / 9.0) =
                                    // 2052 and Scale true.
                                    case 3:
                                        ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                                        ProductRef.select_type = PID.KD.ordinal();
                                        ProductRef.value_pressure = result[1] + (result[2] * 256);
                                        if ((result[4] & 0x80) == 0x80) {
                                            ProductRef.value_pressure += 3200;
                                            ProductRef.Scale = false;
                                        } else {
                                            ProductRef.value_pressure = (int) Math.rint(ProductRef.value_pressure * 5 / 9.0);
                                            ProductRef.Scale = true;
                                        }

                                        // Date.setYear counts years from 1900, hence the added
                                        // 100, and Date months count from 0, hence MONTH - 1;
                                        // setDate(1) first keeps a day such as 31 from rolling the
                                        // month over while month and day change.
                                        ProductRef.YEAR = result[3] + 100;
                                        ProductRef.MONTH = result[4];
                                        ProductRef.DAY = result[5];
                                        ProductRef.HOURS = result[6];
                                        ProductRef.MINS = result[7];
                                        date.setDate(1);
                                        date.setYear(ProductRef.YEAR);
                                        date.setMonth(ProductRef.MONTH - 1);
                                        date.setDate(ProductRef.DAY);
                                        date.setHours(ProductRef.HOURS);
                                        date.setMinutes(ProductRef.MINS);
                                        SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                                        break;
                                    // Case 4: a valid KpFormat_sp fills the KP result, and an
                                    // invalid one opens the history page. Before either, the
                                    // thread waits while the product rotation flag is set and the
                                    // product screen is showing.
                                    case 4:
                                        KpFormat_sp resFormate = new KpFormat_sp(result);
                                        if (resFormate.isValided()) {
                                            while (ProductRef.isProductRot) {
                                                if (ProductRef.screen_type != SCREEN_TYPE.PRODUCT.ordinal())
                                                    break;
                                            }
                                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                            ProductRef.select_type = PID.KP.ordinal();
                                            ProductRef.Systolic = resFormate.getSystolic();
                                            ProductRef.Diastolic = resFormate.getDiastolic();
                                            ProductRef.Pulse = resFormate.getPulse();
                                            ProductRef.IPD = resFormate.isIPD();
                                            if (!ProductRef.IPD)
                                                ProductRef.INFO = 0;
                                            else
                                                ProductRef.INFO = 1;
                                            // withDate returns whether a record was saved, and
                                            // only then is the result spoken.
                                            if (new SaveResult(context).withDate(resFormate.getDate())) {
                                                new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
                                            }
                                        } else {
                                            while (ProductRef.isProductRot) {
                                                if (ProductRef.screen_type != SCREEN_TYPE.PRODUCT.ordinal())
                                                    break;
                                            }
                                            ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                                            ProductRef.select_type = PID.KP.ordinal();
                                        }
                                        break;

                                    // Other protocols: result[3] above 5 sets Scale. If result[8]
                                    // is below 10, result[4..8] are five decimal digits into
                                    // Systolic or Diastolic by scale, so 0, 3, 6, 8, 5 gives 3685;
                                    // otherwise result[4..7] give four digits and the other field
                                    // gets the KiFunc conversion. The record is stamped with the
                                    // current time.
                                    default:
                                        while (ProductRef.isProductRot == true) {
                                            if (ProductRef.screen_type != SCREEN_TYPE.PRODUCT.ordinal())
                                                break;
                                        }
                                        KdRef.SelectMode = KdRef.MODE.ORAL.ordinal();
                                        SharedPrefsUtil.putValue(context, "kd_type", KdRef.SelectMode);
                                        ProductRef.Scale = result[3] > 5 ? true : false;
                                        SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
                                        if (result[8] < 10) {
                                            if (ProductRef.Scale)
                                                ProductRef.Systolic = result[4] * 10000 + result[5] * 1000 + result[6] * 100 + result[7] * 10 + result[8];
                                            else
                                                ProductRef.Diastolic = result[4] * 10000 + result[5] * 1000 + result[6] * 100 + result[7] * 10 + result[8];
                                            ProductRef.select_type = PID.KD.ordinal();
                                            if (new SaveResult(context).withDate(date)) {
                                                new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
                                            }
                                        } else {
                                            if (ProductRef.Scale) {
                                                ProductRef.Systolic = result[4] * 1000 + result[5] * 100 + result[6] * 10 + result[7];
                                                ProductRef.Diastolic = KiFunc.TempC2F(ProductRef.Systolic);
                                            } else {
                                                ProductRef.Diastolic = result[4] * 1000 + result[5] * 100 + result[6] * 10 + result[7];
                                                ProductRef.Systolic = KiFunc.TempF2C(ProductRef.Diastolic);
                                            }
                                            ProductRef.select_type = PID.KD.ordinal();

                                            if (new SaveResult(context).withDate(date)) {
                                                new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
                                            }
                                        }
                                        ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                        break;
                                }
                                ProductRef.refashScreen = true;
                            } else {
                                // No result yet: with no PID known, prorcol_id picks KP for 4 and
                                // KD for the rest except -1. A page showing another product is
                                // switched; otherwise the NFC product view is set up and the
                                // screen chosen, MEASURE for 0x1FFF.
                                if (ProductRef.curPID == PID.NULL) {
                                    switch (ProductRef.prorcol_id) {
                                        case -1:
                                            break;
                                        case 4:
                                            ProductRef.curPID = PID.KP;
                                            break;
                                        default:
                                            ProductRef.curPID = PID.KD;
                                            break;
                                    }

                                    if (ProductRef.select_type != ProductRef.curPID.ordinal()) {
                                        switch (ProductRef.prorcol_id) {
                                            case -1:
                                                break;
                                            case 4:
                                                ProductRef.curPID = PID.KP;
                                                context.productSwitch(PID.KP, true);
                                                break;
                                            default:
                                                ProductRef.curPID = PID.KD;
                                                context.productSwitch(PID.KD, true);
                                                break;
                                        }
                                    } else {
                                        ProductRef.isNFC = true;
                                        Evvavik.isNFC_Product(context, ProductRef.curPID);
                                        Evvavik.setRotate(context);
                                        switch (ProductRef.prorcol_id) {
                                            case -1:
                                                break;
                                            case 0x1FFF:
                                                ProductRef.select_type = PID.KD.ordinal();
                                                ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                                                break;
                                            case 4:
                                                ProductRef.curPID = PID.KP;
                                                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                                break;
                                            default:
                                                ProductRef.select_type = PID.KD.ordinal();
                                                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                                break;
                                        }
                                    }
                                } else if (ProductRef.prorcol_id == 0x1FFF && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                                    ProductRef.Systolic = (int) (SPW41004B.curAvgTemp * 10);
                                }
                            }
                        }

                        Log.i("14443A", "EXIT....");
                    }
                    // Reached only when the loop ends without an exception; the outer catch ends
                    // the task silently.
                    SPW41004B.pollTagEnd(curIsoDep);
                } catch (Exception e) {
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread in the order the codes were published. 1910 and 1911 are fixed toasts;
     * any other value is an NFCV ordinal while isReadNFCA is true, and otherwise is read by the
     * current NFC_STATUS, where it may be a percent or a device error code.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        Log.d("NFCA", "1.onProgressUpdate: " + values[0]);
        if (values[0] == 1910 || values[0] == 1911) {
            switch (values[0]) {
                case 1910:
                    Toast.makeText(context, "Set UID successfully !! ", Toast.LENGTH_LONG).show();
                    break;
                case 1911:
                    Toast.makeText(context, "ROC ID error !! ", Toast.LENGTH_LONG).show();
                    break;
            }
        } else {
            if (ProductRef.isReadNFCA) {
                Log.d("NFCA", "2.onProgressUpdate: " + NFCV.values()[values[0]].ordinal());
                switch (NFCV.values()[values[0]]) {
                    // GET_DATA switches the page, confirms with a toast and drops the progress
                    // dialog.
                    case GET_DATA:
                        Evvavik.switchPage();
                        Toast.makeText(context, context.getResources().getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
                        MyDialog.cancel();
                        break;

                    // RETRAY, NO_DATA and NO_DATA_TO_MAIN also set isInitFinished.
                    case RETRAY:
                        Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                        MyDialog.cancel();
                        ProductRef.isInitFinished = true;
                        break;
                    case NO_DATA:
                        Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                        MyDialog.cancel();
                        ProductRef.isInitFinished = true;
                        break;
                    // Off the measure screen the page becomes RESULT for devices that are not
                    // real-time and MAIN for real-time ones, and autoSwitchScreen is turned off.
                    case NO_DATA_TO_MAIN:
                        if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                            if (!device.isRealTime())
                                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                            else
                                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                            ProductRef.refashScreen = true;
                            ProductRef.autoSwitchScreen = false;
                        }
                        Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                        MyDialog.cancel();
                        ProductRef.isInitFinished = true;
                        break;

                    // Each NOT_READY counts up; the second with no reset between them stops the
                    // worker's loop.
                    case NOT_READY:
                        err++;
                        System.out.println(err + " ---- " + err);
                        if (err > 1)
                            ProductRef.stillReading = false;
                        break;
                    // Acted on only while the worker is in READ_P_BUFFER. values[2] equal to 0xAA
                    // on the measure screen during a reading moves to GET_RESULT; otherwise
                    // values[2] and values[1] form a two-byte value taken as pressure only when
                    // below 300.
                    case REAL_DATA_READ:
                        err = 0;
                        if (ProductRef.nfcCmdStatus == NFC_STATUS.READ_P_BUFFER.ordinal()) {
                            if (((values[2] == 0xaa) & ProductRef.stillReading) && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                                ProductRef.nfcCmdStatus = NFC_STATUS.GET_RESULT.ordinal();
                            } else {
                                ArrayToConvert[0] = (byte) (values[2] & 0xFF);
                                ArrayToConvert[1] = (byte) (values[1] & 0xFF);
                                if (Helper.Convert2bytesHexaFormatToInt(ArrayToConvert) < 300) {
                                    ProductRef.value_pressure = Helper.Convert2bytesHexaFormatToInt(ArrayToConvert);
                                }
                            }
                        }
                        break;
                    // Systolic below 46 gets 256 added, so one byte covers 46 to 301: byte 20
                    // reads as 276 and 120 stays 120. Three equal raw values below 21 are a device
                    // error code: unless errMessage is set, its dialog opens and the status
                    // becomes STOP_MEASURE. A plausible reading such as 125/80/72, where 125 >= 80
                    // + 15, moves to STOP_WAIT and the result screen and speaks; 90/80 does not,
                    // so GET_RESULT runs again.
                    case GET_RESULT:
                        System.out.println("GET_RESULT");
                        if (ProductRef.stillReading && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                            APP.RestoreRingVolume(context);
                            ProductRef.Systolic = values[2] & 0xFF;
                            ProductRef.Systolic = ProductRef.Systolic < 46 ? ProductRef.Systolic + 256 : ProductRef.Systolic;
                            ProductRef.Diastolic = values[3] & 0xFF;
                            ProductRef.Pulse = values[4] & 0xFF;
                            ProductRef.IPD = (values[1] & 0x80) == 0x80 ? true : false;
                            if (values[2] == values[3] && values[3] == values[4] && values[4] < 21) {
                                if (!ProductRef.errMessage) {
                                    switch (values[2]) {
                                        case 0x01:
                                            context.errDialog(POP.LL_ERR.ordinal());
                                            break;
                                        case 0x02:
                                            context.errDialog(POP.UU_ERR.ordinal());
                                            break;
                                        case 0x03:
                                            context.errDialog(POP.P_ERR.ordinal());
                                            break;
                                        case 0x04:
                                            context.errDialog(POP.RR_ERR.ordinal());
                                            break;
                                        case 0x13:
                                            context.errDialog(POP.HI_ERR.ordinal());
                                            break;
                                        case 0x14:
                                            context.errDialog(POP.LOW_BETTERY.ordinal());
                                            break;
                                    }
                                    ProductRef.nfcCmdStatus = NFC_STATUS.STOP_MEASURE.ordinal();
                                }
                            } else {
                                if (ProductRef.Systolic >= ProductRef.Diastolic + 15 && ProductRef.Diastolic > 20 && ProductRef.Pulse >= 20) {
                                    ProductRef.nfcCmdStatus = NFC_STATUS.STOP_WAIT.ordinal();
                                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                    try {
                                        context.resultSpeaker(STATUS.VOICE_RESULT);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        break;
                    // The remaining codes close the progress dialog and show a matching dialog or
                    // toast; KEY_SPID_ERR and KEY_OTHER_ERR share one dialog.
                    case SHOW_ADD_USER_DIALOG:
                        MyDialog.cancel();
                        context.errDialog(POP.USERID_SETTING.ordinal());
                        break;
                    case WRITE_UID:
                        CmdResultDialogFragment.newInstance(R.drawable.ic_success, null).show(context.getFragmentManager(), CmdResultDialogFragment.TAG);
                        MyDialog.cancel();
                        break;
                    case WRITE_UID_FAIL:
                        CmdResultDialogFragment.newInstance(R.drawable.ic_fail, null).show(context.getFragmentManager(), CmdResultDialogFragment.TAG);
                        MyDialog.cancel();
                        break;
                    case TEMP_OVER:
                        Toast.makeText(context, context.getResources().getString(R.string.temperature_over), Toast.LENGTH_SHORT).show();
                        MyDialog.cancel();
                        break;
                    case SUCCESS:
                        Toast.makeText(context, "Successfully !!", Toast.LENGTH_SHORT).show();
                        MyDialog.cancel();
                        break;
                    case KEY_MENUAL_PASSWORD:
                        MyDialog.cancel();
                        context.errDialog(POP.MENUAL_PASSWORD_INPUT.ordinal());
                        break;
                    case KEY_SET_PASSWORD:
                        MyDialog.cancel();
                        context.errDialog(POP.PASSWORD_INPUT.ordinal());
                        break;
                    case KEY_SET_FAIL:
                        MyDialog.cancel();
                        context.errDialog(POP.UNPLUG.ordinal());
                        break;
                    case KEY_SET_OK:
                        MyDialog.cancel();
                        context.errDialog(POP.NFC_KEY_CMD_OK.ordinal());
                        break;
                    case KEY_INIT_OK:
                        MyDialog.cancel();
                        context.errDialog(POP.NFC_KEY_INIT_OK.ordinal());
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
                    case CLOSE_DIALOG:
                        MyDialog.cancel();
                        break;
                }
            } else {
                // Before a branch sets isReadNFCA the value is read by command status: a percent
                // during the init settings, a tick during memory reads, the end of index setup,
                // and for KP a device error code 1 to 4 or 0x13.
                switch (NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                    case INIT_SETTING_ALARM:
                    case INIT_SETTING_TIME:
                        System.out.println("" + values[0]);
                        MyDialog.setProgressPercent(values[0]);
                        MyDialog.btnCancel.setText("<");
                        break;
                    case READ_MEMORY:
                        DialogSwitch.updateProgress();
                        break;
                    case SET_MEM_INDEX:
                        MyDialog.cancel();
                        if (KpRef.maxDataSize > 0)
                            DialogSwitch.info(context, POP.MEM_READ.ordinal());
                        break;
                    default:
                        if (ProductRef.select_type == PID.KP.ordinal()) {
                            switch (values[0]) {
                                case 0x01:
                                    context.errDialog(POP.LL_ERR.ordinal());
                                    break;
                                case 0x02:
                                    context.errDialog(POP.UU_ERR.ordinal());
                                    break;
                                case 0x03:
                                    context.errDialog(POP.P_ERR.ordinal());
                                    break;
                                case 0x04:
                                    context.errDialog(POP.RR_ERR.ordinal());
                                    break;
                                case 0x13:
                                    context.errDialog(POP.HI_ERR.ordinal());
                                    break;
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.nfc_read_err), Toast.LENGTH_LONG).show();
                        }
                }
            }
        }
    }

    /**
     * The result is always null, so cleanup works from shared flags: the pressure value is reset
     * only if a tag was found, bath readings close their dialog, a measure screen outside 0x1FFF
     * falls back to main with the UNPLUG notice, and the progress dialog closes if it is still the
     * one shown.
     */
    @Override
    protected void onPostExecute(SPW41004B result) {
        if (findTag)
            ProductRef.value_pressure = 0;
        ProductRef.isNFC = false;
        ProductRef.curPID = PID.NULL;
        findTag = false;
        ProductRef.isReadISODEP = false;

        System.out.printf("Gimmy " + KdRef.getProduct() + KdRef.getType());

        if (KdRef.PRODUCT.NFC == KdRef.getProduct() || KdRef.PRODUCT.CBT == KdRef.getProduct()) {
            if (KdRef.TYPE.BATH == KdRef.getType()) {
                MyDialog.cancel();
            }
        }
        System.out.println("exit Tag");
        if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal() && ProductRef.prorcol_id != 0x1FFF) {
            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
            DialogSwitch.info(context, POP.UNPLUG.ordinal());
        }

        if (ProductRef.errCode == POP.NFC_PROGRESS_BAR.ordinal())
            MyDialog.cancel();

        // USB reads hand control back by reporting TASK_FINISHED_14443A and leaving USB mode.
        if(ProductRef.isUsbReadMode) {
            usbOUReader.setStatus(UsbReader.USB_STATUS.TASK_FINISHED_14443A);
            ProductRef.isUsbReadMode = false;
        }
    }

    /**
     * The last two entries are the status word, high byte first, so rs needs at least two entries:
     * [0x41, 0x55, 0x90, 0x00] gives 0x9000 and, as a four-entry 0x41 reply, sets pressure 85.
     * With 0x9000, rs[0] names the reply kind, and the method updates shared state and puts the
     * next command in context.NFC_CMD_BUFFER. Most paths return the status word, but some return a
     * percent, 1 or Systolic, which the caller publishes as progress instead of taking the 0x9000
     * path.
     */
    private int responds_Decoder(int[] rs) throws RemoteException {
        int resp = rs[rs.length - 1] + (rs[rs.length - 2] << 8);
        Log.d("Kavor", String.format(" 0x%4x ", resp) + " " + rs[0] + " context.CMD_LENTH " + context.CMD_LENTH);
        if (resp == 0x9000) {
            Log.d("Kavor", String.format(" 0x%2x ", rs[0]));
            switch (rs[0]) {
                // Reply 0x00 names a KP device: prorcol_id becomes 8001, and either the page
                // switches to KP or, already on it, the next command becomes STOP_NFC_BMP.
                case 0x00:
                    ProductRef.curPID = PID.KP;
                    ProductRef.prorcol_id = 8001;
                    if (ProductRef.select_type != ProductRef.curPID.ordinal()) {
                        switch (PID.values()[ProductRef.select_type]) {
                            case KP:
                                if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
                                    ProductRef.autoSwitchScreen = true;
                                }
                                break;

                            default:
                                context.productSwitch(PID.KP, true);
                                Evvavik.count = 0;
                                break;
                        }
                    } else {
                        ProductRef.isNFC = true;

                        context.NFC_CMD_BUFFER = STOP_NFC_BMP;
                        Evvavik.isNFC_Product(context, ProductRef.curPID);
                        Evvavik.setRotate(context);
                    }
                    // The progress bar closes as soon as the device is named, unless another
                    // dialog replaced it.
                    if (ProductRef.errCode == POP.NFC_PROGRESS_BAR.ordinal())
                        MyDialog.cancel();
                    break;
                // Four-entry replies carry a value in rs[1], and 0 and 254 are ignored. 0xAA
                // counts up, and the thirty-first in a row restarts readata and moves to
                // GET_RESULT; any other value is the pressure, and above 160, except 170, it sets
                // pumpOver. Other lengths only advance RESET_P_BUFFER to READ_P_BUFFER.
                case 0x41:
                    if (rs.length == 4) {
                        if (rs[1] > 0 && rs[1] != 254) {
                            if (rs[1] == 0xAA) {
                                EvvaVikActivity.isSpeaking = false;
                                context.result_count++;
                                if (context.result_count > 30) {
                                    context.CMD_LENTH = 0;
                                    context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                                    ProductRef.nfcCmdStatus = NFC_STATUS.GET_RESULT.ordinal();
                                    context.result_count = 0;
                                }
                            } else {
                                ProductRef.value_pressure = rs[1];
                                context.result_count = 0;
                                if (ProductRef.value_pressure > 160 && ProductRef.value_pressure != 170) {
                                    ProductRef.pumpOver = true;
                                }
                            }
                        }
                    } else if (ProductRef.nfcCmdStatus == NFC_STATUS.RESET_P_BUFFER.ordinal()) {
                        ProductRef.nfcCmdStatus = NFC_STATUS.READ_P_BUFFER.ordinal();
                        context.NFC_CMD_BUFFER = READ_NFC_PRESURE_DATA;
                    }
                    break;
                // Reply 0x62 acknowledges a command and the status picks the next one.
                // INIT_SETTING_ALARM returns 0 because CMD_LENTH was just zeroed, and
                // START_READ_MEM waits 1.3 s and returns 1. In other states the second byte of the
                // command just sent decides: 0x31 resets pressure and buffer, 0x32 keeps reading
                // pressure.
                case 0x62:
                    switch (NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                        case INIT_SETTING_ALARM:
                            context.CMD_LENTH = 0;
                            context.result_count = 0;
                            context.NFC_CMD_BUFFER = NFC_NULL;
                            ProductRef.nfcCmdStatus = NFC_STATUS.INIT_SETTING_TIME.ordinal();
                            return ((context.CMD_LENTH * 100) / 69);
                        case INIT_SETTING_TIME:
                            context.NFC_CMD_BUFFER = READ_NFC_PRESURE_DATA;
                            context.CMD_LENTH = 0;
                            break;
                        case START_READ_MEM:
                            SystemClock.sleep(1300);
                            context.CMD_LENTH = 0;
                            context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                            ProductRef.nfcCmdStatus = NFC_STATUS.READ_MEMORY.ordinal();
                            return 1;
                        case START_SET_UID:
                            SystemClock.sleep(1300);
                            context.CMD_LENTH = 0;
                            context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                            ProductRef.nfcCmdStatus = NFC_STATUS.READ_BLOCK.ordinal();
                            break;
                        case READ_BLOCK:
                            context.CMD_LENTH = 0;
                            context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                            break;
                        default:
                            ProductRef.pumpOver = false;
                            switch (context.NFC_CMD_BUFFER[1]) {
                                case 0x31:
                                    ProductRef.value_pressure = 0;
                                    ProductRef.pumpOver = false;
                                    context.NFC_CMD_BUFFER = RSSET_NFC_PRESURE_DATA;
                                    ProductRef.nfcCmdStatus = NFC_STATUS.RESET_P_BUFFER.ordinal();
                                    break;
                                case 0x32:
                                    context.NFC_CMD_BUFFER = READ_NFC_PRESURE_DATA;
                                    break;
                            }
                            break;
                    }
                    break;
                // 0x1FF during INIT_SETTING_TIME counts waits and reports (count + 10) * 100 / 69,
                // giving 15 for count 1 and 86 for 50; the fifty-first sends the first time
                // command and resets the count.
                case 0x1FF:
                    switch (NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                        case INIT_SETTING_TIME:
                            context.CMD_LENTH = 0;
                            context.result_count++;
                            if (context.result_count > 50) {
                                context.NFC_CMD_BUFFER = time[context.CMD_LENTH];
                                context.result_count = 0;
                            } else
                                return (((context.result_count + 10) * 100) / 69);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Decimal 90 to 99 covers 0x5A to 0x63, and 0x62 is caught by its own case
                    // above, so here rs[0] is one of the rest. These replies step through command
                    // lists: alarm reports CMD_LENTH * 100 / 69 (30 gives 43) and time (CMD_LENTH
                    // + 60) * 100 / 69 (5 gives 94), and the end of either list closes the dialog.
                    if (rs[0] >= 90 && rs[0] <= 99) {
                        switch (NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                            case READ_BLOCK:
                                if (context.CMD_LENTH < readata.length - 1) {
                                    context.CMD_LENTH++;
                                    context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                                }
                                break;
                            // SET_UID and SET_MEM_INDEX hand over to their start commands, SET_UID
                            // after a 300 ms pause.
                            case SET_UID:
                                SystemClock.sleep(300);
                                context.NFC_CMD_BUFFER = SET_USER_ID_START;
                                ProductRef.nfcCmdStatus = NFC_STATUS.START_SET_UID.ordinal();
                                context.CMD_LENTH = 0;
                                break;
                            case INIT_SETTING_ALARM:
                                if (context.CMD_LENTH < alarm.length - 1) {
                                    context.CMD_LENTH++;
                                    context.NFC_CMD_BUFFER = alarm[context.CMD_LENTH];
                                    return context.CMD_LENTH * 100 / 69;
                                }
                                MyDialog.cancel();
                                context.CMD_LENTH = 0;
                                break;
                            case INIT_SETTING_TIME:
                                if (context.CMD_LENTH < time.length - 1) {
                                    context.CMD_LENTH++;
                                    context.NFC_CMD_BUFFER = time[context.CMD_LENTH];
                                    return ((context.CMD_LENTH + 60) * 100) / 69;
                                }
                                MyDialog.cancel();
                                context.CMD_LENTH = 0;
                                break;
                            case SET_MEM_INDEX:
                                context.NFC_CMD_BUFFER = SET_MEM_READ_START;
                                ProductRef.nfcCmdStatus = NFC_STATUS.START_READ_MEM.ordinal();
                                context.CMD_LENTH = 0;
                                break;
                            default:
                                break;
                        }
                    } else if (rs[0] >= 80 && rs[0] <= 89) {
                        // false: restart the read command sequence from the beginning
                        boolean nextCmd = true;
                        // Decimal 80 to 89 are 0x50 to 0x59, each carrying one field in rs[1]. In
                        // GET_RESULT the 0x58 field ends the set: three equal values send the stop
                        // command and return that value, and a plausible reading (Systolic at
                        // least Diastolic + 15, Diastolic above 20, Pulse at least 20) opens the
                        // result page. In READ_MEMORY and READ_BLOCK a wrong marker in 0x50 or
                        // 0x56 clears nextCmd.
                        switch (NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                            case GET_RESULT:
                                switch (rs[0]) {
                                    case 0x51:
                                        ProductRef.Systolic = rs[1];
                                        break;
                                    case 0x52:
                                        ProductRef.Diastolic = rs[1];
                                        break;
                                    case 0x54:
                                        ProductRef.Pulse = rs[1];
                                        break;
                                    case 0x58:
                                        if (rs[1] == 0x4B) {
                                            ProductRef.IPD = false;
                                        } else if (rs[1] == 0x4C) {
                                            ProductRef.IPD = true;
                                        } else
                                            System.out.println("IPD ??");
                                        if (ProductRef.Systolic == ProductRef.Diastolic && ProductRef.Diastolic == ProductRef.Pulse) {
                                            context.NFC_CMD_BUFFER = STOP_NFC_BMP;
                                            return ProductRef.Systolic;
                                        }
                                        if (ProductRef.Systolic >= ProductRef.Diastolic + 15 && ProductRef.Diastolic > 20 && ProductRef.Pulse >= 20) {
                                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                                            context.NFC_CMD_BUFFER = STOP_NFC_BMP;
                                            context.resultSpeaker(STATUS.VOICE_RESULT);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case READ_MEMORY:
                                switch (rs[0]) {
                                    case 0x50:
                                        if (rs[1] != 0x2D) {
                                            nextCmd = false;
                                        }
                                        break;
                                    case 0x51:
                                        ProductRef.Systolic = rs[1];
                                        break;
                                    case 0x52:
                                        ProductRef.Diastolic = rs[1];
                                        break;
                                    case 0x53:
                                        ProductRef.DAY = rs[1];
                                        break;
                                    case 0x54:
                                        ProductRef.Pulse = rs[1];
                                        break;
                                    case 0x55:
                                        ProductRef.HOURS = rs[1];
                                        break;
                                    case 0x56:
                                        if (rs[1] != 0x41) {
                                            nextCmd = false;
                                        }
                                        break;
                                    case 0x57:
                                        ProductRef.MINS = rs[1];
                                        break;
                                    case 0x58:
                                        if (rs[1] == 0x4B) {
                                            ProductRef.IPD = false;
                                        } else if (rs[1] == 0x4C) {
                                            ProductRef.IPD = true;
                                        } else
                                            System.out.println("IPD ??");
                                        break;
                                    case 0x59:
                                        ProductRef.MONTH = rs[1];
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case READ_BLOCK:
                                switch (rs[0]) {
                                    case 0x50:
                                        if (rs[1] != 0x2D) {
                                            nextCmd = false;
                                        }
                                        break;
                                    // The record count sets both the total to read and
                                    // maxDataSize; 0x54's user count sizes beReadID as 0, 1, up to
                                    // max_user - 1.
                                    case 0x51:
                                        System.out.println("MEM_BE_SAVE = " + rs[1]);
                                        KpRef.bmpDataTatalData = rs[1];
                                        KpRef.maxDataSize = rs[1];
                                        break;
                                    case 0x52:
                                        System.out.println("MEM_MAX = " + rs[1]);
                                        break;
                                    case 0x54:
                                        System.out.println("MAX_USER_NUMGER = " + rs[1]);
                                        KpRef.max_user = rs[1];
                                        KpRef.beReadID = new int[KpRef.max_user];
                                        for (int i = 0; i < KpRef.beReadID.length; i++) {
                                            KpRef.beReadID[i] = i;
                                        }
                                        break;
                                    case 0x56:
                                        if (rs[1] != 0x41) {
                                            nextCmd = false;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        // Until the last readata command, a good reply moves to the next one and a
                        // bad marker restarts at 0.
                        if (context.CMD_LENTH < readata.length - 1) {
                            if (nextCmd) {
                                context.CMD_LENTH++;
                            } else {
                                context.CMD_LENTH = 0;
                            }
                            context.NFC_CMD_BUFFER = readata[context.CMD_LENTH];
                        } else {
                            // After the last command: in READ_BLOCK a record count of 3 selects
                            // index 2 and returns 1; in READ_MEMORY each finished record lowers
                            // the count, selects the next lower index and saves the record with
                            // the read month, day and time in the current year. Once the count
                            // drops below 0, memory is cleared for SelectMode 0, otherwise the
                            // next user's ID is set until max_user is reached.
                            switch (NFC_STATUS.values()[ProductRef.nfcCmdStatus]) {
                                case READ_MEMORY:
                                    KpRef.bmpDataTatalData--;
                                    if (KpRef.bmpDataTatalData >= 0) {
                                        // Assigning SET_MEM_INDEX shares that array, so storing
                                        // into element 1 changes the array itself and the index
                                        // stays in it for its next use.
                                        context.NFC_CMD_BUFFER = SET_MEM_INDEX;
                                        context.NFC_CMD_BUFFER[1] = (KpRef.bmpDataTatalData - 1);
                                        ProductRef.nfcCmdStatus = NFC_STATUS.SET_MEM_INDEX.ordinal();
                                        context.CMD_LENTH = 0;
                                        Date date = new Date();
                                        date.setDate(1);
                                        date.setMonth(ProductRef.MONTH - 1);
                                        date.setDate(ProductRef.DAY);
                                        date.setHours(ProductRef.HOURS);
                                        date.setMinutes(ProductRef.MINS);
                                        new SaveResult(context).withDate(date);
                                    } else {
                                        if (KpRef.SelectMode == 0) {
                                            context.NFC_CMD_BUFFER = SET_MEM_DEL_ALL;
                                            MyDialog.cancel();
                                            ProductRef.refashScreen = true;
                                        } else {
                                            KpRef.be_read_user++;
                                            if (KpRef.be_read_user < KpRef.max_user) {
                                                context.CMD_LENTH = 0;
                                                context.NFC_CMD_BUFFER = SET_USER_ID;
                                                context.NFC_CMD_BUFFER[1] = KpRef.be_read_user;
                                                ProductRef.nfcCmdStatus = NFC_STATUS.SET_UID.ordinal();
                                            } else {
                                                context.NFC_CMD_BUFFER = READ_NFC_PID;
                                                MyDialog.cancel();
                                                ProductRef.refashScreen = true;
                                            }
                                        }
                                    }
                                    break;
                                case READ_BLOCK:
                                    context.NFC_CMD_BUFFER = SET_MEM_INDEX;
                                    context.NFC_CMD_BUFFER[1] = (KpRef.bmpDataTatalData - 1);
                                    ProductRef.nfcCmdStatus = NFC_STATUS.SET_MEM_INDEX.ordinal();
                                    context.CMD_LENTH = 0;
                                    return 1;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
        return resp;
    }

    /**
     * publishProgress is protected, so this lets helpers holding the task, such as SP_14443A,
     * publish codes.
     */
    public void doProgress(int i) {
        this.publishProgress(i);
    }


    /**
     * Returns whether reading may go on for this PID. OUWATCH and KP pass. KD maps deviceType as a
     * KdRef.MODE ordinal to a product, fails when there is none, and otherwise sets that product
     * and, for NFC, the BATH or BODY type; a deviceType outside MODE's range throws. HEALTH_CARD
     * passes only on the TOP_USERID or USERID screens, KL, KI and KG pass, and any other PID
     * fails.
     */
    public boolean checkPid(PID mPID, int deviceType) {
        boolean isRotate = true;
        switch (mPID) {
            case OUWATCH:
            case KP:
                break;
            case KD:
                Log.d("NFCA", "deviceType: " + deviceType + " KdRef.MODE: " + KdRef.MODE.values()[deviceType]);
                KdRef.PRODUCT product = KdRef.getProduct(KdRef.MODE.values()[deviceType]);
                if (product == null) {
                    Log.d("NFCA", "checkPid:  product == null");
                    return false;
                }
                KdRef.setProduct(product);
                Log.d("NFCA", "checkPid: " + product);
                if ((KdRef.PRODUCT.NFC == product)) {
                    if (KdRef.MODE.BATH == KdRef.MODE.values()[deviceType]) {
                        KdRef.setType(KdRef.TYPE.BATH);
                    } else
                        KdRef.setType(KdRef.TYPE.BODY);
                }
                break;
            case HEALTH_CARD:
                isRotate = ((SCREEN_TYPE.TOP_USERID.ordinal() == ProductRef.screen_type) || (SCREEN_TYPE.USERID.ordinal() == ProductRef.screen_type));
            case KL:
            case KI:
            case KG:
                return isRotate;
            default:
                return false;
        }
        return true;
    }

    /**
     * Reads card id, name, gender and height, and birthday in that order, each with its own
     * retries; any failure stops quietly with no progress code. A card whose UID matches a stored
     * user reuses that slot, otherwise it is saved in the first empty slot, and the add-user
     * dialog opens for that position.
     */
    public void readHealthCard() {
        HealthCardFormat cardData;
        cardData = readCardId(new HealthCardFormat());
        if (null == cardData) return;

        cardData = readName(cardData);
        if (null == cardData) return;

        cardData = readGenderAndHeight(cardData);
        if (null == cardData) return;

        cardData = readBirthday(cardData);
        if (null == cardData) return;

        Log.e(TAG, cardData.toString());
        User user = User.load(cardData);
        int position = User.getSameUidPosition(context, user.getUidBytes());
        if (-1 == position) {
            position = User.getFirstEmptyUser(context).getPosition();
            user.setPosition(position);
            user.save(context);
        }
        ProductRef.userId = position;
        SharedPrefsUtil.putValue(context, "userid", position);
        ProductRef.refashScreen = true;
        ProductRef.pos = position;
        publishProgress(NFCV.SHOW_ADD_USER_DIALOG.ordinal());
    }

    /**
     * Retry pattern shared by the card readers: up to six reads, 100 ms apart after the first,
     * until the setter accepts the data, and null after that. This one reads three blocks from
     * block 0.
     */
    public HealthCardFormat readCardId(HealthCardFormat cardData) {
        byte[] data = null;
        int retry = 0;

        do {
            if (retry > 0) {
                SystemClock.sleep(100);
            }
            if (retry++ > 5) {
                Log.e(TAG, "Read NFC card ID fail; retry count" + retry);
                return null;
            }
            data = SP_NFCCommand.ReadBlock(0, 3, tag);
            if (cardData.setCardId(data)) {
                break;
            }
        } while (true);
        return cardData;
    }

    /**
     * Name: ten blocks from block 3, same six-try pattern.
     */
    public HealthCardFormat readName(HealthCardFormat cardData) {
        byte[] data = null;
        int retry = 0;
        do {
            if (retry > 0) {
                SystemClock.sleep(100);
            }
            if (retry++ > 5) {
                Log.e(TAG, "Read Name fail; retry count" + retry);
                return null;
            }
            data = SP_NFCCommand.ReadBlock(3, 10, tag);
            if (cardData.setName(data)) {
                break;
            }
        } while (true);
        return cardData;
    }

    /**
     * Gender and height: one block at block 13, same six-try pattern.
     */
    public HealthCardFormat readGenderAndHeight(HealthCardFormat cardData) {
        byte[] data = null;
        int retry = 0;
        do {
            if (retry > 0) {
                SystemClock.sleep(100);
            }
            if (retry++ > 5) {
                Log.e(TAG, "Read Gender and Height fail; retry count" + retry);
                return null;
            }
            data = SP_NFCCommand.ReadBlock(13, 1, tag);
            if (cardData.setGenderAndHeight(data)) {
                break;
            }
        } while (true);
        return cardData;
    }

    /**
     * Birthday: one block at block 17, same six-try pattern.
     */
    public HealthCardFormat readBirthday(HealthCardFormat cardData) {
        byte[] data = null;
        int retry = 0;
        do {
            if (retry > 0) {
                SystemClock.sleep(100);
            }
            if (retry++ > 5) {
                Log.e(TAG, "Read Birthday fail; retry count" + retry);
                return null;
            }
            data = SP_NFCCommand.ReadBlock(17, 1, tag);
            if (cardData.setBirthday(data)) {
                break;
            }
        } while (true);
        return cardData;
    }

    /** Shows a read's result page or its retry, speaks a result that asks for it, and closes the dialog. */
    private void showResult(ReadDataResult resData) {
        // Only GET_DATA and RETRAY publish a code here; any other result, such as NO_DATA, goes
        // straight to speaking and CLOSE_DIALOG. VoiceTaskStop is set before GET_DATA is
        // published.
        switch (NFCV.values()[resData.getResult()]) {
            case GET_DATA:
                ProductRef.VoiceTaskStop = true;
                publishProgress(NFCV.GET_DATA.ordinal());
                Log.d("NFCA", "GET_DATA: ");
                break;
            case RETRAY:
                publishProgress(NFCV.RETRAY.ordinal());
                Log.d("NFCA", "RETRAY: ");
                break;
        }
        if (resData.isSpeak()) {
            try {
                new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        publishProgress(NFCV.CLOSE_DIALOG.ordinal());
    }

    /**
     * Nothing happens when User.load builds no user from the bytes. A UID already stored reuses
     * its slot; a new one takes the first empty slot and is saved. Type 3 users are reloaded from
     * storage, and missing names, gender 0 or a height other than -1 start a GetCardInfoTask on
     * the thread pool; the slot then becomes the current user.
     */
    private void parseUidBytes(byte[] uidBytes) {
        User user = User.load(uidBytes);
        if (null != user) {
            user.setPosition(User.getSameUidPosition(context, uidBytes));
            if (-1 == user.getPosition()) {
                user.setPosition(User.getFirstEmptyUser(context).getPosition());
                user.save(context, 2);
            }
            if (3 == user.getType()) {
                user = User.load(context, user.getPosition());
                if (user.getFirstName() == null || user.getFirstName().isEmpty() || user.getLastName() == null || user.getLastName().isEmpty() || user.getGender() == 0 || user.getHeight() != -1f) {
                    new GetCardInfoTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user);
                }
            }
            ProductRef.userId = user.getPosition();
            SharedPrefsUtil.putValue(context, "userid", ProductRef.userId);
            ProductRef.uidInDevice = User.load(context, user.getPosition()).getUserInfo();
        }
    }

    /**
     * Reads a count byte from block 2, then 8-byte records from block 64. bytes[4] with bit 7 set
     * means ten records, else its low nibble capped at 10, so 0x05 gives 5 and 0x83 gives 10. Each
     * record starts at i * 8 + 1, past the status byte, and is saved with its KiFunc.TempC2F
     * conversion and second i % 60; an invalid record returns false and reaching the count returns
     * true.
     */
    private boolean ki8186ReadBack() {
        byte[] bytes = null;
        Ki8186Format mKi8186Format;
        byte[] bufferID = new byte[8];
        int mIP_CNT = 0;
        int mID_CNT = 0;
        bytes = SP_NFCCommand.ReadBlock(2, 2, tag);
        mIP_CNT = (bytes[4] & 0x80) != 0 ? 10 : (bytes[4] & 0xF);

        mIP_CNT = mIP_CNT > 10 ? 10 : mIP_CNT;
        // Takes bits 1 to 3 when bit 7 is set and 0 otherwise, then counts down per record,
        // wrapping from 0 to 9.
        mID_CNT = (bytes[4] & 0x80) != 0 ? (bytes[4] & 0x0E) : (bytes[4] & 0x80);
        mID_CNT = mID_CNT < 0 ? 9 : mID_CNT;

        bytes = SP_NFCCommand.ReadBlock(64, 20, tag);

        int i = 0;
        while (bytes[0] == 0) {
            System.arraycopy(bytes, i * 8 + 1, bufferID, 0, 8);
            mKi8186Format = new Ki8186Format(bufferID);
            if (mKi8186Format.isVailed()) {
                ProductRef.INFO = 0;
                ProductRef.Systolic = mKi8186Format.getTemperatureC();
                ProductRef.Diastolic = KiFunc.TempC2F(ProductRef.Systolic);
                mKi8186Format.setSecond(i % 60);
                new SaveResult(context).Data(mKi8186Format);
            } else {
                return false;
            }
            if (mID_CNT == 0) {
                mID_CNT = 9;
            } else {
                mID_CNT--;
            }
            i++;
            if (i == mIP_CNT) {
                return true;
            }
        }
        return (bytes[0] == 0);
    }
}
