/*
 * Records microphone audio on a background thread and decodes each captured block into KD-2206
 * device commands. onPreExecute builds the AudioRecord and a per-mode info list. doInBackground
 * reads blocks in a loop while ProductRef.m_keep_running is true, and hands each block as a copy
 * to a shared thread pool, where the Manchester decoder for the current sample mode extracts a
 * command. Recognized commands update shared ProductRef and SharedPrefsUtil flags and are sent to
 * the activity's Messenger as nine-int payloads. A Start command locks the sample mode to the
 * decoder that found it, and unplugging the headset resets it to Default. onPostExecute stops and
 * releases the recorder.
 */
package evvavik.pub;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import evvavik.com.nfc.Helper;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evvavik.CMD_STATUS;
import evvavik.MSG;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.pub.KD2206.AlgorithmVersion;
import evvavik.pub.KD2206.CommandSignal;
import evvavik.pub.KD2206.KD2206CMD;
import evvavik.pub.KD2206.KD2206SolveProperties;
import evvavik.pub.KD2206.PropertiesList;
import evvavik.pub.KD2206.SolveManchesterMethods;
import evvavik.pub.KD2206.TransferProtocol;
import evvavik.ui.measure.KdDttMeasure;

public class AudioRecTaskGrad extends AsyncTask<Void, AudioRecTaskGrad.AJTSTATUS, Void> {
    /**
     * Static cached pool shared by every instance, with each decode job on a pool thread, so
     * decodes of consecutive blocks may overlap and finish out of order.
     */
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    private final String TAG = AudioRecTaskGrad.class.getSimpleName();
    private final Context mContext;
    /**
     * Static flag set by doInBackground; onPostExecute checks it to decide whether the recorder
     * was started and so needs stop().
     */
    private static boolean Permission_RECORD_AUDIO = false;
    public static final int REQUEST_AUDIO_PERMISSION_CODE = 1;

    private final AudioManager mAudioManager;

    BufferedWriter bw;

    private final Messenger mActivityMessenger;
    private AudioRecord mInRec;
    /**
     * Read buffer reused on every loop pass; the next read overwrites it, which is why solve
     * clones it before queuing work.
     */
    private short[] mInBytes;
    private int mMaxPresureData;

    //audio
    private final int RECORDER_SAMPLERATE = 44100;
    /**
     * Channel configuration mask passed to both getMinBufferSize and the AudioRecord constructor,
     * so the buffer size matches the recorder's format.
     */
    private final int RECORDER_CHANNELS = 16;
    private final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private final ReadAudioDataInfo readAudioDataInfo = new ReadAudioDataInfo();
    private int mType;
    private int recLength = 0;
    private final int[] mRecTmpBuffer = new int[12];
    /**
     * One entry per SampleMode value in ordinal order, rebuilt on each onPreExecute.
     */
    private ArrayList<GradAudioInfo> gradAudioInfoList;
    /**
     * Written from pool threads in filterSignal and from headsetPlugStatusChanged, and read on
     * every loop pass to choose which decoders run; Default runs both.
     */
    private SampleMode sampleMode = SampleMode.Default;
    private final SolveManchesterMethods solveManchester = new SolveManchesterMethods();


    public AudioRecTaskGrad(Context context, Messenger messenger) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mActivityMessenger = messenger;
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute");

        // The recorder must exist before doInBackground, which reads its state; onPostExecute
        // releases it.
        RecAudioInit();

