/*
 * Records the microphone as 44.1 kHz mono 16-bit PCM on a background task and decodes data sent as
 * pulse widths in the audio signal. onPreExecute builds the AudioRecord and sets the shared
 * ProductRef.m_keep_running flag, doInBackground reads sample blocks until that flag is cleared,
 * and onPostExecute stops and releases the recorder. readAudioData measures runs of same-signed
 * samples and hands full cycles to decodeWave, which turns pulse widths into symbols that
 * recTempData or recTempDataDtt collect into frames sent to the activity through the Messenger.
 * ajtDemo and GradDemo decode pairs of half-bits into framed bytes and update shared ProductRef
 * and SharedPrefsUtil state, publishing statuses that onProgressUpdate handles on the UI thread.
 */
package evvavik.pub;

import android.Manifest;
import android.content.ContentValues;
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

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evvavik.CMD_STATUS;
import evvavik.DTYPE;
import evvavik.FRAME;
import evvavik.MSG;
import evvavik.PID;
import evvavik.RecFrameDtt;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.ui.measure.KdDttMeasure;

public class AudioRecTaskKI extends AsyncTask<Void, AudioRecTaskKI.AJTSTATUS, Void> {
    /**
     * The sample rate also goes to getMinBufferSize in RecAudioInit, so the buffer size always
     * matches the recorder format.
     */
    private static final int RECORDER_SAMPLERATE = 44100;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO; //(16)
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT; //(2)
    private static final String TAG = AudioRecTaskKI.class.getSimpleName();
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    public static final String ARG_REC_DATA = "recData";
    public static final int REQUEST_AUDIO_PERMISSION_CODE = 1;
    /**
     * Static, so every instance shares it; doInBackground sets it and onPostExecute reads it to
     * decide whether stop() may be called.
     */
    private static boolean Permission_RECORD_AUDIO = false;
    private Context mContext;
    private AudioManager mAudioManager;
    private AudioRecord mInRec;
    private Messenger mActivityMessenger;

    /**
     * Counts non-zero samples in the current same-sign run; it restarts at 1 when the polarity
     * flips after a run longer than 5 samples.
     */
    private int mByteCount = 0;
    private int mInBufSize;
    /**
     * Highest type-0 reading seen by recTempData; onPreExecute resets it to 0 for each run.
     */
    private int mMaxPresureData;
    private short[] mInBytes;
    /**
     * Type symbol of the frame being decoded; sentMessage and both frame decoders send it as arg1
     * of ECODER messages.
     */
    private int mType;
    private boolean isHigh; //whether the current run of samples is positive
    private boolean preStatus; //polarity of the previous run
    private int preCount; //sample count of the previous run
    /**
     * Widths of long runs (more than 36 samples) collected since the last short cycle; decodeWave
     * sums them and divides by a reference width.
     */
    private ArrayList<Short> recBuf = new ArrayList<>();
    /**
     * Position of the next symbol in the frame being built; 0 means no frame start has been seen
     * yet.
     */
    private int recLength = 0;
    /**
     * Symbols of the frame being assembled, indexed by recLength; 12 slots, which the DTT path
     * reads up to index 11.
     */
    private int[] mRecTmpBuffer = new int[12];
    public static final String GRAD_REC_DATA = "recData";
    /**
     * Time at which dataFormat first saw the same reading twice in a row; null whenever the
     * reading changes.
     */
    private Long startTime;

    /**
     * Milliseconds a reading must stay unchanged before dataFormat publishes TORESULT; dataFormat
     * sets it to 4000, 8000 or 16000 from the kdbalance preference and leaves it unchanged for any
     * other preference value.
     */
    private long timeDuration = 4;


