/*
 * Runs as a long-lived Android service that takes commands from a bound activity through a
 * Messenger and answers through that activity's reply Messenger. Each incoming message is handled
 * on a worker-thread handler. Depending on the command, it builds voice playlists for measurement
 * results and plays them with VoiceTask, scans for BLE devices, picks GATT characteristics and
 * reads or writes them through the BluetoothLeService base, opens an SMS composer, or posts a
 * blood-pressure XML to the configured servers. Outbound messages go through
 * sendMessageToActivity, which queues them until a REGISTER_ACTIVITY message supplies the reply
 * Messenger. Binding starts an 800 ms timer that reports a countdown and headset state and starts
 * the audio recorder tasks. A HandSetTask started in onCreate polls wired-headset state every 500
 * ms and stops recording when the headset is absent. onCreate must run before onBind, because
 * onBind returns the binder of the Messenger that onCreate builds.
 */
package evvavik.ou21010518;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_SCAN;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.evvavik.dev.R;

import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.FRAME;
import evvavik.LANGUAGE;
import evvavik.MSG;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.bluetooth.BLEProcessor;
import evvavik.com.bluetooth.BluetoothLeService;
import evvavik.com.bluetooth.BluetoothList;
import evvavik.com.bluetooth.CheckBLEScan;
import evvavik.com.bluetooth.SampleGattAttributes;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.kp.KpRef;
import evvavik.lang.decode.ArType;
import evvavik.lang.decode.DeType;
import evvavik.lang.decode.En;
import evvavik.lang.decode.EnType;
import evvavik.lang.decode.EsType;
import evvavik.lang.decode.FrType;
import evvavik.lang.decode.IdType;
import evvavik.lang.decode.ItType;
import evvavik.lang.decode.KoType;
import evvavik.lang.decode.LangCountry;
import evvavik.lang.decode.PtType;
import evvavik.lang.decode.RuType;
import evvavik.lang.decode.ThType;
import evvavik.lang.decode.TrType;
import evvavik.lang.decode.TwType;
import evvavik.lang.decode.VnType;
import evvavik.lang.decode.ZhType;
import evvavik.pub.AudioCmdTask;
import evvavik.pub.AudioCmdTaskGrad;
import evvavik.pub.AudioRecTaskGrad;
import evvavik.pub.AudioRecTaskKI;
import evvavik.pub.BLE_SET;
import evvavik.pub.POP;
import evvavik.pub.ServerTask;
import evvavik.pub.VoiceTask;
import evvavik.util.NotificationUtils;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.BeaconType;
import uk.co.alt236.bluetoothlelib.device.beacon.BeaconUtils;

/**
 * Extends BluetoothLeService, so the unqualified GATT calls in the handler come from that base
 * class: initialize, connect, disconnect, getSupportedGattServices, readCharacteristic,
 * writeCharacteristic and setCharacteristicNotification.
 */
public class MyServiceWithBle extends BluetoothLeService {

    private final String TAG = "MyServiceWithBle";

    /**
     * Bound to the worker thread's looper, so every command runs on that thread in arrival order.
     * A case that sleeps or loops (the ringtone cases, the 200 ms waits during BLE setup) holds up
     * every later command.
     */
    private Handler mServiceHandler = null;
    /**
     * Its looper drives mServiceHandler. onDestroy quits it, which ends command handling.
     */
    private WorkerThread mWorkerThread = null;
    private  Handler mHandler;

    private AudioManager amAudioManager;
    /**
     * Loop condition of HandSetTask. onPreExecute sets it and onDestroy clears it, which ends the
     * polling loop after at most one more 500 ms sleep.
     */
    private boolean handSetDetect = false;
    /**
     * Last headset state sent to the activity. HandSetTask compares it with curStatus, so DETECT
     * is sent only on a change.
     */
    private boolean preStatus;
    /**
     * True only while a wired headset is plugged in and the activity is running. It is written by
     * HandSetTask and read by the timer task, which starts recorders only when it is true.
     */
    private boolean curStatus = false;

    /**
     * Both flags are refreshed on every timer tick from the recorder tasks and are true when no
     * task exists. SEND_COMMAND is dropped when both are true, that is when no recorder is
     * running.
     */
    private boolean isRecStop = true;
    private boolean isKIRecStop = true;

    /**
     * A daemon timer, so it never keeps the process alive. A cancelled Timer cannot be scheduled
     * again, which is why onBind and onRebind create a new one each time they start the tick.
     */
    private Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = null;
    /**
     * Countdown base set by HANDSET_QUERY and AUDIO_IDEL_TIME. Each timer tick reports restSec -
     * busBusy and then increments busBusy. For example, restSec 60 with busBusy 0 reports 60, 59,
     * 58 on successive ticks. busBusy returns to 0 when a headset is inserted or when a type-0
     * audio frame is decoded.
     */
    private int restSec = -1;
    private int busBusy = 0;

    /**
     * Index of the next frame field in the AudioRecTask decoder, used as a FRAME ordinal. 0 means
     * no frame is in progress. HandSetTask also resets it to 0 while no headset is present.
     */
    private int rec_length = 0;

    /**
     * Wraps mServiceHandler. onBind hands out its binder, so every client talks to the same
     * handler.
     */
    private static Messenger mMessenger;
    /**
     * Reply Messenger of the registered activity. It is null from onUnbind until the next
     * REGISTER_ACTIVITY, and during that time outbound messages are queued in mMessagesBuffer.
     */
    private static Messenger mActivityMessenger;
    private static Resources res;

    /**
     * Set by onUnbind. The timer task counts ticks in actPauseCount while this is true and stops
     * itself on the second tick. onBind and onRebind clear it, which cancels a pending stop.
     */
    private static boolean isActPause;
    private static int actPauseCount;

    /**
     * Holds messages sent while no activity is registered. Appends happen inside the synchronized
     * sendMessageToActivity, and the flush locks the same instance monitor, so a message cannot be
     * added while the buffer is being drained.
     */
    private List<Message> mMessagesBuffer = new ArrayList<Message>();

    /**
     * Values from the last VOICE_RESULT or VOICE_RESULT_AGO message. The *ResultVoice methods read
     * them by index.
     */
    int[] resultShow;
    /**
     * Twenty-slot playlists. English results fill playlist with raw resource ids and leave
     * str_playlist null. Other languages fill str_playlist with paths and leave playlist zero.
     * Every builder clears both arrays first, so only the most recent build is passed to
     * VoiceTask.
     */
    int[] playlist = new int[20];
    String[] str_playlist = new String[20];
    LANGUAGE language;

    AudioRecTaskKI audioRecTaskKI;
    private BluetoothDevice bleDevice;

    AudioRecTaskGrad audioRecTaskGrad;
    private boolean mScanning;

    public String smsAddress;

    public static float mytemp;
    public static byte[] tempPayload;

    public static BluetoothAdapter mBluetoothAdapter;
    private static BluetoothGattCharacteristic mWriteCharacteristic;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCharacteristic mReadCharacteristic;
    /**
     * Devices reported by leScanCallback, with no duplicates. Scan start and BLE_DISCONNECT clear
     * it. It is a synchronized wrapper because the scan callback and the handler run on different
     * threads.
     */
    public static List<BluetoothDevice> mLeDevices = Collections.synchronizedList(new ArrayList<BluetoothDevice>());
    /**
     * Set by BLE_SET_RW_CHAR from the firmware-revision characteristic, together with
     * ProductRef.isGen2BTModule.
     */
    public static  boolean isGen2Device = true;

    /**
     * Set from the REGISTER_ACTIVITY payload or from SET_PROTOCOL arg1.
     */
    protected static  int protocolType = 0;
    /**
     * Raw scan record last seen for each matching device. Both scan callbacks write it.
     */
    public static HashMap<BluetoothDevice,byte[]> BeaconData = new HashMap<BluetoothDevice,byte[]>();
    public static int iBeacon = 0;
    public static HashMap<BluetoothDevice,Integer> DeviceLive = new HashMap<BluetoothDevice,Integer>();
    public static ArrayList<BluetoothDevice> checkDevice = new ArrayList<BluetoothDevice>();

    public static BluetoothLeScanner mBluetoothLeScanner;
    BluetoothManager bluetoothManager;