        // Shared loop flag: code that clears it ends the read loop after the block being read.
        ProductRef.m_keep_running = true;
        mMaxPresureData = 0;
        gradAudioInfoList = new ArrayList<>();
        for (int i = 0; i < SampleMode.values().length; i++) {
            gradAudioInfoList.add(new GradAudioInfo());
            gradAudioInfoList.get(i).sampleMode = SampleMode.values()[i];
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.i(TAG, "doInBackground");

        // Without RECORD_AUDIO the task asks the main activity for permission and this run ends
        // without recording.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Permission_RECORD_AUDIO = false;
            Log.d("WRITE_EXTERNAL_STORAGE", "未取得權限，向使用者要求允許權限");
            ActivityCompat.requestPermissions(EvvaVikActivity.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 300);
        } else {
            Permission_RECORD_AUDIO = true;
            Log.d("WRITE_EXTERNAL_STORAGE", "已有權限，可進行");
            Thread.currentThread().setName(TAG);
            // startRecording is called only on a recorder that initialized; otherwise the
            // recording-state check below reports a microphone failure.
            if (mInRec.getState() == AudioRecord.STATE_INITIALIZED)
                mInRec.startRecording();
            //check if record is ready
            if (mInRec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                // The activity gets MSG.AUDIO with obj 0 on failure and obj 1 on success, sent
                // only while ProductRef.isActRunning is set.
                ProductRef.m_keep_running = false;
                Log.d(TAG, "Can't open Mic");
                if (ProductRef.isActRunning)
                    sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 0));
            } else {
                if (ProductRef.isActRunning)
                    sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 1));

                while (ProductRef.m_keep_running) {
                    //read audio data to mInBytes
                    mInRec.read(mInBytes, 0, mInBytes.length);

                    // Default decodes the same block twice, NonAdapter first then Adapter; once
                    // Start is decoded, sampleMode narrows to a single decoder.
                    switch (sampleMode) {
                        case Adapter:
                            solve(mInBytes, PropertiesList.adapterProperties);
                            break;
                        case NonAdapter:
                            solve(mInBytes, PropertiesList.nonAdapterProperties);
                            break;
                        case Default:
                            solve(mInBytes, PropertiesList.nonAdapterProperties);
                            solve(mInBytes, PropertiesList.adapterProperties);
                            break;
                    }
                }
            }
        }

        return null;
    }

    private void solve(final short[] bytes, final KD2206SolveProperties properties) {
        // Copy taken because the queued job may run after the next read has overwritten the shared
        // buffer.
        final short[] samples = bytes.clone();
        FULL_TASK_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                solveMethod(samples, properties);
            }
        });
    }

    private void solveMethod(final short[] bytes, final KD2206SolveProperties properties) {
        CommandSignal commandSignal = getSignal(bytes, properties);
        // Any non-Default algorithm version is saved globally, even when the block holds no
        // command.
        if (commandSignal.getVersion() != AlgorithmVersion.Default) {
            ProductRef.KD2206FirmwareVersion = commandSignal.getVersion();
        }
        // Nothing means no command was found, so nothing is logged or forwarded.
        if (commandSignal.getCmd() == KD2206CMD.Nothing) {
            return;
        }
        Log.d("testOtherAlgorithm", "Signal type = " + commandSignal.getCmd());
        Log.d("testOtherAlgorithm", "Signal code = " + Helper.getHexStr(commandSignal.getSignalValue()));
        Log.d("testOtherAlgorithm", "Signal mode = " + properties.getMode());
        filterSignal(commandSignal.getCmd(), getReadData(commandSignal), properties);
    }

    private CommandSignal getSignal(final short[] bytes, final KD2206SolveProperties properties) {
        // The properties' mode picks the decoder by SampleMode ordinal; a mode other than Adapter
        // or NonAdapter throws.
        switch (properties.getMode()) {
            case Adapter:
                return solveManchester.getManchester(SampleMode.Adapter.ordinal()).solveKD2206(bytes, properties);
            case NonAdapter:
                return solveManchester.getManchester(SampleMode.NonAdapter.ordinal()).solveKD2206(bytes, properties);
            default:
                throw new IllegalStateException("Unexpected value: " + properties.getMode());
        }
    }

    private int[] getReadData(CommandSignal commandSignal) {
        // Payload is the protocol code for the command followed by the decoded signal bytes, each
        // byte converted to an int.
        return Helper.convertByteArrayToIntArray(Helper.mergeArray(new TransferProtocol().getCode(commandSignal.getCmd()), commandSignal.getSignalValue()));
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.i(TAG, "onPostExecute");

        // stop() runs only when permission was granted and the recorder initialized, but release
        // and nulling always run, so isRecStop then returns true.
        if (Permission_RECORD_AUDIO && mInRec.getState() == AudioRecord.STATE_INITIALIZED) {
            mInRec.stop();
        }
        mInRec.release();
        mInRec = null;
        mInBytes = null;
    }

    @Override
    protected void onProgressUpdate(AJTSTATUS... values) {

        super.onProgressUpdate(values);
        // Only the first status passed is handled.
        switch (values[0]) {
            case TOMEASURE:
                // Entering the measure screen from another screen clears every reading field
                // first, then sets refashScreen.
                if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                    ProductRef.Systolic = 0;
                    ProductRef.Diastolic = 0;
                    ProductRef.GET_TEMPER = false;
                    ProductRef.lowBettary = false;
                    ProductRef.value_pressure = 0;
                    ProductRef.RESULT_ID = 0;
                    ProductRef.INFO = 0;
                    ProductRef.cmdWait = 0;
                    ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                    ProductRef.refashScreen = true;
                }
                break;
            case TORESULT:
                // Outside the measure screen TORESULT only stops the command state; on it, a
                // result is saved with the current time, the screen switches to result, and after
                // a 500 ms pause the service is asked to speak the result.
                if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
                    ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                    break;
                }
                ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                SaveResult saveResult = new SaveResult(mContext);
                saveResult.withDate(new Date(System.currentTimeMillis()));
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                try {
                    SystemClock.sleep(500);
                    ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                    new SpeakVoice(mContext).send(SurfaceDrawActivity.mServiceMessenger, STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case MEASUREING:
                ProductRef.cmd_status = CMD_STATUS.AJT_READ_REALTIME_TEMP;
                break;
            case NONEWDATA:
                break;
        }
    }

    private void RecAudioInit() {
        // The minimum size for this format sizes both the recorder's internal buffer and the short
        // read buffer.
        int bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
        mInRec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING, bufferSize);
        mInBytes = new short[bufferSize];

        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(false);
    }

    private void sendMessageToActivity(Message message) {
        try {
            mActivityMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports stopped when the recorder has been released (null) or its recording state is
     * STOPPED.
     */
    public boolean isRecStop() {
        if (mInRec == null) {
            return true;
        }
        return mInRec.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED;
    }

    public static final String GRAD_REC_DATA = "recData";

    public void sentMessage(int[] readData) {
        Log.d("TestGradHP", "readData = " + Helper.getIntArrStr(readData));
        sendMessageToActivity(getMessage(readData));
    }

    private Message getMessage(int[] readData) {

        Message message = Message.obtain(null, MSG.ECODER.ordinal(), mType, 0);

        Bundle bundle = new Bundle();
        // The payload is always nine ints: a 12-element input keeps its first nine, and a
        // 5-element input gets four trailing zeros.
        int[] readDataTmp = new int[9];

        System.arraycopy(readData, 0, readDataTmp, 0, Math.min((readData).length, 9));

        bundle.putIntArray(GRAD_REC_DATA, readDataTmp.clone());
        message.setData(bundle);
        return message;
    }

    enum UIStatus {
        Start,
        Measuring,
        Result,
        Sleep
    }

    enum AJTSTATUS {
        TOMEASURE,
        TORESULT,
        MEASUREING,
        NONEWDATA
    }

    /**
     * Each listed command updates shared state and forwards readData to the activity; other
     * commands are dropped.
     */
    private void filterSignal(KD2206CMD cmd, int[] readData, KD2206SolveProperties properties) {
        switch (cmd) {
            case Start:
                // Handshake flags: Product sets WAIT50 to 1, and a later Start sets FIRST50 and
                // clears WAIT50.
                if (SharedPrefsUtil.WAIT50 == 1) {
                    SharedPrefsUtil.FIRST50 = 1;
                    SharedPrefsUtil.WAIT50 = 0;
                }
                ProductRef.deviceName = "KD-2206";
                // Locks decoding to the mode that produced Start, so the loop stops running the
                // other decoder.
                sampleMode = properties.getMode();
                Log.d(TAG, "0x50 Start");
                sentMessage(readData);
                break;
            case Measuring:
                Log.d(TAG, "0x53 Measuring");
                // The first Measuring packet seen off the measure screen starts DTT running mode
                // and switches to that screen.
                if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()
                        ) {
                    KdDttMeasure.setMode(KdDttMeasure.Mode.DTT_RUNNING, false);
                    ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                }
                sentMessage(readData);
                break;
            case Cooldown:
                Log.d(TAG, "0x51 Cool Down");
                sentMessage(readData);
                break;
            case Result2Bytes:
                Log.d(TAG, "0x52 Result");
                sentMessage(readData);
                break;
            case Error:
            case OldError:
                // The log reads readData[2], so the payload here needs at least three elements.
                Log.d(TAG, "0x55 Error" + readData[2]);
                sentMessage(readData);
                break;
            case Product:
                SharedPrefsUtil.FIRST54 = 0;
                SharedPrefsUtil.WAIT50 = 1;
                SharedPrefsUtil.FIND58 = 1;
                sentMessage(readData);
                Log.d(TAG, "0x58 Product");
                break;
            case Sleep:
                Log.d(TAG, "0x5f Sleep");
                sentMessage(readData);
                // The device name and CON are cleared after the Sleep payload is forwarded.
                ProductRef.deviceName = null;
                SharedPrefsUtil.CON = 0;
                break;
        }
    }

    /**
     * Passes the plug state on to the decoders; removal also resets to Default so both decoders
     * try the next device.
     */
    public void headsetPlugStatusChanged(boolean isHeadsetInserted) {
        solveManchester.headsetPlugStatusChanged(isHeadsetInserted);
        if (!isHeadsetInserted) {
            Log.d("testOtherAlgorithms", "head socket out - audio rec task grad");
            sampleMode = SampleMode.Default;
        }
    }
}