    /**
     * Only stores the context and the messenger and looks up the audio service; the recorder
     * itself is created later in onPreExecute.
     */
    public AudioRecTaskKI(Context context, Messenger messenger) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mActivityMessenger = messenger;
    }

    /**
     * Runs on the UI thread before doInBackground, so mInRec and mInBytes exist before the read
     * loop touches them, and the keep-running flag is set before the loop tests it.
     */
    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute");
        RecAudioInit();
        ProductRef.m_keep_running = true;
        mMaxPresureData = 0;
    }

    /**
     * Without RECORD_AUDIO permission this only asks the main activity for it (request code 300)
     * and returns, so nothing is recorded in that run; recording happens only when permission is
     * already granted at start.
     */
    @Override
    protected Void doInBackground(Void... params) {
        Log.i(TAG, "doInBackground");
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Permission_RECORD_AUDIO = false;
            Log.d("WRITE_EXTERNAL_STORAGE", "未取得權限，向使用者要求允許權限");
            ActivityCompat.requestPermissions(EvvaVikActivity.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 300);
        }else{
            Permission_RECORD_AUDIO = true;
            Log.d("WRITE_EXTERNAL_STORAGE", "已有權限，可進行");

            // Names the worker thread after the class so its log lines and thread dumps can be
            // told apart.
            Thread.currentThread().setName(TAG);
            // startRecording is only called on a recorder that initialized; otherwise the
            // recording-state check below fails and the activity is told the microphone could not
            // open.
            if (mInRec.getState() == AudioRecord.STATE_INITIALIZED) {
                mInRec.startRecording();
            }

            if (mInRec.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                if (ProductRef.isActRunning) {
                    // The Integer in obj tells the activity whether the microphone opened: 1 here,
                    // 0 in the failure branch below.
                    Message msg = Message.obtain(null, MSG.AUDIO.ordinal(), Integer.valueOf(1));
                    sendMessageToActivity(msg);
                }
                // The loop ends only when some code clears ProductRef.m_keep_running; each pass
                // blocks in read until a block of samples is available.
                while (ProductRef.m_keep_running) {
                    mInRec.read(mInBytes, 0, mInBytes.length);
                    // Blocks are read for every product so the microphone keeps draining, but they
                    // are decoded only when the selected product is KI.
                    if (PID.values()[ProductRef.select_type] == PID.KI) {
                        readAudioData(mInBytes);
                    }
                }
            } else {
                // Clearing the shared flag lets other code see that no recording is running, since
                // the loop was never entered.
                ProductRef.m_keep_running = false;
                Log.d(TAG, "Can't open Mic");
                if (ProductRef.isActRunning) {
                    Message msg = Message.obtain(null, MSG.AUDIO.ordinal(), Integer.valueOf(0));
                    sendMessageToActivity(msg);
                }
            }
        }

        return null;
    }

    /**
     * Runs on the UI thread once doInBackground returns; stop() is skipped when permission was
     * missing, because recording never started, but the recorder is always released and the fields
     * are nulled so isRecStop reports true.
     */
    @Override
    protected void onPostExecute(Void result) {
        Log.i(TAG, "onPostExecute");
        if(Permission_RECORD_AUDIO && mInRec.getState() == AudioRecord.STATE_INITIALIZED){
            mInRec.stop();
        }
        mInRec.release();
        mInRec = null;
        mInBytes = null;
    }

    /**
     * Runs on the UI thread with the statuses that checkCommandResponse and dataFormat publish
     * from the audio thread, so the shared ProductRef screen and command fields change here.
     */
    @Override
    protected void onProgressUpdate(AJTSTATUS... values) {
        super.onProgressUpdate(values);

        switch (values[0]) {
            // Measurement fields are cleared only when leaving another screen, so repeated
            // TOMEASURE statuses during a measurement do not wipe the current reading.
            case TOMEASURE: {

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
            }
            // From the measure screen this saves a result stamped with the current time, switches
            // to the result screen and, after a 500 ms pause on the UI thread, asks the service to
            // speak the result; on any other screen it only sets the stop command.
            case TORESULT: {
                if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                    ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                    SaveResult saveResult = new SaveResult(mContext);
                    saveResult.withDate(new Date(System.currentTimeMillis()));
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();

                    try {
                        SystemClock.sleep(500);
                        ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                        SpeakVoice speakVoice = new SpeakVoice(mContext);
                        speakVoice.send(SurfaceDrawActivity.mServiceMessenger, STATUS.VOICE_RESULT);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {

                    ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                }
                break;
            }

            // Keeps the device polled for real-time readings while measuring; NONEWDATA has no
            // case here, so publishing it does nothing.
            case MEASUREING: {
                ProductRef.cmd_status = CMD_STATUS.AJT_READ_REALTIME_TEMP;
            }
        }
    }

    /**
     * Sizes the recorder buffer from the platform minimum: below 17600 bytes it is fixed at 35200,
     * otherwise doubled, e.g. a minimum of 3584 gives 35200 and a minimum of 20000 gives 40000.
     */
    private void RecAudioInit() {
        mInBufSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING);
        if (mInBufSize < 17600) {
            mInBufSize = 35200;
        } else {
            mInBufSize *= 2;
        }
        mInRec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                RECORDER_SAMPLERATE,
                RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING, mInBufSize);
        // The sample array has as many shorts as the buffer has bytes, and the read loop asks for
        // its full length each time.
        mInBytes = new short[mInBufSize];

        // Normal mode with the speakerphone off sets the audio routing before recording begins.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(false);
    }


    /**
     * Splits the signal into runs of same-signed samples; zero samples are skipped entirely, and a
     * sign flip ends a run only once that run exceeds 5 samples, so shorter glitches are counted
     * into the current run. decodeWave runs only when the previous run had the opposite polarity,
     * with preCount holding the previous run length and mByteCount the one just ended.
     */
    private synchronized void readAudioData(short[] sData) {
        for (int i = 0; i < sData.length; ++i) {
            // Checking the flag per sample lets a stop request end decoding in the middle of a
            // block.
            if (!ProductRef.m_keep_running) {
                break;
            }

            if (sData[i] == 0) {
                continue;
            }

            mByteCount++;
            if (sData[i] > 0) {
                if ((!isHigh) && (mByteCount > 5)) {
                    if (preStatus) {
                        decodeWave();
                    }
                    // The finished run becomes the previous run and the new run starts at 1,
                    // counting the sample that flipped the sign.
                    preCount = mByteCount;
                    mByteCount = 1;
                    preStatus = isHigh;
                }
                isHigh = true;
            } else if (sData[i] < 0) {
                if ((isHigh) && (mByteCount > 5)) {
                    if (!preStatus) {
                        decodeWave();
                    }
                    preCount = mByteCount;
                    mByteCount = 1;
                    preStatus = isHigh;
                }
                isHigh = false;
            }


        }


    }


    /**
     * Entry buffer shared by two decoders: ajtDemo stores up to 500 half-bits in it, while
     * GradDemo keeps only the few half-bits still waiting to be paired.
     */
    private int[] dataArray = new int[500];
    /**
     * Holds the run count at the time each ajtDemo entry was stored, parallel to dataArray.
     */
    private int[] positionArray = new int[500];
    private int dataCount = 0;

    private int sample = 0;
    private int lastSample = 0;
    /**
     * Number of half-bits waiting in dataArray for GradDemo.
     */
    int grad;
    /**
     * Count of decoded bits in finalDataArray; GradDemo builds a byte once it reaches 8, and
     * getGradSampleLength reads it.
     */
    private int finalArrayPosition = 0;
    private int oriPosition = 0;
    private int iCount = 0;

    private int step = 0;

    /**
     * Previous reading from dataFormat, used to detect a value that stays the same.
     */
    private int lastValue = 0;

    int[] finalArray = new int[9];
    int fail = 0;
    /**
     * Decoded bits; ajtDemo writes 3 for a pair whose two half-bits are equal, and the array is
     * filled with -1 before each frame search.
     */
    private int[] finalDataArray = new int[50];
    /**
     * The 33 bits after the 11-bit preamble, checked as three 11-bit groups.
     */
    private int[] frameBits = new int[33];

    /**
     * Run counter shared by ajtDemo, GradDemo and both length classifiers.
     */
    private int countTwenty = 0;
    /**
     * Samples whose magnitude is below MEMORYRANGE are ignored; the rest are negative (1) or
     * positive (0). At each sign change the finished run is classed by getSampleLength and one or
     * two entries are stored, holding the value of the sample that ended the run, which is the
     * opposite of the run's own sign.
     */
    private void ajtDemo(short[] sData, int MEMORYRANGE) {


        for (int i = 0; i < sData.length; i++) {
            if (Math.abs(sData[i]) >= MEMORYRANGE) {

                if (sData[i] < 0) {
                    sample = 1;
                } else {
                    sample = 0;
                }


                if (sample == lastSample) {
                    countTwenty += 1;
                } else {
                    lastSample = sample;
                    // getSampleLength also logs, so calling it twice here logs each change twice.
                    if (getSampleLength() == 2) {

                        // The limit is 499 rather than 500 because two entries are written, so the
                        // second one lands at index 499 at most.
                        if (dataCount < 499) {
                            if (sample == 0) {
                                positionArray[dataCount] = countTwenty;
                                dataArray[dataCount++] = 0;
                                positionArray[dataCount] = countTwenty;
                                dataArray[dataCount++] = 0;
                            } else {
                                positionArray[dataCount] = countTwenty;
                                dataArray[dataCount++] = 1;
                                positionArray[dataCount] = countTwenty;
                                dataArray[dataCount++] = 1;
                            }
                        }

                    } else if (getSampleLength() == 1) {

                        if (dataCount < 500) {
                            if (sample == 0) {
                                positionArray[dataCount] = countTwenty;
                                dataArray[dataCount++] = 0;
                            } else {
                                positionArray[dataCount] = countTwenty;
                                dataArray[dataCount++] = 1;
                            }
                        }
                    }

                    // Restarting at 0 rather than 1 leaves the flipping sample uncounted, so
                    // countTwenty is one less than the run's sample count.
                    countTwenty = 0;
                }
            }
        }


        // Below 95 entries the block keeps accumulating across calls; once there are enough, one
        // search runs and the buffer is cleared afterwards whether or not a frame was found.
        if(dataCount<95) return;

        //找到起始點
        iCount = 0;
        finalArrayPosition = 0;

        Arrays.fill(finalDataArray, -1);

        int targetNumber = 11;
        int compareValueStart = 1;
        int compareValueEnd = 0;

        // A frame starts where 11 pairs of (1,0) fill entries j to j+21 and entry j+22 is 0; the
        // bound dataCount-33 keeps j+22 inside the filled region.
        for (int j = 0; j < dataCount-33; j++) {

            for (int count = 0; count < targetNumber; count++) {
                if (dataArray[j+count*2] == compareValueStart&&dataArray[j+count*2+1]==compareValueEnd) {
                    iCount++;
                } else {
                    iCount = 0;
                    break;
                }
            }

            Log.i("pop", "count:"+iCount+" dataarray:"+dataArray[j+22]);


            if (iCount == targetNumber&&dataArray[j+22]==0) {
                oriPosition = j;
                // Pairs are turned into bits from the start of the preamble, so
                // finalDataArray[0..10] hold the preamble and at most 50 bits are produced.
                while (finalArrayPosition < finalDataArray.length && oriPosition < dataArray.length-1) {//如果存在連續次資料值都為1或都為0，則代表這兩個取樣是相同的
                    if (dataArray[oriPosition] == dataArray[oriPosition + 1]) {//相鄰兩個取樣若相同 則finalDataArray返回3 代表Invalid sample
                        finalDataArray[finalArrayPosition++] = 3;//表示Invalid sample

                    } else {//將兩個取樣轉換為一個有效取樣 (01->0; 10->1)

                        finalDataArray[finalArrayPosition++] = dataArray[oriPosition];

                    }
                    oriPosition += 2;

                }

                int iDataCount=11;
                // Skips the 11 preamble bits and copies the next 33 bits into frameBits.
                System.arraycopy(finalDataArray,iDataCount,frameBits,0,frameBits.length);

                Log.i("robsunRec", "final: "+Arrays.toString(finalDataArray));

                Log.i("rob456", "Max j: "+dataCount);
                // dataFormat runs only when all three groups pass the framing and parity check,
                // checkCommandResponse returns true and the command state is real-time reading.
                if(checkChenBoData(frameBits)&&checkCommandResponse(frameBits)&& ProductRef.cmd_status==CMD_STATUS.AJT_READ_REALTIME_TEMP) {
                    dataFormat(frameBits);
                }

                // Only the first matching preamble in the buffer is decoded.
                break;

            }

        }
        Arrays.fill(dataArray, -1);

        dataCount=0;

    }


    /**
     * Builds nibbles from fixed bit positions: i1 and i2 read bits 30..27 and 26..23 with the
     * highest bit first, while i3 to i6 read groups with the lowest bit first. type joins i1 and
     * i2 into one byte, and response adds two bytes, e.g. i3=9 and the rest 0 give 144, shown as
     * 90. Returns true only when response matches neither text, and false in every branch that
     * handles a 90 response.
     */
    private boolean checkCommandResponse(int[] finalstring){
        int i1=finalstring[30]*8+finalstring[29]*4+finalstring[28]*2+finalstring[27];
        int i2=finalstring[26]*8+finalstring[25]*4+finalstring[24]*2+finalstring[23];
        int i3=finalstring[16]+finalstring[17]*2+finalstring[18]*4+finalstring[19]*8;
        int i4=finalstring[12]+finalstring[13]*2+finalstring[14]*4+finalstring[15]*8;
        int i5=finalstring[5]+finalstring[6]*2+finalstring[7]*4+finalstring[8]*8;
        int i6=finalstring[1]+finalstring[2]*2+finalstring[3]*4+finalstring[4]*8;

        int type=i1*16+i2;
        int response=i3*16+i4+i5*16+i6;

        if(Integer.toHexString(response).equals("90")) {
            Log.i("cmd", "type:"+Integer.toHexString(type));
            Log.i("cmd", "response:"+Integer.toHexString(response));
            // The switch compares the lowercase hex text from Integer.toHexString, e.g. type 160
            // gives a0.
            switch (Integer.toHexString(type)) {
                case "00":
                    Log.i("cmd", "cmd0");
                    break;
                case "a0":{

                    // Switches to real-time reading, pauses the audio thread for 500 ms and asks
                    // the UI thread to show the measure screen.
                    ProductRef.cmd_status = CMD_STATUS.AJT_READ_REALTIME_TEMP;
                    SystemClock.sleep(500);
                    publishProgress(AJTSTATUS.TOMEASURE);
                    return false;
                }
                case "a1":
                    ProductRef.cmd_status = CMD_STATUS.IDEL;

                    break;
                case "a2":
                case "a3":
                    // The same reply type maps to start on the measure screen and to stop
                    // everywhere else.
                    if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                        ProductRef.cmd_status = CMD_STATUS.AJT_START;
                    }else{
                        ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                    }

                    break;
                case "a4":
                case "a5":
                case "a6":
                    // The unit command follows the current ProductRef.Scale flag, which dataFormat
                    // sets from bit 24.
                    if (ProductRef.Scale) {
                        ProductRef.cmd_status = CMD_STATUS.AJT_UNITC;
                    } else {
                        ProductRef.cmd_status = CMD_STATUS.AJT_UNITF;
                    }
                    break;

                case "a7":

                    break;

                case "a8":

                    break;

                case "a9":
                    break;

                case "aa":

                    break;


                default:
                    Log.i("robsuncmd", "0type:"+Integer.toHexString(type));
                    return false;
            }


            return false;
        }else if(Integer.toHexString(response).equals("6a82")) {

            Log.i("cmd", "response:"+Integer.toHexString(response));
            Log.i("cmd", "type:"+Integer.toHexString(type)+ " fail");

            return false;
        }

        return true;
    }

    /**
     * Converts a checked frame into a reading and decides when it is final.
     */
    private void dataFormat(int[] finalstring){

        // The kdbalance preference picks how long a reading must stay unchanged: 0 gives 4000 ms,
        // 1 gives 8000 ms, 2 gives 16000 ms.
        switch(SharedPrefsUtil.getValue(mContext, "kdbalance", 0)) {
            case 0:
                timeDuration = 4000;
                break;
            case 1:
                timeDuration = 8000;
                break;
            case 2:
                timeDuration = 16000;
                break;

        }
        Log.i("rob456", "Data:"+Arrays.toString(finalstring));

        // Each digit is a nibble read lowest bit first; bit 23 adds 1000, e.g. tens=3, ones=6,
        // tenths=5 and bit 23 = 0 give 365.
        int tens=finalstring[16]+finalstring[17]*2+finalstring[18]*4+finalstring[19]*8;
        int ones=finalstring[12]+finalstring[13]*2+finalstring[14]*4+finalstring[15]*8;
        int tenths=finalstring[5]+finalstring[6]*2+finalstring[7]*4+finalstring[8]*8;

        int readData=tenths+ones*10+tens*100+finalstring[23]*1000;

        int i5=finalstring[30];
        int i6=finalstring[29];
        int i7=finalstring[28];
        int i8=finalstring[27];
        int i9=finalstring[26];
        int i10=finalstring[25];
        int i11=finalstring[24];
        int i12=finalstring[23];

        Log.i("cmd", "data:"+i5+i6+i7+i8+i9+i10+i11+i12);


        // The first repeat starts the timer; later repeats publish TORESULT once the elapsed time
        // passes timeDuration, and they keep publishing it on every repeat until the value
        // changes. With kdbalance 1, a value first repeated at t triggers TORESULT on any repeat
        // after t + 8000 ms.
        if(lastValue==readData&&startTime==null) {
            startTime = System.currentTimeMillis();
        }else if(lastValue==readData&&System.currentTimeMillis()>startTime+timeDuration) {
            publishProgress(AJTSTATUS.TORESULT);
        }

        if(lastValue!=readData) {
            startTime=null;
        }

        // Readings of 708 and 1708 are skipped entirely: they do not update lastValue or any
        // ProductRef field.
        if(!(readData==708||readData==1708)) {
            Log.i("rob789", "value: "+readData+"    10:"+tens+" dig:"+ones+" dec:"+tenths+" scale:"+finalstring[24]);
            lastValue=readData;

            // Bit 24 picks which unit the reading is in: 1 stores it as Systolic and its TempC2F
            // conversion as Diastolic, 0 does the reverse with TempF2C; the unit is saved under
            // kdunit.
            if(finalstring[24]==1) {
                ProductRef.Scale = true;
                ProductRef.Systolic = readData;
                ProductRef.Diastolic = KdFunc.TempC2F(readData);
            }else{
                ProductRef.Scale = false;
                ProductRef.Diastolic = readData;
                ProductRef.Systolic = KdFunc.TempF2C(readData);
            }
            SharedPrefsUtil.putValue(mContext,"kdunit", ProductRef.Scale);
            if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                publishProgress(AJTSTATUS.MEASUREING);
            }
            Log.i("cmd", "finish:"+finalstring[26]);
            Log.i("cmd", "finish:"+Arrays.toString(finalstring));
            // Bit 26 set publishes TORESULT at once, without waiting for the value to stay stable.
            if(finalstring[26]==1) {
                publishProgress(AJTSTATUS.TORESULT);
            }


        }


    }


    /**
     * Checks each 11-bit group as start bit 0, eight data bits, a parity bit and stop bit 1,
     * logging every failure; rob.length/11 gives 3 groups for the 33-bit frame. Parity is even:
     * data bits 1,0,1,1,0,0,0,0 add up to 3, so tp[9] must be 1.
     */
    private boolean checkChenBoData(int[] rob) {
        boolean isNoError = true;
        int[] tp = new int[11];

        for(int i=0;i<rob.length/11;i++) {
            System.arraycopy(rob, i*11, tp, 0, 11);
            if(tp[0]!=0) {
                Log.i("BR789", String.format("error %d start is not 0", i));
                isNoError = false;

            }
            if(tp[10]!=1) {
                Log.i("BR789", String.format("error %d end is not 1", i));
                isNoError = false;

            }
            if(tp[9]!=(tp[1]+tp[2]+tp[3]+tp[4]+tp[5]+tp[6]+tp[7]+tp[8])%2) {
                Log.i("BR789", String.format("error %d checkSum is not %d", i, tp[9]==1?0:1));
                isNoError = false;

            }

        }

        return isNoError;
    }

    /**
     * Classes the finished run by countTwenty: from MEMORYRANGE3 up to (not including) MEMORYRANGE
     * gives 1 half-bit, from MEMORYRANGE to 18 gives 2, and 19 to 25 gives 3. Longer runs either
     * force a 1 and reset the run state (one model, grad 0) or, at the start of a byte, clear grad
     * and return 0. GradDemo calls this again in each branch of its chain, so these resets change
     * what the later calls see.
     */
    private int getGradSampleLength(){

        if (countTwenty >= SharedPrefsUtil.MEMORYRANGE3 && countTwenty < SharedPrefsUtil.MEMORYRANGE) {
            return 1;
        } else if (countTwenty >= SharedPrefsUtil.MEMORYRANGE && countTwenty <= 0x12) {
            return 2;
        } else if (countTwenty > 0x12 && countTwenty <= 0x19) {
            return 3;
        } else if (countTwenty > 0x19 && grad == 0 && SharedPrefsUtil.PHONENAME.equals("SMG")) {
            sample = 1;
            isException = false;
            lastSample = 0;
            countTwenty = 0;
            return 1;
        } else if ( countTwenty > 0x19 && sample == 0 && finalArrayPosition == 0) {
            grad = 0;
            isException = false;
            lastSample = 0;
            countTwenty = 0;
        }
        return 0;
    }


    /**
     * Set after each completed byte so that the next half-bits can drop a leading 0 and realign
     * the pairs.
     */
    Boolean isException = false;
    int hiBit = 0;
    /**
     * Last two kept samples of the first model-specific slicer, used to follow the signal's peak
     * in hiBit.
     */
    int[] saveBitCount = new int[2];
    int bitCount = 0;
    int firstLow = 0;

    /**
     * Turns samples into polarity with slicing that depends on SharedPrefsUtil.PHONENAME, then on
     * each polarity change stores one to three half-bits of that value. Pairs become bits (1,0
     * gives 0, 0,1 gives 1), eight bits become a byte in readData, and the first byte of a record
     * sets how many bytes it needs before the record is processed and all state is reset.
     */
    private void GradDemo(short[] sData, int MEMORYRANGE) {

        for (int i = 0 ; i < sData.length; i++) {
            switch(SharedPrefsUtil.PHONENAME) {
                case "SM-C900Y":
                    // This model ignores samples below 600 in magnitude; a first sample above
                    // 28000 before any byte starts a counter that moves the threshold from 5000 to
                    // -5000 (counts 46..79), -10000 (80..109) and 0 (110 onward); once a byte
                    // exists the threshold is 0.
                    if(Math.abs(sData[i]) >= 600) {
                        if(readDataindex==0 && sData[i] > 28000 && start==0)start=1;
                        if(readDataindex!=0) {
                            start = 0;
                            lineC9Y=0;
                        }
                        if(start==1) {
                            lineCount++;
                            if (lineCount >= 46&&lineCount<80) {
                                lineC9Y = -5000;
                            }
                            if (lineCount >= 80&&lineCount<110) {
                                lineC9Y = -10000;
                            }
                            if (lineCount >= 110) {
                                lineC9Y = 0;

                            }


                        }
                        if(sData[i]<lineC9Y) sample = 1;
                        else sample=0;


                    }
                    else continue;


                    break;
                case "SMG":
                    if(Math.abs(sData[i]) >= 50) {

                        // Until two bytes are read, polarity follows swings of more than 16000
                        // away from the tracked peak hiBit rather than the sign; after that the
                        // plain sign is used.
                        if(readDataindex<=1) {
                            if (bitCount >= 2) {
                                bitCount = 1;
                                saveBitCount[0] = saveBitCount[bitCount];
                            }
                            saveBitCount[bitCount++] = sData[i];
                            if (bitCount >= 2 && hiBit < saveBitCount[bitCount - 1] && sample == 0) {
                                hiBit = saveBitCount[bitCount - 1];
                            }
                            if (bitCount >= 2 && saveBitCount[bitCount - 1] < hiBit && sample ==1) {
                                hiBit = saveBitCount[bitCount - 1];
                            }

                            if (hiBit > saveBitCount[bitCount - 1] + 16000 && sample == 0) sample = 1;
                            if (hiBit < saveBitCount[bitCount - 1] - 16000 && sample == 1) sample = 0;
                        }
                        else {
                            bitCount = 0;
                            if(sData[i] < 0) sample = 1;
                            else sample = 0;
                        }


                    }
                    else continue;


                    break;
                case "HTC_U-1u":
                    // This model also changes the global MEMORYRANGE to 10. Samples strictly
                    // between -150 and 150 are skipped, and the rest are sliced at 12000, e.g.
                    // 8000 gives 1 and 13000 gives 0.
                    SharedPrefsUtil.MEMORYRANGE = 10;
                    if(sData[i]-12000<-11850&&sData[i]-12000>-12150) continue;
                    if(sData[i]-12000 < 0) sample = 1;
                    else sample = 0;
                    break;

                default:
                    if(Math.abs(sData[i]) >= MEMORYRANGE) {
                        if (sData[i] < 0) sample = 1;
                        else sample = 0;

                    } else continue;


                    break;

            }

            if (sample != lastSample) {
                lastSample = sample;
                if(getGradSampleLength()==1) {
                    if(grad<0) grad=0;
                    dataArray[grad++] = sample;
                }else if(getGradSampleLength()==2) {
                    if(grad<0) grad=0;
                    dataArray[grad++] = sample;
                    dataArray[grad++] = sample;
                }
                else if(getGradSampleLength()==3) {
                    if(grad<0) grad=0;
                    dataArray[grad++] = sample;
                    dataArray[grad++] = sample;
                    dataArray[grad++] = sample;

                }

                // After a completed byte, a leading 0 is dropped by shifting the first four
                // entries left by one.
                if(isException) {
                    isException = false;
                    if(dataArray[0]==0) {
                        dataArray[0]= dataArray[1];
                        dataArray[1]= dataArray[2];
                        dataArray[2]= dataArray[3];
                        grad -= 1;
                    }
                }

                // Two equal leading half-bits cannot form a valid pair, so one is dropped to
                // realign the pairing.
                if(grad>=2&& dataArray[0]==dataArray[1]) {
                    dataArray[0]= dataArray[1];
                    dataArray[1]= dataArray[2];
                    dataArray[2]= dataArray[3];
                    grad -= 1;
                }


                //一次兩個char
                if(grad>=2 && dataArray[0] == 1 && dataArray[1] == 0) {//表示當次的tempChar是0

                    finalDataArray[finalArrayPosition++]=0;

                }
                else if(grad>=2 && dataArray[0] == 0 && dataArray[1] == 1) {//表示當次的tempChar是1

                    finalDataArray[finalArrayPosition++]=1;

                }
                // A pair is used up after it is checked, whether or not it formed a valid bit, and
                // the next two entries move to the front.
                if(grad>=2){
                    dataArray[0]=dataArray[2];
                    dataArray[1]=dataArray[3];
                    grad-=2;

                }

                if(finalArrayPosition>=8) {
                    isException=true;
                    System.out.println(finalDataArray[0]+" "+finalDataArray[1]+" "+finalDataArray[2]+" "+finalDataArray[3]+" "+finalDataArray[4]+" "+finalDataArray[5] +" "+finalDataArray[6]+" "+finalDataArray[7]);

                    // Builds the byte with the highest bit first, e.g. bits 0,1,0,1,0,0,1,0 give
                    // 0x52.
                    readData[readDataindex++]=(finalDataArray[0]*8) + (finalDataArray[1]*4) + (finalDataArray[2]*2) + finalDataArray[3];
                    readData[readDataindex-1]=readData[readDataindex-1]*16 + (finalDataArray[4]*8) + (finalDataArray[5]*4) + (finalDataArray[6]*2) + finalDataArray[7];

                    // The switch always looks at the first byte of the record, so it runs again
                    // after every new byte and calls sentMessage each time; length is the index
                    // that, once passed, completes the record, e.g. 3 means 4 bytes.
                    switch (Integer.toHexString(readData[0])) {
                        case "54":
                            if(readData[3]==0)
                                SharedPrefsUtil.FIRST54 = 1;
                            sentMessage();
                            if(readData[2]!=0&&readData[2]<10)
                            {
                                allMemory = readData[2];
                                SharedPrefsUtil.ALLMEMORY = allMemory;
                                System.out.println("mm "+allMemory);
                            }
                            if((ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal() || ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal()) &&readData[3]==1)
                                SharedPrefsUtil.MEMORYFILELENGHT = 4;

                            Log.d(TAG, "0x54 Setting");
                            length = 3;
                            break;
                        case "51":
                            if(true) {
                                Log.d(TAG, "0x51 Cool Down");
                                sentMessage();
                                length = 1;
                            }
                            break;
                        case "52":
                            Log.d(TAG,"0x52 Result");
                            sentMessage();
                            length = 3;
                            break;
                        case "50":
                        case "57":
                            if(SharedPrefsUtil.WAIT50==1) {
                                SharedPrefsUtil.FIRST50 = 1;
                                SharedPrefsUtil.WAIT50 = 0;
                            }
                            Log.d(TAG, "0x50 Start");
                            sentMessage();
                            length = 1;
                            break;
                        case "53":
                            if(ProductRef.screen_type!= SCREEN_TYPE.MEASURE.ordinal()) {
                                KdDttMeasure.setMode(KdDttMeasure.Mode.DTT_RUNNING, false);
                                ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                            }
                            sentMessage();
                            length = 1;
                            break;
                        case "55":
                            Log.d(TAG,"0x55 Error code");
                            sentMessage();
                            length = 3;
                            break;
                        case "56":
                            Log.d(TAG,"0x56 Error code");
                            length = 8;
                            if(readData[1]!=7) {
                                int data = readData[2];
                                int xx = SharedPrefsUtil.ALLMEMORY;
                            }

                            break;
                        case "5f":
                            Log.d(TAG, "0x5f Sleep");
                            sentMessage();
                            ProductRef.deviceName = null;
                            SharedPrefsUtil.CON = 0;
                            length = 1;
                            break;
                        case "58":
                        case "ac":
                        case "5b":
                            SharedPrefsUtil.FIRST54 = 0;
                            SharedPrefsUtil.WAIT50 = 1;
                            SharedPrefsUtil.FIND58 = 1;
                            ProductRef.deviceName = "KD-2206";
                            sentMessage();
                            length = 3;
                            Log.d(TAG,"0x58");
                            break;
                        default:
                            // An unknown first byte is discarded by moving the index back, so
                            // decoding waits for a known header.
                            readDataindex--;
                            break;
                    }


                    if (readDataindex > length) {
                        Log.d(TAG, "syssaveData :" + readData[0] + " " + readData[1] + " " + readData[2] + " " + readData[3]+ " " + readData[4] + " " + readData[5] + " " + readData[6] + " " + readData[7] + " " +readData[8] + " " + readData[9]);

                        // On the history screen, a 0x52 record is stored in saveData and y becomes
                        // 1; a following 0x56 record with a valid slot in byte 2 pairs it with
                        // that slot in save52 and save56 and sets y to 2.
                        if (ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal() && readData[0] == 0x52){
                            for (int i2=0;i2<4;i2++) {
                                saveData[catchcount][i2] = readData[i2];
                            }
                            y = 1;
                            catchcount++;
                        } if (ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal() && readData[0] == 0x56  && y == 2) {
                            catchcount++;
                        } if (ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal() && readData[0] == 0x56 && readData[3]<10 && readData[4]<13 && y == 1) {
                            if (readData[2] < 10) {
                                for (int i2 = 0; i2 < 9; i2++) {
                                    save56[readData[2]][i2] = readData[i2];
                                    save52[readData[2]][i2] = saveData[catchcount-1][i2];
                                }

                                memoryLost[readData[2]] = 1;
                                SharedPrefsUtil.LOSTMEMORY[readData[2]] = 0;
                                SharedPrefsUtil.READDTT++;
                            }
                            y = 2;
                        }
                        // A 0x50 record with byte 1 equal to 0 ends a history read: slots
                        // 1..allMemory that were not received are written to LOSTMEMORY, and each
                        // received one is turned into a reading and saved.
                        if (readData[0] == 0x50 && readData[1] == 0) {
                            for (int memoryIndex = 0; memoryIndex < allMemory; memoryIndex ++) {


                                if (y != 0 && memoryLost[memoryIndex + 1] == 0 && SharedPrefsUtil.READBACKLOST == 0) {
                                    System.out.println("LOST:" + (memoryIndex + 1));
                                    SharedPrefsUtil.LOSTMEMORY[memoryIndex] = (memoryIndex+1);

                                }
                                if (y != 0 && memoryLost[memoryIndex + 1] == 1) {
                                    System.out.println("memoryLost[X]: " + (memoryIndex+1) + " " + save52[memoryIndex + 1][0] + "-" + save52[memoryIndex + 1][1]+ "-" + save52[memoryIndex + 1][2]+ "-" + save52[memoryIndex + 1][3]);
                                    // Bytes 3 and 2 are joined as hex text and parsed back,
                                    // padding byte 2 to two digits, e.g. 0x0E and 0x45 give e45 =
                                    // 3653, and 0x0E with 0x05 give e05 = 3589.
                                    String temperature = "" + Integer.toHexString(save52[memoryIndex + 1][3]) + Integer.toHexString(save52[memoryIndex + 1][2]);
                                    if (save52[memoryIndex + 1][2] < 16) {
                                        temperature = Integer.toHexString(save52[memoryIndex + 1][3]) + "0" + Integer.toHexString(save52[memoryIndex + 1][2]);
                                    }
                                    int value = Integer.parseInt(temperature, 16);
                                    int otherUnitTemp;
                                    int digit;
                                    int ten;
                                    int one;
                                    if (ProductRef.Scale) {
                                        // For value 3653: 3653*9/5 + 3200 = 9775, rounded to 978
                                        // as the other unit, while the digits 3, 6, 5 stay as they
                                        // are because the last digit 3 is below 5.
                                        int fahrenheit = value * 9 / 5 + 3200;
                                        otherUnitTemp = fahrenheit % 10 < 5 ? fahrenheit / 10 : fahrenheit / 10 + 1;
                                        digit = value / 1000;
                                        ten = value % 1000 / 100;
                                        one = value % 100 / 10;
                                        // round the last digit away
                                        if (value % 10 >= 5) {
                                            one += 1;
                                            if (one == 10) {
                                                one = 0;
                                                ten += 1;
                                                if (ten == 10) {
                                                    ten = 0;
                                                    digit += 1;
                                                }
                                            }
                                        }
                                    } else {
                                        otherUnitTemp = value % 10 < 5 ? value / 10 : (value / 10) + 1;
                                        int fahrenheit = value * 9 / 5 + 3200;
                                        digit = fahrenheit / 1000;
                                        ten = fahrenheit % 1000 / 100;
                                        one = fahrenheit % 100 / 10;
                                        // round the last digit away
                                        if (fahrenheit % 10 >= 5) {
                                            one += 1;
                                            if (one == 10) {
                                                one = 0;
                                                ten += 1;
                                                if (ten == 10) {
                                                    ten = 0;
                                                    digit += 1;
                                                }
                                            }
                                        }
                                    }


                                    // Code 20 has no table entry and adds nothing, so the text is
                                    // just the three digits, e.g. 365; the regex rejects any digit
                                    // that mapped to a letter or to nothing.
                                    String lcdText = getLcdStr(digit, ten, one, 20);
                                    if (lcdText.matches("^\\d+$")) {
                                        SharedPrefsUtil.putValue(ProductRef.cur_activity, "kdunit", ProductRef.Scale);


                                        if (ProductRef.Scale) {
                                            ProductRef.Systolic = Integer.valueOf(lcdText);
                                            ProductRef.Diastolic = otherUnitTemp;
                                        } else {
                                            ProductRef.Diastolic = Integer.valueOf(lcdText);
                                            ProductRef.Systolic = otherUnitTemp;
                                        }

                                        // Only readings from 320 to 450 with a month byte below 13
                                        // are saved.
                                        if (ProductRef.Systolic >= 320 && ProductRef.Systolic <= 450) {
                                            if (save56[memoryIndex+1][4] < 13) {
                                                System.out.println("------" + save56[memoryIndex + 1][2] + " " + save56[memoryIndex + 1][3] + "-" + save56[memoryIndex + 1][4] + "-" + save56[memoryIndex + 1][5] + " " + save56[memoryIndex + 1][6] + ":" + save56[memoryIndex + 1][7] + ":" + save56[memoryIndex + 1][8]);

                                                ContentValues contentValues = new ContentValues();
                                                // Date years count from 1900 and months from 0, so
                                                // the year is 1900 + 117 + the last digit of byte 3
                                                // and the month is byte 4 minus 1.
                                                int yy = save56[memoryIndex + 1][3] % 10 + 117;
                                                Date date = new Date();
                                                date.setYear(yy);
                                                date.setMonth(save56[memoryIndex + 1][4] - 1);
                                                date.setDate(save56[memoryIndex + 1][5]);
                                                date.setHours(save56[memoryIndex + 1][6]);
                                                date.setMinutes(save56[memoryIndex + 1][7]);
                                                date.setSeconds(save56[memoryIndex + 1][2]);
                                                SaveResult saveResult = new SaveResult(mContext);
                                                saveResult.withDate(date);
                                            }

                                        }
                                    }
                                }

                            }
                            catchcount = 0;
                            y = 0;
                            Arrays.fill(memoryLost, 0);
                        }
                        // Every completed record resets the byte index, the slicer thresholds and
                        // counters, and the expected length, and zeroes readData.
                        readDataindex = 0;

                        firstLow =0;
                        start=0;
                        lineCount=0;
                        line=15000;
                        lineC9Y=5000;
                        length=1;

                        Arrays.fill(readData, 0);
                    }
                    // Removes the 8 bits just used while keeping any further bits.
                    finalArrayPosition-=8;
                }

                countTwenty = 1;
            } else {
                countTwenty++;
            }

        }

    }

    /**
     * Number of bytes collected in readData for the current record.
     */
    int readDataindex = 0;
    private int[] readData = new int[11];
    /**
     * 0x52 records stored in order of arrival, indexed by catchcount.
     */
    private int[][] saveData = new int[10][10];
    /**
     * 0x56 records and their paired 0x52 records, indexed by the slot number from byte 2 (0..9).
     */
    int[][] save56 = new int[10][10];
    int[][] save52 = new int[10][10];
    int catchcount = 0;
    /**
     * Index that readDataindex must pass for the record to be complete; reset to 1 after each
     * record.
     */
    int length = 1;
    /**
     * Number of stored slots taken from byte 2 of a 0x54 record when it is between 1 and 9.
     */
    int allMemory;
    /**
     * History read phase: 0 idle, 1 after a 0x52 record, 2 after its 0x56 record.
     */
    int y = 0;
    /**
     * 1 for each slot number received during the current history read; cleared when the read ends.
     */
    int[] memoryLost = new int[10];
    int line = 20000;
    int start = 0;
    int lineCount = 0;
    int lineC9Y = 5000;
    BufferedWriter bw;

    /**
     * Joins the table text of four codes; codes outside 0..19 give an empty string, and code 10
     * gives two characters.
     */
    public  String getLcdStr(int ee, int e, int t, int i) {
        return lcdCharTable(ee) + lcdCharTable(e) + lcdCharTable(t) + lcdCharTable(i);
    }


    /**
     * Sends the first 9 bytes of readData as a new array, with mType as arg1.
     */
    public void sentMessage() {
        Message msg = Message.obtain(null, MSG.ECODER.ordinal(), mType, 0);
        Bundle data = new Bundle();
        int[] TempData = new int[9];
        System.arraycopy(readData, 0, TempData, 0, 9);
        data.putIntArray(ARG_REC_DATA, TempData.clone());
        msg.setData(data);
        sendMessageToActivity(msg);
    }

    /**
     * Maps 0..9 to digits and 11..19 to display letters; any other code gives an empty string.
     */
    public String lcdCharTable(int value) {
        switch (value) {
            case 0:
                return "0";
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
            case 4:
                return "4";
            case 5:
                return "5";
            case 6:
                return "6";
            case 7:
                return "7";
            case 8:
                return "8";
            case 9:
                return "9";
            case 10:
                return "10";
            case 11:
                return "C";
            case 12:
                return "d";
            case 13:
                return "E";
            case 14:
                return "F";
            case 15:
                return "H";
            case 16:
                return "L";
            case 17:
                return "n";
            case 18:
                return "o";
            case 19:
                return "r";
            default:
                return "";
        }
    }

    /**
     * Check if recording is stoped.
     *
     * @return true if there is no recorder or it is stopped.
     */
    public boolean isRecStop() {
        // A null recorder means onPostExecute has already released it or onPreExecute has not run
        // yet.
        if (mInRec == null)
            return true;

        if (mInRec.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED)
            return false;

        return true;
    }

    /**
     * Classes ajtDemo runs: countTwenty from 6 to 9 gives 1 half-bit and 10 to 15 gives 2;
     * anything else gives 0 and the run is dropped.
     */
    private int getSampleLength(){

        Log.i("robdebug", String.format("counttwenty: %3d bytesPkg %d j = %3d", countTwenty ,sample ,dataCount));
        if(countTwenty>5&&countTwenty<10) {
            return 1;
        }else if(countTwenty>=10&&countTwenty<16){
            return 2;
        }
        return 0;
    }


    /**
     * preCount + mByteCount is one full cycle: from 38 to 41 samples it marks the end of a symbol
     * and recBuf is decoded, otherwise a current run longer than 36 samples is added to recBuf.
     * recBuf is cleared when the previous run exceeds the current one by more than 38, and again
     * after adding a run longer than 105.
     */
    private void decodeWave() {
        if ((preCount + mByteCount > 37)
                && (preCount + mByteCount < 42)) {
            // At least four widths are needed because the third and fourth serve as the reference.
            if (recBuf.size() >= 4) {
                short maxval = 0;
                for (Short tmp : recBuf) {
                    maxval += tmp;
                }
                // pulse length relative to the average of the third and fourth pulse widths
                double pointTimeValue = recBuf.get(2) + recBuf.get(3);
                pointTimeValue /= 2.0;
                // The symbol is the total width in reference units, rounded, e.g. widths
                // 44,44,40,40,80,80 sum to 328 with reference 40, giving 8.2 and then 8; a result
                // of 5 marks a frame start.
                int pulseValue = (int) Math.rint(maxval / pointTimeValue);

                if ((ProductRef.select_type == PID.KD.ordinal()) && (KdRef.getProduct() == KdRef.PRODUCT.DTT)) {
                    // The DTT path forwards symbols only after a start (5) has set recLength; any
                    // value below 5 cancels the frame.
                    if (pulseValue > 5 && recLength >= 1) {
                        recTempDataDtt(pulseValue);
                    } else if (pulseValue == 5) {
                        recLength = 1;
                    } else {
                        recLength = 0;
                    }
                } else {
                    // Outside DTT, a symbol above 5 starts a frame at position 1 even when no
                    // start pulse was seen.
                    if (pulseValue > 5) {
                        if (recLength == 0) {
                            recLength = 1;
                        }
                        recTempData(pulseValue);
                    } else if (pulseValue == 5) {
                        recLength = 1;
                    }
                }
            }
            // The collected widths are used once per short cycle and then cleared.
            recBuf.clear();
        } else if (mByteCount > 36) {
            if (preCount - mByteCount > 38) {
                recBuf.clear();
            }
            recBuf.add((short) mByteCount);
            if (mByteCount > 105) {
                recBuf.clear();
            }
        }
    }

    /**
     * Symbols arrive already validated above 5, and 6 is taken off, so 8 becomes 2. The value is
     * stored before it is checked; an out-of-range value resets recLength and drops the frame, and
     * a valid END sends slots 0..1 and 5..11 when slots 2, 3 and 4 hold 1, 0, 0.
     */
    private void recTempDataDtt(int data) {


        if (ProductRef.screen_type == SCREEN_TYPE.MAIN.ordinal()) {
            // Leaving the main screen blocks the audio thread for one second before switching to
            // the measure screen.
            SystemClock.sleep(1000);

            ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
            ProductRef.refashScreen = true;

        }
        data -= 6;


        mRecTmpBuffer[recLength] = data;
        switch (RecFrameDtt.values()[recLength]) {
            case TYPE:
                mType = data;
                break;
            case LCD_1:
            case LCD_2:
            case LCD_3:
            case LCD_4: {
                if (data > 9) {
                    recLength = 0;
                    return;
                }
            }
            break;
            case INFO: {
                if (data > 7) {
                    recLength = 0;
                    return;
                }
            }
            break;
            case LCD_HI:
                if (data > 15) {
                    recLength = 0;
                    return;
                }
                break;
            case END:
                if (data != 0) {
                    recLength = 0;
                    return;
                }
                Log.i(TAG, Helper.getIntArrStr(mRecTmpBuffer));
                if (ProductRef.isActRunning) {
                    if (mRecTmpBuffer[2] == 1 && mRecTmpBuffer[3] == 0 && mRecTmpBuffer[4] == 0) {
                        Message msg = Message.obtain(null, MSG.ECODER.ordinal(), mType, 0);
                        Bundle data1 = new Bundle();
                        int[] TempData = new int[9];
                        System.arraycopy(mRecTmpBuffer, 0, TempData, 0, 2);
                        System.arraycopy(mRecTmpBuffer, 5, TempData, 2, 7);
                        data1.putIntArray(ARG_REC_DATA, TempData.clone());
                        msg.setData(data1);
                        sendMessageToActivity(msg);
                    }
                }
                recLength = 0;
                return;

        }
        recLength++;
    }

    /**
     * Takes 6 off each symbol, keeps the type below 13 and the digits below 10, and resets the
     * frame on a bad value. At END with 0, slots 2..4 give the reading, e.g. 3,6,5 give 365; while
     * END is not 0, recLength stays at END until a 0 arrives or a start symbol sets it back to 1.
     */
    private void recTempData(int data) {
        data -= 6;
        switch (FRAME.values()[recLength]) {
            case TYPE:
                if (data < 13) {
                    mRecTmpBuffer[recLength++] = data;
                    mType = data;
                } else {
                    recLength = 0;
                }
                break;
            case DATA_100:
            case DATA_10:
            case DATA_1: {
                if (data < 10) {
                    mRecTmpBuffer[recLength++] = (data % 10);
                } else {
                    recLength = 0;
                }
            }
            break;
            case END:
                Log.i(TAG, Helper.getIntArrStr(mRecTmpBuffer));
                if (data == 0) {
                    recLength = 0;

                    int temperature = mRecTmpBuffer[2] * 100 + mRecTmpBuffer[3] * 10 + mRecTmpBuffer[4];
                    if (mType == 0) {
                        mMaxPresureData = Math.max(mMaxPresureData, temperature);
                        // For type 0, a reading more than 35 below the maximum sends a heartbeat
                        // message, e.g. with maximum 180 a reading of 140 qualifies because 140 +
                        // 35 = 175.
                        if ((temperature + 35) < mMaxPresureData) {
                            if (ProductRef.isActRunning) {
                                sendMessageToActivity(Message.obtain(null, MSG.ECODER.ordinal(), DTYPE.HEARTBEAT.ordinal(), 1));
                            }
                        }
                    }
                    if (ProductRef.isActRunning)
                        sendMessageToActivity(Message.obtain(null, MSG.ECODER.ordinal(), mType, temperature));
                }
                return;

        }
    }

    /**
     * A RemoteException means the receiving side is gone; the message is then logged and dropped.
     */
    private void sendMessageToActivity(Message msg) {
        try {
            mActivityMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Statuses passed from the audio thread to onProgressUpdate.
     */
    enum AJTSTATUS {
        TOMEASURE,
        TORESULT,
        MEASUREING,
        NONEWDATA
    }
}