    private static final long SCAN_PERIOD = 10000;

    /**
     * 44100 Hz mono 16-bit PCM, so each short in m_in_bytes is one sample and one sample lasts
     * about 22.7 µs.
     */
    private static final int RECORDER_SAMPLERATE = 44100;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private MediaPlayer mPlayer;

    /**
     * Recorder buffer size in bytes. m_in_bytes holds half as many shorts. byteCount counts the
     * nonzero samples in the current half-wave and is shared across reads, so a half-wave can span
     * two buffers.
     */
    private int m_in_buf_size;
    private short[] m_in_bytes;
    private AudioRecord m_in_rec = null;
    private int byteCount = 0;

    ArrayList<Double> receviveList = new ArrayList<Double>();
    final int learnningSize = 50;

    /**
     * The English branches index this one-element array with ENIGISH's ordinal, so that lookup
     * only succeeds while the ordinal is 0.
     */
    LangCountry[] countryLanguage = new LangCountry[]{new En()};
    /**
     * Sixteen language packages, indexed by the download_language preference value, not by
     * LANGUAGE ordinal. kpResultVoice clamps the stored value into 0 to 15 before indexing.
     */
    LangCountry[] otherCountryLanguage = new LangCountry[]{new EnType(), new ZhType(), new DeType(), new FrType(), new ArType(),
            new PtType(), new EsType(), new ItType(), new IdType(), new VnType(), new ThType(), new ZhType(),
            new TrType(), new RuType(), new KoType(), new TwType()};

    int scanDelayTime = 2000;
    long dtMili = System.currentTimeMillis() + scanDelayTime;

    /**
     * Handles commands from the activity. Each msg.what maps to one STATUS case, and the fields
     * used (arg1, arg2, obj, replyTo) depend on that case.
     */
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            Log.d("msgApp", "handleMessage:" + msg.toString());

            // Message codes are STATUS ordinals
            STATUS status = STATUS.values()[msg.what];
            // A what outside the STATUS range throws from values() before this switch, and that
            // message is lost.
            switch (status) {

                // obj must be an Integer, because the unboxing cast throws on any other type or on
                // null, and then the buffered messages are not flushed.
                case REGISTER_ACTIVITY: // register the activity messenger
                    mActivityMessenger = msg.replyTo;
                    protocolType = (int) msg.obj;

                    // Sends the queued messages in arrival order and then replaces the list, which
                    // empties the queue.
                    synchronized (MyServiceWithBle.this) {
                        for (Message message : mMessagesBuffer) {

                            Log.i(TAG, "Pop mMessagesBuffer " + MSG.values()[message.what]);
                            sendMessageToActivity(message);
                        }

                        mMessagesBuffer = new ArrayList<Message>();
                    }
                    // REG goes out after the backlog, so the activity receives older events before
                    // the registration acknowledgement.
                    if (ProductRef.isActRunning) {
                        sendMessageToActivity(Message.obtain(null, MSG.REG.ordinal()));
                    }
                    break;

                // Updates the countdown inputs and echoes the current headset state, so the
                // activity can refresh its screen without waiting for a state change.
                case HANDSET_QUERY: // headset detect
                    restSec = msg.arg1;
                    busBusy = msg.arg2;

                    //呼叫畫面切換耳機改變
                    if(ProductRef.isActRunning) {
                        //送資訊給UI畫面
                        sendMessageToActivity(Message.obtain(null, MSG.DETECT.ordinal(), curStatus));
                    }
                    break;

                // Same countdown update as HANDSET_QUERY, but with no reply.
                case AUDIO_IDEL_TIME:
                    restSec = msg.arg1;
                    busBusy = msg.arg2;
                    break;

                // arg1 is a PID ordinal that selects the product formatter, arg2 is a LANGUAGE
                // ordinal and obj is the int[] of values. The formatter fills the playlist arrays,
                // and VoiceTask then plays them with 300 as its execute argument.
                case VOICE_RESULT: { // play measurement result
                    resultShow = (int[]) msg.obj;
                    Log.d("VOICE_RESULT", "resultShow: " + Arrays.toString(resultShow));
                    PID pid = PID.values()[msg.arg1];
                    Log.d("NFCA", "handleMessage: VOICE_RESULT");

                    language = LANGUAGE.values()[msg.arg2];
                    switch (pid) {
                        case KP:
                            kpResultVoice(language,0);
                            break;
                        case KB:
                            kbResultVoice(language);
                            break;
                        case KD:
                            //如果是設定外部濕度計，播放溫度就好
                            if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
                                kD3033ResultVoice(language);
                                kiResultVoice(language);
                            } else {
                                kiResultVoice(language);
                                kiResultVoice(language);
                            }

                            break;

                        case KI:
                        case KE:
                            kiResultVoice(language);
                            break;
                        case KG:
                            kgResultVoice(language);
                            break;
                        default:
                            break;
                    }
                    new VoiceTask(getApplicationContext(), playlist, str_playlist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 300);
                    break;
                }

                // Reuses the blood-pressure formatter with page offset 3, so encoder pages 4 to 6
                // are used instead of 1 to 3. Playback starts with 1200 as the execute argument.
                case VOICE_RESULT_AGO: // play updated blood pressure result
                    resultShow = (int[]) msg.obj;
                    System.out.println("------------- " + msg.arg2);
                    language = LANGUAGE.values()[msg.arg2];
                    System.out.println("------------- " + language.ordinal());
                    kpResultVoice(language, 3);
                    new VoiceTask(getApplicationContext(), playlist, str_playlist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1200);
                    break;

                // Only blocks the worker thread for 100 ms. Commands queued behind it wait that
                // long.
                case VOICE_BEEP:
                    SystemClock.sleep(100);
                    break;

                // Sets the shared stop flag. The timer task also needs it to be true before it
                // starts recorders.
                case VOICE_STOP:
                    ProductRef.VoiceTaskStop = true;
                    break;

                // Plays the raw didadi sound through a Ringtone on the worker thread. The loop
                // holds the thread until it breaks, and exceptions are swallowed.
                case LOCK_DIDADI: // volume setting ring, repeated
                    try {
                        Uri notification = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.didadi);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        while (true) {
                            if (r.isPlaying())
                                continue;
                            r.play();
                            SystemClock.sleep(500);

                            if (!ProductRef.VoiceTaskStop) {
                                ProductRef.VoiceTaskStop = false;
                                break;

                            }
                        }

                    } catch (Exception e) {
                    }
                    break;

                // Waits while the newly created Ringtone reports playing, then starts it once and
                // returns without waiting for it to finish. Exceptions are swallowed.
                case LOCK_BEEP: // volume setting ring, once
                    try {
                        Uri notification = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.beep);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);

                        while (r.isPlaying())
                            continue;


                        r.play();

                    } catch (Exception e) {
                    }
                    break;

                // A running command task stops when it sees keepRunCmdTask false.
                case STOP_COMMAND: // voice command timeout
                    if (ProductRef.cmdTaskisAlive) {
                        ProductRef.keepRunCmdTask = false;
                    }
                    break;

                // When a command task is alive, the same command (equal to preCmd) is ignored, and
                // a different command only signals the old task to stop. The new command starts on
                // a later SEND_COMMAND, once cmdTaskisAlive is false. Commands from GRAD_UNITF
                // onward go to AudioCmdTaskGrad. Earlier ones go to AudioCmdTask with arg1, arg2
                // and obj, and obj must be an Integer.
                case SEND_COMMAND: // voice command
                    if (isRecStop && isKIRecStop) {
                        // Returning here leaves handleMessage entirely. This matches break,
                        // because nothing follows the switch.
                        return;
                    } else {
                        if (ProductRef.cmdTaskisAlive) {//防止task不死
                            if (ProductRef.preCmd == msg.arg1) {
                                return;
                            } else {
                                ProductRef.keepRunCmdTask = false;
                            }
                        } else if (msg.arg1 >= COMMAND.GRAD_UNITF.ordinal()) { // the KD-2206's commands
                            new AudioCmdTaskGrad(getApplicationContext(), res, amAudioManager, COMMAND.values()[msg.arg1]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new AudioCmdTask(getApplicationContext(), res, amAudioManager).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.arg1, msg.arg2, (Integer) msg.obj);
                        }
                    }
                    break;

                // Stores the number that later SEND_SMS messages use. It persists until another
                // SET_SMS replaces it.
                case SET_SMS: // SMS phone number
                    smsAddress = (String) msg.obj;
                    break;

                // Dropped until SET_SMS has supplied a number. Otherwise it opens the user's
                // messaging app with the text filled in rather than sending the message directly.
                case SEND_SMS: // SMS text
                    if(smsAddress!=null){
                        sendSMSByIntent(smsAddress,(String) msg.obj);
                    }
                    break;

                // arg1 selects the language folder, so arg1 2 gives rawFileDir + "/2/Relax.mp3".
                // Both arrays are cleared first, so only this single path is played.
                case VOICE_RELAX: // relax description voice
                    for(int i = 0;i < playlist.length;i++){
                        playlist[i]=0;
                        str_playlist[i]=null;
                    }

                    str_playlist[0] = ProductRef.rawFileDir + "/" + msg.arg1 + "/Relax.mp3";
                    System.out.println(str_playlist[0]);
                    new VoiceTask(getApplicationContext(),playlist,str_playlist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,9);
                    break;

                // Same single-file pattern as VOICE_RELAX, using Measure_fail.mp3 from the folder
                // chosen by arg1.
                case VOICE_ERR: // measurement fail voice
                    for(int i = 0;i < playlist.length;i++){
                        playlist[i]=0;
                        str_playlist[i]=null;
                    }
                    str_playlist[0] = ProductRef.rawFileDir + "/" +  msg.arg1 + "/Measure_fail.mp3";
                    System.out.println(str_playlist[0]);
                    new VoiceTask(getApplicationContext(),playlist,str_playlist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,9);
                    break;

                // English plays the DEFAULT_VOICE resource at index arg1 and switches the locale
                // to English. Any other language plays 999.mp3 from its folder and may change the
                // locale through langText. voiceMode records which of the two kinds of playlist is
                // active.
                case VOICE_LANG_SET: // set language
                    for(int i = 0;i < playlist.length;i++){
                        playlist[i]=0;
                        str_playlist[i]=null;
                    }
                    switch (LANGUAGE.values()[msg.arg1]) {
                        case ENIGISH:
                            //判別是否英文
                            TypedArray typedArray = getResources().obtainTypedArray(R.array.DEFAULT_VOICE);
                            playlist[0] = typedArray.getResourceId(msg.arg1, 0);
                            // A TypedArray must be recycled after use, and getResourceId has
                            // already copied the id out.
                            typedArray.recycle();
                            setLang(Locale.ENGLISH);
                            ProductRef.voiceMode = false;
                            break;
                        default:
                            //否則轉換字串
                            str_playlist[0] = ProductRef.rawFileDir + "/" + msg.arg1 + "/999.mp3";
                            ProductRef.voiceMode = true;
                            langText(msg.arg1);
                            System.out.println(str_playlist[0]);
                            break;
                    }

                    // Clearing m_keep_running ends any recorder loop so the confirmation voice is
                    // not mixed with recording, and VoiceTaskStop is cleared before the new
                    // playback starts.
                    ProductRef.m_keep_running = false;
                    ProductRef.VoiceTaskStop = false;
                    new VoiceTask(getApplicationContext(),playlist,str_playlist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,9);
                    break;

                case SET_PROTOCOL: // protocol offset
                    protocolType = msg.arg1;
                    break;

                // Starts a scan only when none is running, the adapter is enabled and a scanner
                // exists. getBluetoothLeScanner returns null while Bluetooth is off.
                case BLE_SCAN_START: // start BLE scan
                    if (!mScanning) {
                        if(mBluetoothAdapter.isEnabled()) {
                            if (mBluetoothLeScanner != null) {
                                Log.d("trackMK","BLE_SCAN_START");
                                scanLeDevice(true);
                            }
                        }
                    }

                    Log.d("trackMK","----------------------------------------------");

                    break;

                // Stops only a scan that this service marked as running.
                case BLE_SCAN_STOP: // stop BLE scan
                    Log.d("trackMK","BLE_SCAN_STOP");
                    if (mScanning) {
                        if(mBluetoothLeScanner != null) {
                            scanLeDevice(false);
                        }

                    }
                    break;

                // Walks every GATT service. The service that has the firmware-revision
                // characteristic decides the module generation. The service whose UUID string
                // equals obj supplies the notify, write and read characteristics. isGen2 is only
                // set once the revision service has been visited, so a configuration service that
                // comes earlier in the list is matched with isGen2 still false.
                case BLE_SET_RW_CHAR: // set read/write characteristics
                    try{
                        Log.d("UUIDInfo","Start BLE_SET_RW_CHAR");
                        List<BluetoothGattService> Services = getSupportedGattServices();
                        boolean isGen2 = false;
                        for (BluetoothGattService gattService : Services) {

                            try{
                                BluetoothGattCharacteristic mCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.EvvaVik_CHARACTERISTIC_FIRMWARE_REVISION_STRING));

                                if(mCharacteristic!=null) {
                                    // readCharacteristic only requests the value. The 200 ms sleep
                                    // gives the read time to complete before getValue is used.
                                    readCharacteristic(mCharacteristic);  // dont remove
                                    SystemClock.sleep(200);
                                    String firmwareRevision = Helper.getHexStr(mCharacteristic.getValue());
                                    firmwareRevision = firmwareRevision.toUpperCase();
                                    isGen2Device = true;
                                    ProductRef.isGen2BTModule = true;
                                    Log.d("UUIDInfo","str::"+firmwareRevision);
                                    // Compared as an upper-cased spaced hex string. The first
                                    // fixed value marks a first-generation module and the second
                                    // marks a second-generation one. Both keep isGen2 false, so
                                    // the plain WRITE characteristic is chosen, and any other
                                    // revision selects WRITE_F3.
                                    if(firmwareRevision.equals("30 30 30 31 "))
                                    {
                                        isGen2Device = false;
                                        ProductRef.isGen2BTModule = false;
                                        isGen2 = false;
                                    }
                                    else if(firmwareRevision.equals("56 30 2E 38 "))
                                    {
                                        isGen2Device = true;
                                        ProductRef.isGen2BTModule = true;
                                        isGen2 = false;
                                    }
                                    else
                                    {
                                        isGen2 = true;
                                    }
                                }
                                else
                                {
                                    if(gattService.getUuid().toString().equals((String)msg.obj)) {
                                        for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                                            Log.d("UUIDInfo", "Characteristic:");
                                            Log.d("UUIDInfo", "gattService:" + gattService.getUuid().toString());
                                            Log.d("UUIDInfo", "EvvaVik_CHARACTERISTIC_CONFIG:" + SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG);

                                            // Only applies when both the service and the requested
                                            // UUID are the EvvaVik configuration service. The READ
                                            // characteristic becomes the notify source, and the
                                            // write characteristic is chosen by isGen2.
                                            if (gattService.getUuid().toString().equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG) && ((String) msg.obj).equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG)) {
                                                String UUIDStr = characteristic.getUuid().toString();
                                                Log.d("UUIDInfo", "UUIDStr:" + UUIDStr);
                                                if (UUIDStr.equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_READ)) {
                                                    mNotifyCharacteristic = characteristic;
                                                    // 設定當msc200資料有更新時藍芽立即通知(notify)
                                                    setCharacteristicNotification(mNotifyCharacteristic, true);
                                                    SystemClock.sleep(200);
                                                    // Skips the write-selection test for the
                                                    // characteristic that was just enabled for
                                                    // notifications.
                                                    continue;
                                                }
                                                Log.d("UUIDInfo", "isGen2:" + isGen2);

                                                if (isGen2) {
                                                    if (UUIDStr.equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE_F3)) {
                                                        mWriteCharacteristic = characteristic;
                                                    }
                                                } else {
                                                    if (UUIDStr.equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE)) {
                                                        mWriteCharacteristic = characteristic;
                                                    }
                                                }
                                            }
                                            else if(gattService.getUuid().toString().equals(SampleGattAttributes.VSCALE_CHARACTERISTIC_CONFIG) && ((String)msg.obj).equals(SampleGattAttributes.VSCALE_CHARACTERISTIC_CONFIG))
                                            {
                                                mNotifyCharacteristic =gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.VSCALE_CHARACTERISTIC_READ));
                                                // 設定當msc200資料有更新時藍芽立即通知(notify)
                                                setCharacteristicNotification(mNotifyCharacteristic, true);

                                                mWriteCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.VSCALE_CHARACTERISTIC_WRITE));
                                                mReadCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.VSCALE_CHARACTERISTIC_READ));
                                                SystemClock.sleep(200);
                                            }

                                        }
                                    }
                                }

                            }
                            catch (Exception e)
                            {
                                Log.d("UUIDInfo","Exception 1:"+ e);

                            }
                            // Set after every service, including one whose handling threw, so the
                            // flag means the walk ran, not that characteristics were found.
                            ProductRef.BLEDeviceInit = true;
                        }

                    }
                    catch (Exception e)
                    {
                        Log.d("UUIDInfo","Exception 2:"+ e);

                    }

                    break;

                // Writes the obj byte array to the write characteristic chosen by an earlier
                // BLE_SET_RW_CHAR or BLE_W_UID.
                case BLE_WRITE: // write UID
                    Log.d("InitFormat","try to read UID:"+Helper.getHexStr((byte[]) msg.obj));
                    writeCharacteristic(mWriteCharacteristic, (byte[])msg.obj);
                    break;

                // mReadCharacteristic is only assigned in the VSCALE branch of BLE_SET_RW_CHAR.
                case BLE_READ: // BLE read
                    readCharacteristic(mReadCharacteristic);
                    break;

                // Writes a fixed three-byte command to the selected write characteristic.
                case BLE_RESET:
                    writeCharacteristic(mWriteCharacteristic, new byte[]{0x30, 0x01, (byte)0xFF});
                    break;

                // initialize runs before each connect. obj must be the BluetoothDevice to connect
                // to, and failures are only logged.
                case BLE_CONNECT: // BLE connect
                    try{
                        initialize();
                        bleDevice  = (BluetoothDevice) msg.obj;


                        Log.i("myError","servervice BLE_CONNECT");
                        Log.d("myError","bleDevice:"+bleDevice);
                        connect(bleDevice.getAddress());
                    }
                    catch (Exception e)
                    {
                        Log.i("myError","e:"+e);
                    }
                    break;

                // Besides dropping the GATT link, clears the scan list and the ProductRef
                // connection fields, so the UI sees no connected device.
                case BLE_DISCONNECT: // BLE disconnect
                    System.out.println("service disconnect -== = == == = == ");
                    disconnect();
                    mLeDevices.clear();
                    ProductRef.tryConnect = false;
                    ProductRef.connectbleDevice = null;
                    ProductRef.deviceName = null;
                    break;

                case SEND_TO_SERVER: { // send the blood pressure result to the selected servers
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                        int serverCount = 0;
                        for (int i = 0; i < 5; i++) {
                            if (SharedPrefsUtil.getValue(getApplicationContext(), SharedPrefsUtil.server_select[i], false)) {
                                String serverUrl = SharedPrefsUtil.getValue(getApplicationContext(), SharedPrefsUtil.server_items[i], null);
                                String serverName = SharedPrefsUtil.getValue(getApplicationContext(), SharedPrefsUtil.server_names[i], null);
                                if (validateHTTP_URI(serverUrl)) {
                                    new ServerTask(mActivityMessenger).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUrl, serverName, KpXmlStr());
                                } else if (ProductRef.isActRunning) {
                                    sendMessageToActivity(Message.obtain(null, MSG.NETWORK.ordinal(), 3, 0));
                                }
                                serverCount++;
                            }
                        }
                        // NETWORK 1 means no server was selected. The break that follows keeps
                        // NETWORK 0, which means no network, for the offline path only.
                        if (serverCount == 0 && ProductRef.isActRunning) {
                            sendMessageToActivity(Message.obtain(null, MSG.NETWORK.ordinal(), 1, 0));
                        }
                        break;
                    }
                    if (ProductRef.isActRunning) {
                        sendMessageToActivity(Message.obtain(null, MSG.NETWORK.ordinal(), 0, 0));
                    }
                    break;
                }

                // Like BLE_SET_RW_CHAR, but it uses the revision value already cached without
                // issuing a read, and it always selects WRITE_F3. The notify characteristic is
                // stored without calling setCharacteristicNotification. All exceptions are
                // swallowed.
                case BLE_W_UID:
                    try {
                        boolean isGen2 = false;
                        Log.d("BLE_W_UID", "Start BLE_W_UID");
                        List<BluetoothGattService> Services = getSupportedGattServices();
                        for (BluetoothGattService gattService : Services) {
                            Log.d("BLE_W_UID","gattService:"+gattService.getUuid().toString());

                            BluetoothGattCharacteristic mCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.EvvaVik_CHARACTERISTIC_FIRMWARE_REVISION_STRING));
                            if(mCharacteristic!=null) {
                                SystemClock.sleep(200);

                                // isGen2 becomes true only when the cached hex string equals
                                // UUID2A26_VALUE_GEN2_1, and it is copied into ProductRef when the
                                // configuration service is reached later in the walk.
                                if(Helper.getHexStr(mCharacteristic.getValue()).equals(SampleGattAttributes.UUID2A26_VALUE_GEN2_1))
                                    isGen2 = true;
                                Log.d("BLE_W_UID","isGen2:"+isGen2);
                                Log.d("BLE_W_UID","isGen?:"+Helper.getHexStr(mCharacteristic.getValue()));
                            }
                            else if (gattService.getUuid().toString().equals(msg.obj)
                                    && ((String)msg.obj).equals(SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG))
                            {
                                mNotifyCharacteristic = gattService.getCharacteristic(UUID
                                        .fromString(SampleGattAttributes.EvvaVik_CHARACTERISTIC_READ));
                                SystemClock.sleep(50);

                                mWriteCharacteristic = gattService
                                        .getCharacteristic(UUID
                                                .fromString(SampleGattAttributes.EvvaVik_CHARACTERISTIC_WRITE_F3));

                                ProductRef.isGen2BTModule = isGen2;

                                Log.i("kavor","BLE_SET_RW_CHAR "+(ProductRef.isGen2BTModule ? "GEN2 Module" : "GEN1 Module"));
                            }

                            ProductRef.BLEDeviceInit = true;
                        }

                    }
                    catch (Exception e)
                    {

                    }
                    break;

                // Goes through the static activity reference, so EvvaVikActivity.activity must be
                // set when this message arrives.
                case BLE_STATE_ON: // enable BLE
                    BLEProcessor.enableBLE(EvvaVikActivity.activity.getApplicationContext());
                    break;

                // Only clears the flag and notifies BLE_SET. It does not stop the scanner, so a
                // later BLE_SCAN_START is not blocked.
                case BLE_STATE_OFF: // BLE disabled
                    mScanning = false;
                    BLE_SET.bleStateChanged(false);
                    break;

                case LOCATION_STATE_ON:
                    BLEProcessor.enableBLE(EvvaVikActivity.activity.getApplicationContext());
                    Log.d("testEnableBLE", "7");
                    break;

                case LOCATION_STATE_OFF: // location authority
                    BLE_SET.locationStateChanged(false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Called from the worker thread, the timer thread and the AsyncTasks. Synchronizing on the
     * service pairs it with the flush in REGISTER_ACTIVITY. When the activity's process is gone,
     * send throws RemoteException, and the message is printed and dropped rather than queued.
     */
    protected synchronized void sendMessageToActivity(Message message) {
        try {
            Messenger messenger = mActivityMessenger;
            if (messenger != null) {
                messenger.send(message);
            } else {
                mMessagesBuffer.add(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private static boolean validateHTTP_URI(String uri) {
        URL url;
        try {
            url = new URL(uri);
        } catch (Exception e) {
            return false;
        }
        String protocol = url.getProtocol();
        return "https".equals(protocol) || "http".equals(protocol);
    }

    /**
     * Builds the upload body from the last result held in ProductRef, with Username, Gender and
     * DeviceId fixed. MeasureDate is resultDate followed by the result timestamp. That timestamp
     * is parsed with DATE_FORMAT plus TIME_FORMAT and re-formatted with TIMEZONE_FORMAT.
     */
    private String KpXmlStr() {
        return "<Request><Body><Username> Guest </Username><HisId>" + ProductRef.NHIStr
                + "</HisId><Birthday>" + ProductRef.BirthStr
                + "</Birthday><Gender>" + 1
                + "</Gender><Systolic>" + ProductRef.Systolic
                + "</Systolic><Diastolic>" + ProductRef.Diastolic
                + "</Diastolic><Pulse>" + ProductRef.Pulse
                + "</Pulse><Ipd>" + ProductRef.IPD
                + "</Ipd><MeasureDate>" + ProductRef.resultDate + " " + new SimpleDateFormat(ProductRef.TIMEZONE_FORMAT).format(new SimpleDateFormat(ProductRef.DATE_FORMAT + " " + ProductRef.TIME_FORMAT).parse(ProductRef.resultDate + " " + ProductRef.resultTime, new ParsePosition(0)))
                + "</MeasureDate><DeviceType>Bmp</DeviceType><DeviceId>" + 1
                + "</DeviceId></Body></Request>";
    }

    /**
     * Decodes a pulse-width audio signal from the microphone into typed three-digit readings.
     * onPreExecute builds the recorder and raises m_keep_running. The background loop feeds each
     * buffer through readAudioData_new, and from there through decodeWave_new and recTempData,
     * until something clears m_keep_running. onPostExecute releases the recorder.
     */
    private class AudioRecTask extends AsyncTask<Void, Integer, Void> {
        private boolean isHigh = false; //收到訊號的高半波?低半波?
        private boolean preStatus = false;	//前次收到訊號的高半波?低半波?
        private int preCount = 0;			//前次收到判定為0的count value
        private ArrayList<Short> recBuf = new ArrayList<Short>();	//收到判定為0的count value
        public int type;
        public int max_presure_data;
        public int rec_data;
        int[] rec_tmp_buffer = new int[9];

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            RecAudioInit();
            ProductRef.m_keep_running = true;
            max_presure_data = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If the recorder did not reach the recording state, it reports AUDIO 0 and ends.
            // Otherwise it reports AUDIO 1 before the read loop starts.
            if (m_in_rec.getState() == AudioRecord.STATE_INITIALIZED)
                m_in_rec.startRecording();
            if (m_in_rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                ProductRef.m_keep_running = false;

                if (ProductRef.isActRunning) {
                    sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 0));
                }
                return null;
            }

            if (ProductRef.isActRunning) {
                sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 1));
            }

            // Exits only when m_keep_running is cleared. HandSetTask clears it when no headset is
            // present, and VOICE_LANG_SET and onDestroy clear it too.
            while (ProductRef.m_keep_running) {
                m_in_rec.read(m_in_bytes, 0, m_in_bytes.length);
                readAudioData_new(m_in_bytes);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // stop is only valid on an initialized recorder, while release is always called. The
            // fields are nulled, so each new task must run RecAudioInit again.
            if (m_in_rec.getState() == AudioRecord.STATE_INITIALIZED)
                m_in_rec.stop();
            m_in_rec.release();

            m_in_rec = null;
            m_in_bytes = null;
        }

        /**
         * Uses at least 35200 bytes. A minimum below 17600 is replaced with 35200, and a larger
         * one is doubled. For example, a minimum of 3584 gives 35200 bytes, which is 17600 samples
         * or about 0.4 s per read, and a minimum of 20000 gives 40000 bytes.
         */
        private void RecAudioInit() {
            m_in_buf_size = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

            if (m_in_buf_size < 35200 / 2) {
                m_in_buf_size = 35200;
            } else {
                m_in_buf_size *= 2;
            }

            m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, m_in_buf_size);
            m_in_bytes = new short[m_in_buf_size / 2];

            // Normal mode with the speakerphone off keeps audio routed through the wired headset
            // that carries the signal.
            amAudioManager.setMode(AudioManager.MODE_NORMAL);
            amAudioManager.setSpeakerphoneOn(false);
        }

        /**
         * Runs when a half-wave closes. preCount plus byteCount is the length of one full cycle. A
         * cycle of 38 to 41 samples separates symbols: with at least four half-waves buffered, the
         * symbol is round(sum / average of the third and fourth). For example, eight half-waves of
         * 20 give 160 / 20 = 8. A symbol of 5 starts a frame, and a larger one is passed to
         * recTempData. Otherwise half-waves longer than 36 samples are collected, and the buffer
         * is cleared by a drop of more than 38 samples from the previous one or by any half-wave
         * over 105.
         */
        private void decodeWave_new() {
            if ((preCount + byteCount > 37 && preCount + byteCount < 42)) {
                if (recBuf.size() >= 4) {
                    short sum = 0;
                    for (Short value : recBuf) {
                        sum += value;
                    }
                    double rec_average = (recBuf.get(2) + recBuf.get(3)) / 2.0;
                    int data = (int) Math.rint(sum / rec_average);
                    if (data > 5) {

                        rec_length = rec_length != 0 ? rec_length : 1;
                        recTempData(data);
                    } else if (data == 5) {
                        rec_length = 1;
                    }
                }
                recBuf.clear();
            } else if (byteCount > 36) {
                if ((preCount - byteCount) > 38) {
                    recBuf.clear();
                }
                recBuf.add((short) byteCount);
                if (byteCount > 105) {
                    recBuf.clear();
                }
            }
        }

        /**
         * Zero samples are skipped and not counted. A sign change closes the current half-wave
         * only after more than 5 samples, so shorter opposite-sign runs are treated as noise and
         * keep being counted. decodeWave_new runs before the counters move, so it sees the
         * previous half-wave in preCount and the one that just ended in byteCount. preStatus keeps
         * the polarity of the last closed half-wave, so decoding happens only when polarities
         * alternate.
         */
        private synchronized void readAudioData_new(short[] data) {
            int i = 0;

            for (i = 0; i < data.length; i++) {
                if (!ProductRef.m_keep_running) {
                    break;
                }

                //收到陣列值不為0的訊號,才作處理
                if (data[i] != 0) {
                    byteCount++;

                    if (data[i] > 0) {         //收到高訊號
                        if (!isHigh) {
                            //若為高訊號的開頭就把低訊號的數量記錄下來
                            if (byteCount > 5) {
                                if (preStatus) {
                                    decodeWave_new();
                                }
                                preCount = byteCount;
                                byteCount = 1;
                                preStatus = isHigh;
                            }
                        }
                        isHigh = true;
                    } else if (data[i] < 0) {    //收到低訊號
                        if (isHigh) {
                            //若為低訊號的開頭就把高訊號的數量記錄下來
                            if (byteCount > 5) {
                                if (!preStatus) {
                                    decodeWave_new();
                                }
                                preCount = byteCount;
                                byteCount = 1;
                                preStatus = isHigh;
                            }
                        }
                        isHigh = false;
                    }
                }
            }
        }

        /**
         * The digit is the symbol minus 6, so symbol 13 gives 7. TYPE accepts 0 to 10 and each
         * digit field accepts 0 to 9. Any value out of range abandons the frame by resetting
         * rec_length. END completes only on 0, and other values leave the decoder waiting in END.
         * The digit slots combine as hundreds, tens and ones, so 1, 2, 0 gives 120.
         */
        private void recTempData(int symbol) {
            int data = symbol - 6;

            switch (FRAME.values()[rec_length]) {
                case TYPE:
                    if (data < 11) {
                        rec_tmp_buffer[rec_length] = data;
                        type = data;
                        rec_length += 1;
                    } else {
                        rec_length = 0;
                    }
                    break;

                case DATA_100:
                case DATA_10:
                case DATA_1:
                    if (data < 10) {
                        rec_tmp_buffer[rec_length] = data % 10;
                        rec_length += 1;
                    } else {
                        rec_length = 0;
                    }
                    break;

                case END:
                    if (data == 0) {
                        rec_data = rec_tmp_buffer[2] * 100 + rec_tmp_buffer[3] * 10 + rec_tmp_buffer[4];
                        // For type 0 it keeps the running maximum and sends a HEARTBEAT event when
                        // a reading falls more than 35 below it. For example, with a maximum of
                        // 180, a reading of 140 triggers because 140 + 35 = 175 is less than 180.
                        if (type == 0) {
                            max_presure_data = (rec_data > max_presure_data) ? rec_data : max_presure_data;
                            if (rec_data + 35 < max_presure_data && ProductRef.isActRunning) {
                                sendMessageToActivity(Message.obtain(null, MSG.ECODER.ordinal(), DTYPE.HEARTBEAT.ordinal(), 1));
                            }
                            busBusy = 0;
                        }
                        if (ProductRef.isActRunning) {
                            sendMessageToActivity(Message.obtain(null, MSG.ECODER.ordinal(), type, rec_data));
                        }

                        rec_length = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Only creates the task. The callers schedule it on a fresh Timer. Each tick does work only
     * while the activity is running: it sends TIMER with arg1 restSec - busBusy and obj curStatus,
     * then starts a missing recorder when the headset is present, voice playback is stopped, no
     * recording is flagged and an activity Messenger exists.
     */
    private void timerTaskStart() {

        mTimerTask = new TimerTask() {

            @Override
            public void run() {

                if(ProductRef.isActRunning) {
                    sendMessageToActivity(Message.obtain(null, MSG.TIMER.ordinal(), (restSec - busBusy), 0,curStatus));
                    busBusy++;
                    isRecStop = (audioRecTaskGrad == null) ? true : audioRecTaskGrad.isRecStop();
                    isKIRecStop = (audioRecTaskKI == null) ? true : audioRecTaskKI.isRecStop();
                    boolean keepRunning = ProductRef.m_keep_running; // both recorders start on one tick: the first sets m_keep_running

                    if (curStatus&&isRecStop && ProductRef.VoiceTaskStop && !keepRunning && mActivityMessenger != null) {
                        audioRecTaskGrad = new AudioRecTaskGrad(getApplicationContext(), mActivityMessenger);
                        audioRecTaskGrad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    if (curStatus && isKIRecStop && ProductRef.VoiceTaskStop && !keepRunning && mActivityMessenger != null) {
                        audioRecTaskKI = new AudioRecTaskKI(getApplicationContext(), mActivityMessenger);
                        audioRecTaskKI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    // The timer stops on the second tick after the activity unbinds
                    if (isActPause) {

                        // Clearing isActRunning here lets the next onBind or onRebind build a new
                        // Timer and TimerTask, because the cancelled ones cannot be reused.
                        if (actPauseCount > 0) {
                            mTimer.cancel();
                            ProductRef.isActRunning = false;
                            isActPause = false;
                            actPauseCount = 0;
                        }
                        actPauseCount++;
                    }
                }
            }
        };
    }

    /**
     * Polls the wired-headset state every 500 ms until handSetDetect is cleared. It reports DETECT
     * only on a change and resets the countdown when a headset is inserted. While no headset is
     * present it clears the frame index and the recording flag and stops any command task on every
     * poll.
     */
    private class HandSetTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            preStatus = false;
            curStatus = false;
            handSetDetect = true;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            Thread.currentThread().setName("HandSetTask");

            while (handSetDetect) {
                if (amAudioManager.isWiredHeadsetOn()) {
                    curStatus = ProductRef.isActRunning;
                } else {
                    curStatus = false;
                }

                if(ProductRef.isActRunning && preStatus != curStatus) {
                    preStatus = curStatus;
                    sendMessageToActivity(Message.obtain(null, MSG.DETECT.ordinal(), curStatus));

                    if (curStatus) busBusy = 0;
                }

                if(!curStatus) {
                    rec_length = 0;
                    ProductRef.m_keep_running = false;

                    if (ProductRef.cmdTaskisAlive) {
                        ProductRef.keepRunCmdTask = false;
                    }
                }

                SystemClock.sleep(500);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

        int out_Count = 0;
    }

    /**
     * The audio manager must exist before HandSetTask starts, because the task polls it.
     * mMessenger must exist before onBind returns its binder. The BLE section records in bleStatus
     * whether the adapter is enabled. The scanner it fetches is null while Bluetooth is off, and
     * the scan cases check for that.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        NotificationUtils notificationsUtils = NotificationUtils.getInstance(this);
        notificationsUtils.createChannel2StartService(this);
        registerHeadSetReceiver();


        amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mWorkerThread = new WorkerThread("Service Worker");

        mServiceHandler = new ServiceHandler(mWorkerThread.getLooper());
        mMessenger = new Messenger(mServiceHandler);
        res = getResources();
        ProductRef.MediaVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        new HandSetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        mHandler =  new Handler();


        // Use this check to determine whether BLE is supported on the device.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

            bluetoothManager =(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

            mBluetoothAdapter = bluetoothManager.getAdapter();
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            // Checks if Bluetooth is supported on the device.
            if (mBluetoothAdapter == null) {

                new EvvaVikActivity().errDialog(POP.BLE_NOT_SUPPORT.ordinal());
                System.out.println("not support BLE");
                ProductRef.bleStatus = false;
            }
            else{
                System.out.println("support BLE");
                mLeDevices.clear();


                if (mBluetoothAdapter.isEnabled()) {

                    ProductRef.bleStatus = true;
                } else {
                    ProductRef.bleStatus = false;
                }

            }

        }

    }

    /**
     * Stops recording, the timer, the worker thread, any command task and headset polling. The
     * headset receiver is unregistered here to match its registration in onCreate, and
     * unregistering a receiver that was never registered throws.
     */
    @Override
    public void onDestroy() {

        stopForeground(true);
        ProductRef.m_keep_running = false;
        if (null != mTimer) {
            mTimer.cancel(); // 取消计时器
            mTimer = null;
        }

        if (null != mTimerTask) {
            mTimerTask.cancel(); // 取消计时任务
            mTimerTask = null;
        }

        mWorkerThread.quit();

        if(ProductRef.cmdTaskisAlive){
            ProductRef.keepRunCmdTask = false;
        }
        handSetDetect = false;



        unRegisterHeadSetReceiver();
        super.onDestroy();
    }

    /**
     * Starts the tick only if the activity is not already marked running. The first tick comes
     * after 800 ms and then one every 800 ms. Clearing isActPause cancels a pending stop. The
     * client must still send REGISTER_ACTIVITY before it receives messages.
     */
    @Override
    public IBinder onBind(Intent intent) {

        actPauseCount = 0;
        if (!ProductRef.isActRunning) {
            ProductRef.isActRunning = true;
            timerTaskStart();
            mTimer = new Timer(true);
            mTimer.schedule(mTimerTask, 800, 800);
        }

        isActPause = false;
        return mMessenger.getBinder();
    }

    /**
     * Returning true makes the system call onRebind on the next bind. Nulling the reply Messenger
     * sends outbound messages into the buffer, and isActPause lets the timer stop itself on its
     * second tick.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        actPauseCount = 0;
        isActPause = true;
        mActivityMessenger = null;
        return true;
    }

    /**
     * Same restart as onBind, but the first tick comes after 10 ms.
     */
    @Override
    public void onRebind(Intent intent) {
        actPauseCount = 0;
        if (!ProductRef.isActRunning) {
            ProductRef.isActRunning = true;
            timerTaskStart();
            mTimer = new Timer(true);
            mTimer.schedule(mTimerTask, 10, 800);
        }

        isActPause = false;
        super.onRebind(intent);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. The start intent is
     * ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
    }


    /**
     * page is 0 for a new result and 3 for VOICE_RESULT_AGO, so the three values use encoder pages
     * page+1, page+2 and page+3 in the order systolic, diastolic, pulse. Each encoder call returns
     * the index where the next item goes. Without mmHg the pressures are divided by 7.5 to give
     * kPa, so 120 is spoken as 16.0.
     */
    private void kpResultVoice(LANGUAGE language, int page) {
        //清空陣列
        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }

        switch (language) {

            case ENIGISH:
                LangCountry enCountry = countryLanguage[language.ordinal()];
                int pointer = 0;

                if (ProductRef.is_mmHg) {
                    pointer = enCountry.encoder(page + 1, resultShow[0], pointer, playlist);
                    pointer = enCountry.encoder(page + 2, resultShow[1], pointer, playlist);
                } else {
                    pointer = enCountry.encoder(page + 1, (float) (resultShow[0] / 7.5), pointer, playlist);
                    pointer = enCountry.encoder(page + 2, (float) (resultShow[1] / 7.5), pointer, playlist);
                }

                pointer = enCountry.encoder(page + 3, resultShow[2], pointer, playlist);

                switch (language) {
                    case ENIGISH:
                        playlist[pointer] = R.raw.english_per_minute;
                        break;

                }
                break;

            default:
                //比對多國
                if(ProductRef.hospitalMode){
                    SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
                }else{
                    SharedPrefsUtil.getValue(getApplicationContext(),"language" + ProductRef.userId, 0);
                }
                ProductRef.select_other_language = language.ordinal();

                // The download_language value for this LANGUAGE selects the package. Out-of-range
                // values fall back to 0 and the result is published in SharedPrefsUtil.Language.
                int beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + language.ordinal(), 0);

                if (beSelect > otherCountryLanguage.length - 1 || beSelect < 0) {
                    beSelect = 0;
                }
                SharedPrefsUtil.Language = beSelect;


                //拿對應的國家/語言字串陣列(括號裡是orinal)
                LangCountry countryPackage = otherCountryLanguage[beSelect];

                int counter = 0;

                if (ProductRef.is_mmHg) {
                    counter = countryPackage.encoder(page + 1, resultShow[0], 0, str_playlist);
                    counter = countryPackage.encoder(page + 2, resultShow[1], counter, str_playlist);
                } else {
                    counter = countryPackage.encoder(page + 1, (float) (resultShow[0] / 7.5), 0, str_playlist);
                    counter = countryPackage.encoder(page + 2, (float) (resultShow[1] / 7.5), counter, str_playlist);
                }
                counter = countryPackage.encoder(page + 3, resultShow[2], counter, str_playlist);

                // Adds the closing phrase by package index. Packages 1 and 11 add none, 12 adds
                // page 12 only on the AGO page, 14 adds page 17 on the result screen and 18
                // elsewhere, and every other package adds page 7.
                switch (beSelect) {
                    case 1:
                        break;
                    case 11:
                        break;

                    case 12:
                        if (page == 3)
                            counter = countryPackage.encoder(12, 0, counter, str_playlist);
                        break;

                    case 14:
                        if (ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal()) {
                            counter = countryPackage.encoder(17, 0, counter, str_playlist);
                        } else {
                            counter = countryPackage.encoder(18, 0, counter, str_playlist);
                        }
                        break;
                    default:
                        counter = countryPackage.encoder(7, 0, counter, str_playlist);
                        break;
                }
                break;
        }
    }

    /**
     * The weight arrives in tenths, so 725 is spoken as 72.5. The unit comes from iWeiUnitShow: 0
     * for kilograms, 1 for pounds and 2 for stone. In English the unit overwrites the same slot.
     * In other languages the unit is added through pages 13, 14 and 15.
     */
    private void kbResultVoice(LANGUAGE language) {
        System.out.println("kbResultVoice");

        //清空陣列
        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }

        switch (language) {
            case ENIGISH:
                LangCountry enCountry = countryLanguage[language.ordinal()];
                int pointer = 0;

                //體重
                pointer = enCountry.encoder(12, (float) (resultShow[0] / 10.0), pointer, playlist);
                playlist[pointer] = R.raw.english_kilograms;
                if (ProductRef.iWeiUnitShow == 1)
                    playlist[pointer] = R.raw.english_pounds;
                if (ProductRef.iWeiUnitShow == 2)
                    playlist[pointer] = R.raw.english_stone;
                break;

            default:
                //比對多國
                ProductRef.select_other_language = language.ordinal();

                int beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + language.ordinal(), 0);
                System.out.println("beSelect " + beSelect);

                LangCountry countryPackage = otherCountryLanguage[beSelect];

                int counter = 0;

                //體重
                counter = countryPackage.encoder(16, (float) (resultShow[0] / 10.0), 0, str_playlist);
                if (ProductRef.iWeiUnitShow == 0) {
                    counter = countryPackage.encoder(13, 0, counter, str_playlist);
                }
                if (ProductRef.iWeiUnitShow == 1) {
                    counter = countryPackage.encoder(14, 0, counter, str_playlist);
                }
                if (ProductRef.iWeiUnitShow == 2) {
                    counter = countryPackage.encoder(15, 0, counter, str_playlist);
                }
                // Skips one slot, so package 14's closing phrase goes one position past the unit.
                counter += 1;

                switch (beSelect) {
                    case 14:
                        counter = countryPackage.encoder(17, 0, counter, str_playlist);
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * With KGUNIT the value is divided with integer division and the mg/dL word is used, so 1056
     * becomes 105. Otherwise it is divided as a float with the mmol/L word, so 56 becomes 5.6.
     * Other languages always use page 9 with the float value.
     */
    private void kgResultVoice(LANGUAGE language) {
        System.out.println("Kg kgResultVoice");

        //清空陣列
        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }

        switch (language) {
            case ENIGISH:
                LangCountry enCountry = countryLanguage[language.ordinal()];
                int pointer = 0;
                //mg/dL or mmol/L
                if (ProductRef.KGUNIT) {
                    pointer = enCountry.encoder(10, (resultShow[0] / 10), pointer, playlist);
                    if(language == LANGUAGE.ENIGISH)
                        playlist[pointer] = R.raw.english_mili_gram;
                } else {
                    pointer = enCountry.encoder(10, (float) (resultShow[0] / 10.0), pointer, playlist);
                    if(language == LANGUAGE.ENIGISH)
                        playlist[pointer] = R.raw.english_mili_mole;
                }
                break;

            default:
                //比對多國
                if(ProductRef.hospitalMode){
                    SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
                }else{
                    SharedPrefsUtil.getValue(getApplicationContext(),"language" + ProductRef.userId, 0);
                }
                ProductRef.select_other_language = language.ordinal();

                int beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + language.ordinal(), 0);
                System.out.println("beSelect " + beSelect);

                LangCountry countryPackage = otherCountryLanguage[beSelect];

                int counter = 0;
                Log.d("is_mmHg", "ProductRef.is_mmHg:" + ProductRef.is_mmHg);
                if (ProductRef.KGUNIT) {
                    counter = countryPackage.encoder(9,(float) (resultShow[0]/10.0),0,str_playlist);
                } else {
                    counter=countryPackage.encoder(9,(float) (resultShow[0]/10.0),0,str_playlist);
                }

                switch (beSelect) {
                    case 14:
                        counter = countryPackage.encoder(18, 0, counter, str_playlist);
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Passes the whole resultShow array to the package's array overload, which lays out the entire
     * phrase itself.
     */
    private void kiResultVoice(LANGUAGE language) {

        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }

        switch (language) {

            case ENIGISH:
                //創建英文的語言物件
                LangCountry countryPackage = countryLanguage[language.ordinal()];
                countryPackage.encoder(resultShow, playlist);
                break;
            default:
                if(ProductRef.hospitalMode){
                    SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
                }else{
                    SharedPrefsUtil.getValue(getApplicationContext(),"language" + ProductRef.userId, 0);
                }

                ProductRef.select_other_language = language.ordinal();

                int beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "download_language" + language.ordinal(), 0);
                System.out.println("beSelect " + beSelect);

                LangCountry countryPackage2 = otherCountryLanguage[beSelect];
                countryPackage2.encoder(resultShow, str_playlist);
                break;
        }

        Log.d("kiResultVoice", "playlist: " + Arrays.toString(playlist));
        Log.d("kiResultVoice", "playlist: " + Arrays.toString(playlist));
        Log.d("kiResultVoice", "str_playlist: " + Arrays.toString(str_playlist));
    }

    /**
     * Always uses the English package, whatever language is passed in.
     */
    private void kD3033ResultVoice(LANGUAGE language) {

        for (int i = 0; i < playlist.length; i++) {
            playlist[i] = 0;
            str_playlist[i] = null;
        }

        switch (language) {
            default:
                LangCountry countryPackage = countryLanguage[LANGUAGE.ENIGISH.ordinal()];
                countryPackage.encoder(resultShow, playlist);
                break;

        }
    }

    /**
     * Sends the text directly through SmsManager. Each call registers a fresh pair of receivers
     * for the sent and delivered broadcasts, and these only read the result code.
     */
    @Deprecated
    private void sendSMS(String smsAddress, String smscontext) {

        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(DELIVERED), 0);

        //訊息傳送狀態監聽
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultCode();
            }

        }, new IntentFilter(SENT));

        //訊息接收狀態監聽
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultCode();
            }

        }, new IntentFilter(DELIVERED));

        //發送短訊息
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(smsAddress, null, smscontext, sentPI,deliveredPI);

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context. The
     * resolveActivity check avoids ActivityNotFoundException when no app handles smsto.
     */
    private void sendSMSByIntent(String smsAddress, String smscontext){


        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:"+smsAddress));
        smsIntent.putExtra("sms_body", smscontext);
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (smsIntent.resolveActivity(getPackageManager()) != null)
            startActivity(smsIntent);

    }


    /**
     * Legacy scan callback whose work is posted to the activity's UI thread. Only named iBeacon
     * records from devices listed in KJumpDevice are kept: their record is stored, they are added
     * to the device list, and their beaconTrack entry is set to 0. For the tracked iBeaconDviec
     * during a scan, it also formats the beacon and stores scan-record byte 26 as an unsigned
     * value from 0 to 255. Any exception, such as a short record, is swallowed.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan( BluetoothDevice device, int rssi, byte[] scanRecord) {

            EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        BluetoothLeDevice bluetoothLeDevices;
                        bluetoothLeDevices = new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis());

                        if (BeaconUtils.getBeaconType(bluetoothLeDevices) == BeaconType.IBEACON) {
                            if (bluetoothLeDevices.getName() != null) {
                                Log.d("BeaconCurry", "getDevice: " + bluetoothLeDevices.getDevice());
                                Log.d("BeaconCurry", "getName: " + bluetoothLeDevices.getName());

                                byte[] scanBytes = bluetoothLeDevices.getScanRecord();

                                EvvaVikActivity.isFindDevice = true;
                                if (BluetoothList.KJumpDevice.contains(bluetoothLeDevices.getName())) {

                                    if (scanBytes != null) {
                                        BluetoothList.bluetoothList.addDevice(device);
                                        BeaconData.put(device, scanBytes);
                                        synchronized (BluetoothList.beaconTrack) {
                                            BluetoothList.beaconTrack.put(device, 0);
                                        }
                                    }


                                    if (BluetoothList.iBeaconDviec.getAddress().equals(device.getAddress())) {

                                        if (ProductRef.isBleScan) {
                                            Log.d("bat", "bat:" + ProductRef.bat);
                                            BluetoothList.BeaconFormat(device, scanBytes);

                                            ProductRef.bleStatus = true;
                                            ProductRef.bat = ((int) scanBytes[26]) & 0xff;
                                            EvvaVikActivity.disConnect = 0;
                                        }

                                    }
                                }
                            }
                        }


                    } catch (Exception e) {
                    }
                }
            });
        }
    };

    /**
     * Same filtering as mLeScanCallback, but without the iBeacon type test, and it runs on the
     * scanner's callback thread. Every result, named or not, is also added once to mLeDevices.
     */
    private final ScanCallback leScanCallback =
            new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);

                    BluetoothDevice querydevice = result.getDevice();
                    try {
                        if ((querydevice.getName() != null)) {
                            Log.d("ScanCallback", "getName: " + querydevice.getName());

                            byte[] scanBytes = result.getScanRecord().getBytes();

                            EvvaVikActivity.isFindDevice = true;
                            if (BluetoothList.KJumpDevice.contains(querydevice.getName())) {

                                if (scanBytes != null) {
                                    BluetoothList.bluetoothList.addDevice(querydevice);
                                    BeaconData.put(querydevice, scanBytes);
                                    synchronized (BluetoothList.beaconTrack) {
                                        BluetoothList.beaconTrack.put(querydevice, 0);
                                    }
                                }


                                if (BluetoothList.iBeaconDviec.getAddress().equals(querydevice.getAddress())) {

                                    if (ProductRef.isBleScan) {
                                        Log.d("bat", "bat:" + ProductRef.bat);
                                        BluetoothList.BeaconFormat(querydevice, scanBytes);

                                        ProductRef.bleStatus = true;
                                        ProductRef.bat = ((int) scanBytes[26]) & 0xff;
                                        EvvaVikActivity.disConnect = 0;
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }


                    if (!mLeDevices.contains(querydevice)) {
                        mLeDevices.add(querydevice);
                    }
                }
            };


    /**
     * Returns early when CheckBLEScan.ability refuses. From SDK 31 onward BLUETOOTH_SCAN must be
     * granted. From Q up to 30 both location permissions must be granted, and below Q nothing is
     * checked. Both the new scanner and the legacy adapter scan are started or stopped together,
     * so a device can be reported by both callbacks.
     */
    private void scanLeDevice(final boolean enable) {


        Log.i(TAG,"scanLeDevice "+enable);

        if (!CheckBLEScan.ability(this)) {
            return;
        }

        if (enable) {
            mScanning = true;
            mLeDevices.clear();

            if (android.os.Build.VERSION.SDK_INT >= 31) {
                int checkResult1 = ActivityCompat.checkSelfPermission(MyServiceWithBle.this, BLUETOOTH_SCAN);
                Log.d("testBLE","BLUETOOTH_SCAN: " + checkResult1);
                if (ActivityCompat.checkSelfPermission(this, BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

            }


            mBluetoothLeScanner.startScan(leScanCallback);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            Log.d("testBLE","StartScan");
        } else {
            mScanning = false;

            if (android.os.Build.VERSION.SDK_INT >= 31) {
                if (ActivityCompat.checkSelfPermission(this, BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

            }


            mBluetoothLeScanner.stopScan(leScanCallback);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            Log.d("testBLE","StopScan");

        }
    }

    /**
     * Resolves the raw resource by its entry name and blocks the caller in 1 ms steps until
     * playback ends. Nothing happens if no Ringtone can be created.
     */
    private void ringtone(Context context, int whichAssetSoundFile) {

        String nameSoundFile = context.getResources().getResourceEntryName(whichAssetSoundFile);
        Ringtone r = RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + nameSoundFile));
        if (r != null) {
            r.play();

            while (r.isPlaying()) {
                SystemClock.sleep(1);
                continue;
            }

        }
    }



    /**
     * Changes the resource locale only when the selected product is KP. Other products keep their
     * current locale.
     */
    private void setLang(Locale locale) {
        if (ProductRef.select_type == PID.KP.ordinal()) {
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = locale;
            resources.updateConfiguration(config, dm);
        }
    }

    //切英文配合
    private void langText(int index) {
        System.out.println("LangText:" + index);
        // Index 1 maps to Locale.TAIWAN and index 3 to Locale.GERMAN. Index 5 follows
        // SharedPrefsUtil.languageOther, and any other index leaves the locale unchanged.
        switch (index) {
            case 1:
                setLang(Locale.TAIWAN);
                break;
            case 3:
                setLang(Locale.GERMAN);
                break;

            case 5:
                if (SharedPrefsUtil.languageOther.equals("台語"))
                    setLang(Locale.TAIWAN);
                else if (SharedPrefsUtil.languageOther.equals("English"))
                    setLang(Locale.ENGLISH);
                break;
        }
    }


    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
     * service.
     */
    private void registerHeadSetReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        // 注册
        registerReceiver(this.HeadSetStatusReceiver, intentFilter);
    }

    private  void unRegisterHeadSetReceiver()
    {
        unregisterReceiver(this.HeadSetStatusReceiver);
        return;
    }

    /**
     * The state extra equals 1 when a headset is plugged in, and a missing extra counts as
     * unplugged. Only the AudioRecTaskGrad recorder is told about the change, and HandSetTask
     * handles the rest by polling.
     */
    private final BroadcastReceiver HeadSetStatusReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                boolean plugged = false;
                if (1 == intent.getIntExtra("state", 0))
                    plugged = true;

                if(audioRecTaskGrad != null)
                {
                    audioRecTaskGrad.headsetPlugStatusChanged(plugged);
                }
            }
        }
    };

}
