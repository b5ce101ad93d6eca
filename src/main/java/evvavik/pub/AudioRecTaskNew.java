/*
 * Records microphone audio on a background thread and decodes tone-encoded frames from it with two
 * decoders that keep separate fields, passing results into shared ProductRef state and to an
 * activity through a Messenger. Each buffer read in doInBackground goes first to readAudioData,
 * which measures half-cycle lengths and builds digit frames sent as MSG.ECODER messages. The same
 * buffer then goes to ajtDemo, which turns polarity run lengths into symbols, finds an eleven-pair
 * preamble, validates a 33-bit frame and reads it as a command response or a reading. Screen
 * changes, result saving and voice prompts run on the UI thread through publishProgress and
 * onProgressUpdate. Decoder fields persist across reads, so a frame may span buffers, and the loop
 * runs only while ProductRef.m_keep_running stays true.
 */
package evvavik.pub;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import evvavik.CMD_STATUS;
import evvavik.DTYPE;
import evvavik.FRAME;
import evvavik.MSG;
import evvavik.PID;
import evvavik.RecFrameDtt;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;

/**
 * Takes no input and returns no result; AJTSTATUS progress values carry decoded events from the
 * audio thread to the UI thread.
 */
public class AudioRecTaskNew extends AsyncTask<Void, AudioRecTaskNew.AJTSTATUS, Void> {

    private static final String TAG = AudioRecTaskNew.class.getSimpleName();

    /**
     * Bundle key under which recTempDataDtt stores the nine decoded frame values.
     */
    public static final String ARG_REC_DATA = "recData";
    /**
     * Every sample count in the decoders below is at this rate, so 40 samples last about 0.9 ms.
     */
    private static final int RECORDER_SAMPLERATE = 44100;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private AudioManager mAudioManager;
    private AudioRecord mInRec;
    private short[] mInBytes;

    private Context mContext;
    private Messenger mActivityMessenger;

    private int mInBufSize;
    /**
     * Nonzero samples counted since the last polarity flip that readAudioData registered.
     */
    private int mByteCount = 0;

    /**
     * Position in the current digit frame and index into mRecTmpBuffer, FRAME and RecFrameDtt; 0
     * means no sync symbol has been seen yet.
     */
    private int recLength = 0;
    private int mType;
    /**
     * Digit frame values, indexed by recLength.
     */
    private int[] mRecTmpBuffer = new int[12];
    private int dataArray[] = new int[500];  //儲存採點到的訊號以及個數
    /**
     * Run length that produced each symbol in dataArray, at the same index.
     */
    private int positionArray[] = new int[500];
    /**
     * Entries decoded after a preamble: 1 or 0 for a pair of differing symbols, 3 for an equal
     * pair, -1 where nothing was written.
     */
    private int finalDataArray[] = new int[50];
    /**
     * Three 11-bit groups, each a 0 start bit, eight data bits with the lowest first, a parity bit
     * and a 1 stop bit.
     */
    private int frameBits[] = new int[33];
    private int countTwenty = 0; //相同訊號個數
    private int j = 0;  //dataarray 的索引
    /**
     * Polarity of a counted sample: 1 for negative, 0 for positive.
     */
    private int sample = 0;
    private int lastSample = 0;
    private int finalArrayPosition = 0; //finalDatarray 的編號
    private int oriPosition = 0; //dataarray 的索引
    /**
     * Number of matched preamble pairs in ajtDemo, or of short runs in BRReadChenBoCmd.
     */
    private int iCount = 0;
    /**
     * State of BRReadChenBoCmd: 0 searches for the preamble, 1 decodes bits.
     */
    private int step = 0;
    /**
     * Last reading accepted by dataFormat; the next reading is compared with it to time how long
     * the value stays unchanged.
     */
    private int lastValue = 0;
    /**
     * Time at which the current reading first repeated; null while readings change.
     */
    private Long startTime;
    /**
     * The initial 4 ms applies only until dataFormat sets it from the kdbalance preference.
     */
    private long timeDuration = 4;


    /**
     * Highest type 0 value since onPreExecute, used to flag a drop in recTempData.
     */
    private int mMaxPresureData;
    /**
     * Polarity of the last nonzero sample, polarity of the half that ended at the last flip, and
     * that half's length.
     */
    private boolean isHigh = false;
    private boolean preStatus = false;
    private int preCount = 0;
    /**
     * Half-cycle lengths over 36 samples, gathered until a 38 to 41 sample cycle closes the
     * symbol.
     */
    private ArrayList<Short> recBuf = new ArrayList<>();

    /**
     * Events published from the audio thread and handled in onProgressUpdate.
     */
    enum AJTSTATUS {
        TOMEASURE,
        TORESULT,
        MEASUREING,
        NONEWDATA
    }

    /**
     * The messenger receives the AUDIO start result and every ECODER frame.
     */
    public AudioRecTaskNew(Context ctx, Messenger ms) {
        super();
        mContext = ctx;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mActivityMessenger = ms;
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute");
        // The recorder is built here on the UI thread before doInBackground, and m_keep_running is
        // set so the read loop can start.
        RecAudioInit();
        ProductRef.m_keep_running = true;
        mMaxPresureData = 0;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.i(TAG, "doInBackground");
        Thread.currentThread().setName(TAG);
        // Recording starts only if the recorder was built; otherwise the state check below takes
        // the failure branch.
        if (mInRec.getState() == AudioRecord.STATE_INITIALIZED)
            mInRec.startRecording();
        // Message.obtain with an Object argument puts 0 for failure or 1 for success into msg.obj,
        // not arg1.
        if (mInRec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            ProductRef.m_keep_running = false;
            Log.d(TAG, "Can't open Mic");
            if (ProductRef.isActRunning)
                sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 0));
        } else {
            if (ProductRef.isActRunning)
                sendMessageToActivity(Message.obtain(null, MSG.AUDIO.ordinal(), 1));
            // Ends once ProductRef.m_keep_running becomes false, which this class sets only in the
            // failure branch above.
            while (ProductRef.m_keep_running) {
                mInRec.read(mInBytes, 0, mInBytes.length);
                readAudioData(mInBytes);
                // Samples with a magnitude under 5 count as silence in ajtDemo.
                int level = 5;
                ajtDemo(mInBytes, level);

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Log.i(TAG, "onPostExecute");
        // Stop only applies to a built recorder, but release runs always; the fields are nulled so
        // isRecStop reports true.
        if (mInRec.getState() == AudioRecord.STATE_INITIALIZED)
            mInRec.stop();
        mInRec.release();
        mInRec = null;
        mInBytes = null;
    }

    @Override
    protected void onProgressUpdate(AJTSTATUS... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread, after the values that ajtDemo and checkCommandResponse have
        // written to ProductRef.
        switch (values[0]) {
            case TOMEASURE:
                // The reset happens only on entering the measure screen, so repeated TOMEASURE
                // events do not wipe values during a measurement.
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
                // dataFormat keeps publishing TORESULT while a reading stays unchanged; only the
                // first, while the measure screen is still shown, saves the result and speaks, and
                // later ones only set AJT_STOP.
                if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                    ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                    new SaveResult(mContext).withDate(new Date(System.currentTimeMillis()));
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                    try {
                        // Holds the UI thread for 500 ms before the voice prompt is sent.
                        SystemClock.sleep(500);
                        ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                        new SpeakVoice(mContext).send(SurfaceDrawActivity.mServiceMessenger, STATUS.VOICE_RESULT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }else {
                    ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                }
                break;
            case MEASUREING:
                // ajtDemo passes readings to dataFormat only in this status, so this keeps
                // readings flowing.
                ProductRef.cmd_status = CMD_STATUS.AJT_READ_REALTIME_TEMP;
                break;
        }
    }

    /**
     * Reads one buffer into the dataArray symbol stream and, once at least 95 symbols are
     * collected, searches them for a frame and then discards them.
     */
    private void ajtDemo(short[] buffer, int level) {
        for(int i=0; i<buffer.length; i++) {
            // Quiet samples neither end nor extend a run.
            if(Math.abs(buffer[i]) >= level) {
                sample = buffer[i] < 0 ? 1:0 ;    //負的取樣(長短判斷)
                // The sample that starts a run is not counted, so a run of n samples leaves
                // countTwenty at n - 1.
                if(sample == lastSample){ //本次訊號和上次訊號一批
                    countTwenty++; //相同訊號個數+1
                }else{
                    lastSample = sample ; //上次的訊號等於本次訊號
                    // The stored symbol is the new polarity, the opposite of the run just
                    // measured: a run with countTwenty 30 ended by a negative sample appends 1, 1;
                    // countTwenty 15 appends one 1; 5 or 45 appends nothing.
                    if(getSampleLength() == 2) { //等於0
                        // Checking j < 499 leaves room for both writes of a long run.
                        if (j < 499) {
                            if(sample==0){  //正的取樣
                                positionArray[j] = countTwenty;
                                dataArray[j++] = 0;
                                positionArray[j] = countTwenty;
                                dataArray[j++] = 0;
                            }else{ //負的取樣
                                positionArray[j] = countTwenty;
                                dataArray[j++] = 1;
                                positionArray[j] = countTwenty;
                                dataArray[j++] = 1;
                            }
                        }
                    } else if (getSampleLength() == 1) { //等於1
                        if (j < 500) {
                            if(sample == 0){
                                positionArray[j] = countTwenty;
                                dataArray[j++] = 0;
                            }
                            else {
                                positionArray[j] = countTwenty;
                                dataArray[j++] = 1;
                            }
                        }
                    }
                    // Reset on every polarity change, whether or not a symbol was stored.
                    countTwenty =0;
                }
            }
        }

        // With fewer than 95 symbols, j persists and the next buffer keeps appending.
        if(j < 95) return;

        iCount = 0;
        finalArrayPosition = 0;
        Arrays.fill(finalDataArray, -1);
        for (int i = 0; i < (j - 33); i++) {
            // The preamble is eleven (1, 0) pairs at i, i + 2, up to i + 20; iCount is cleared
            // only when a pair fails.
            for (int l = 0; l < 11; l++) {
                if(dataArray[i + l * 2] == 1 && dataArray[i + l * 2 + 1] == 0) {
                    iCount++;
                }else{
                    iCount = 0;
                    break;
                }
            }
            Log.i("pop","count:"+iCount+" dataarray:"+dataArray[i+22]);
            //pop:找到類似 startbit 的地方
            if(iCount == 11 && dataArray[i+22] == 0) {
                oriPosition = i;
                // Each pair of symbols from the preamble start becomes one entry: (1, 0) gives 1,
                // (0, 1) gives 0, an equal pair gives 3; this stops at 50 entries or at the end of
                // dataArray.
                while(finalArrayPosition < finalDataArray.length && oriPosition < dataArray.length - 1){
                    if (dataArray[oriPosition] == dataArray[oriPosition+1]){ //如果現在這次取樣與上次取樣一樣
                        finalDataArray[finalArrayPosition++] = 3;
                    }
                    else{
                        finalDataArray[finalArrayPosition++] = dataArray[oriPosition];
                    }
                    oriPosition +=2;
                }
                // Entries 0 to 10 are the preamble pairs, so the frame is the next 33 entries.
                System.arraycopy(finalDataArray, 11, frameBits, 0, 33);
                Log.i("robsunRec", "final: " + Arrays.toString(finalDataArray));
                Log.i("rob456", "Max j: "+j);
                // dataFormat only gets frames that pass the bit checks, that checkCommandResponse
                // does not consume, and that arrive while the status is AJT_READ_REALTIME_TEMP.
                if(checkChenBoData(frameBits)){
                    if(checkCommandResponse(frameBits)){
                        if(ProductRef.cmd_status==CMD_STATUS.AJT_READ_REALTIME_TEMP){
                            dataFormat(frameBits);
                        }
                    }
                }
                // Only the first preamble in a batch is decoded.
                break; //如果找到就 break 掉
            }
        }
        // The whole batch is dropped whether or not a frame was found.
        Arrays.fill(dataArray, -1);
        j=0;
    }

    /**
     * type is the third group's data byte with data[23] as its lowest bit. response adds the high
     * nibbles of the first two bytes times 16 to their low nibbles, so it is their sum: 0x50 and
     * 0x40 give 0x90. Returns true only when the frame does not match either response code.
     */
    private boolean checkCommandResponse(int[] data){
        int type = data[30]*8+data[29]*4+data[28]*2+data[27]*1;
        type = type*16+data[26]*8+data[25]*4+data[24]*2+data[23]*1;
        int resp1 = data[16]+data[17]*2+data[18]*4+data[19]*8;
        int resp2 = data[12]+data[13]*2+data[14]*4+data[15]*8;
        int resp3 = data[5]+data[6]*2+data[7]*4+data[8]*8;
        int response = (resp1+resp3)*16+resp2+data[1]+data[2]*2+data[3]*4+data[4]*8;
        if(Integer.toHexString(response).equals("90")) {
            Log.i("cmd","type:"+Integer.toHexString(type));
            Log.i("cmd","response:"+Integer.toHexString(response));
            // Integer.toHexString gives lower-case digits without leading zeros, which these
            // string cases must match.
            switch(Integer.toHexString(type)){
                case "00":
                    Log.i("cmd","cmd0");
                    break;
                case "a0":
                    ProductRef.cmd_status = CMD_STATUS.AJT_READ_REALTIME_TEMP;
                    // Pauses the decoding loop for 500 ms before the screen switch is published.
                    SystemClock.sleep(500);
                    publishProgress(AJTSTATUS.TOMEASURE);
                    break;
                case "a1":
                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                    break;
                case "a2":
                case "a3":
                    // Bytes a2 and a3 start a measurement only while the measure screen is shown.
                    if (ProductRef.screen_type==SCREEN_TYPE.MEASURE.ordinal()){
					    ProductRef.cmd_status = CMD_STATUS.AJT_START;
                    }else{
                        ProductRef.cmd_status = CMD_STATUS.AJT_STOP;
                    }
                    break;
                case "a4":
                case "a5":
                case "a6":
                    // Bytes a4 to a6 select the command from the current ProductRef.Scale.
                    if(ProductRef.Scale){
                        ProductRef.cmd_status = CMD_STATUS.AJT_UNITC;
                    }else{
                        ProductRef.cmd_status = CMD_STATUS.AJT_UNITF;
                    }
                    break;
                case "a7":
                case "a8":
                case "a9":
                case "aa":
                    break;
                default:
                    Log.i("robsuncmd","0type:"+Integer.toHexString(type));
                    return false;
            }

            // Every 0x90 response returns false, so its frame is never read as a measurement.
            return false;
        }else if(Integer.toHexString(response).equals("6a82")) {
            Log.i("cmd", "response:" + Integer.toHexString(response));
            Log.i("cmd", "type:" + Integer.toHexString(type) + " fail");
            return false;
        }
        return true;
    }

    /**
     * Turns a validated frame into a reading, stores it in ProductRef, and publishes MEASUREING or
     * TORESULT.
     */
    private void dataFormat(int[] data){
        // Any value other than 0, 1 or 2 keeps the previous timeDuration.
        switch(SharedPrefsUtil.getValue(mContext,"kdbalance",0)){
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
        Log.i("rob456","Data:"+Arrays.toString(data));
        // h is the high nibble of the second byte, T its low nibble and D the high nibble of the
        // first byte; with data[23] = 0, h = 3, T = 6, D = 5 the value is 365, and with data[23] =
        // 1 it is 1365.
        int h = data[16] + data[17] * 2 + data[18] * 4 + data[19] * 8;
        int T = data[12] + data[13] * 2 + data[14] * 4 + data[15] * 8;
        int D = data[5] + data[6] * 2 + data[7] * 4 + data[8] * 8;
        int temp = data[23] * 1000 + h * 100 + T * 10 + D;
        int direction = data[30];
        int check1 = data[29];
        int check2 = data[28];
        int stop = data[27];
        int finish = data[26];
        int check3 = data[25];
        int check4 = data[24];
        int check5 = data[23];
        Log.i("cmd","data:"+data[30]+data[29]+data[28]+data[27]+data[26]+data[25]+data[24]+data[23]);
        // Compares against the previous accepted value: with timeDuration 4000, a value repeating
        // from t0 publishes TORESULT on each identical frame after t0 + 4000 ms until it changes.
        if(lastValue == temp && startTime == null) {
            startTime = System.currentTimeMillis();
        }else if (lastValue == temp && System.currentTimeMillis() > startTime + timeDuration) {
            publishProgress(AJTSTATUS.TORESULT);
        }
        if (lastValue != temp) {
            startTime = null;
        }
        // 708 and 1708 are skipped entirely: lastValue, Scale and the screen stay unchanged.
        if (temp != 708 && temp != 1708) {
            Log.i("rob789", "value: " + temp + "    10:" + h + " dig:" + T + " dec:" + D + " scale:" + data[24]);
            lastValue = temp;
            // When data[24] is 1 the raw value goes to Systolic and its TempC2F conversion to
            // Diastolic; when it is 0, the raw value goes to Diastolic and its TempF2C conversion
            // to Systolic.
            ProductRef.Scale = (data[24]==1)?true:false;
            if(ProductRef.Scale){
                ProductRef.Systolic = temp;
                ProductRef.Diastolic = KdFunc.TempC2F(temp);
            }else{
                ProductRef.Diastolic = temp;
                ProductRef.Systolic = KdFunc.TempF2C(temp);
            }
            SharedPrefsUtil.putValue(mContext, "kdunit", ProductRef.Scale);
            if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                publishProgress(AJTSTATUS.MEASUREING);
            }
            Log.i("cmd", "finish:" + data[26]);
            Log.i("cmd", "finish:" + Arrays.toString(data));
            // The finish bit ends the measurement at once, without waiting for a stable value.
            if (finish == 1) {
                publishProgress(AJTSTATUS.TORESULT);
            }
        }
    }

    /**
     * Streaming form of the same decoding: a state machine that turns runs into bits as they
     * arrive instead of collecting a batch.
     */
    private void BRReadChenBoCmd(short[] buffer, int level) {
        for(int i=0; i<buffer.length; i++) {
            if(Math.abs(buffer[i]) >= level) {
                sample = buffer[i] < 0 ? 1:0 ;    //負的取樣(長短判斷)
                if(sample == lastSample){ //本次訊號和上次訊號一批
                    countTwenty++; //相同訊號個數+1
                }else{
                    lastSample = sample ; //上次的訊號等於本次訊號
                    Log.i("BR789", String.format("counttwenty: %3d sample %d", countTwenty, sample));
                    switch(step){
                        case 0:
                            // In step 0, short runs ended by a negative sample are counted; a long
                            // run always clears the count.
                            if(getSampleLength() == 1 && sample==1) { //等於1
                                iCount ++; //大量 1 訊號的個數
                            }
                            else if(getSampleLength() == 2) { //等於0
                                // Exactly eleven short runs followed by a long run ended by a
                                // positive sample start bit decoding; dataArray[0] = 0 seeds the
                                // first half of the first pair.
                                if(iCount == 11 && sample==0) { //大量 1 訊號出現後出現的訊號
                                    step=1;
                                    dataArray[0] = 0;
                                    oriPosition=1;
                                    finalArrayPosition=0;
                                    Log.i("BR789", "go to step1");
                                }
                                iCount = 0;
                            }
                            break;
                        case 1: //波形轉換區（0101010100->0101）
                            if(getSampleLength() == 1) {
                                dataArray[oriPosition++] = sample;
                            }
                            else if (getSampleLength() == 2) {
                                if(sample==0){
                                    dataArray[oriPosition++] = 0;
                                    dataArray[oriPosition++] = 0;
                                }
                                else {
                                    dataArray[oriPosition++] = 1;
                                    dataArray[oriPosition++] = 1;
                                }
                            }
                            // Pairs decode as in ajtDemo, (0, 1) giving 0 and (1, 0) giving 1; any
                            // other pair drops back to step 0.
                            if(oriPosition>=2) {
                                if (dataArray[0]==0 && dataArray[1]==1) { //1 頻率的開始
                                    finalDataArray[finalArrayPosition++] = 0;
                                }
                                else if (dataArray[0]==1 && dataArray[1]==0){ //1 頻率的結束
                                    finalDataArray[finalArrayPosition++] = 1;
                                }
                                else { //未知波型
                                    Log.i("BR789", "波形解讀錯誤" + " finalArrayPosition: " + finalArrayPosition + " counttwenty: "  + countTwenty);
                                    step = 0;
                                    Arrays.fill(finalDataArray, -1);
                                }
                                //解析完成後將資料調位
                                dataArray[0] = dataArray[2];
                                // A long run adds two symbols, so dataArray[2] carries its
                                // leftover into the next pair.
                                oriPosition=oriPosition-2;
                                // After each 33 bits the frame is checked and the state returns to
                                // the preamble search.
                                if((finalArrayPosition%33) == 0){
                                    System.arraycopy(finalDataArray, 0, frameBits, 0, 33);
                                    Log.i("BR789", "final: " + Arrays.toString(finalDataArray));
                                    checkChenBoData(frameBits);
                                    step = 0;
                                }
                            }
                            break;
                    }
                    countTwenty = 0;
                }
            }
        }
    }

    /**
     * Builds the microphone recorder and sets audio routing before recording starts.
     */
    private void RecAudioInit() {

        mInBufSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
        // A minimum of 3584 becomes 35200, and a minimum of 20000 becomes 40000.
        if (mInBufSize < 17600) {
            mInBufSize = 17600 * 2;
        } else {
            mInBufSize *= 2;
        }

        mInRec = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE,
                RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING,
                mInBufSize);
        // The array length is this byte count, so each read asks for that many 16-bit samples.
        mInBytes = new short[mInBufSize];

        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(false);
    }

    /**
     * Splits the signal into half cycles at polarity flips and passes each pair of halves to
     * decodeWave.
     */
    private synchronized void readAudioData(short[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            if (ProductRef.m_keep_running) {
                // Zero samples neither count nor change polarity.
                if(buffer[i] != 0){
                    mByteCount++;
                    if (buffer[i] > 0) {
                        // A flip registers only after more than five samples, though shorter
                        // excursions still toggle isHigh.
                        if (!isHigh && mByteCount > 5) {
                            // preStatus holds the polarity before the half that just ended, so
                            // preCount + mByteCount spans one full cycle.
                            if (preStatus)
                                decodeWave();
                            preCount = mByteCount;
                            // Starts at 1 because the current sample is the first of the new half.
                            mByteCount = 1;
                            preStatus = isHigh;
                        }
                        isHigh = true;
                    } else if (buffer[i] < 0) {
                        if (isHigh && mByteCount > 5) {
                            if (!preStatus)
                                decodeWave();
                            preCount = mByteCount;
                            mByteCount = 1;
                            preStatus = isHigh;
                        }
                        isHigh = false;
                    }
                }
            } else {
                break;
            }
        }

    }

    /**
     * Handles one full cycle: a short cycle closes the symbol gathered in recBuf, while a long
     * half is added to it.
     */
    private void decodeWave() {
        // A 38 to 41 sample cycle, about 1.1 kHz at 44100 Hz, marks the end of a symbol.
        if (preCount + mByteCount > 37 && preCount + mByteCount < 42) {
            if (recBuf.size() >= 4) {
                short total = 0;
                for (Short sh : recBuf) {
                    total += sh;
                }
                // The symbol value is the total length in units of the third and fourth halves:
                // [50, 50, 48, 52, 50, 50] sums to 300, the unit is 50, so bit is 6; Math.rint
                // rounds .5 to even.
                int bit = (int) Math.rint(total / ((recBuf.get(2) + recBuf.get(3)) / 2.0));
                // The DTT path needs a prior sync and resets on any bit under 5; the other path
                // ignores bits under 5.
                if (ProductRef.select_type == PID.KD.ordinal() &&
                        KdRef.getProduct() == KdRef.PRODUCT.DTT) {
                    if (bit > 5 && recLength >= 1) {
                        recTempDataDtt(bit);
                    } else if (bit == 5) {
                        recLength = 1;
                    } else {
                        recLength = 0;
                    }
                } else {
                    if (bit > 5) {
                        // A bit over 5 with no prior sync still starts a frame at position 1.
                        recLength = recLength == 0 ? 1 : recLength;
                        recTempData(bit);
                    } else if (bit == 5) {
                        recLength = 1;
                    }
                }

            }
            recBuf.clear();
        } else if (mByteCount > 36) {
            // A previous half more than 38 samples longer starts a new symbol, and a half over 105
            // samples leaves recBuf empty.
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
     * Stores one DTT frame symbol at recLength, range-checks it by position, and sends the whole
     * frame on a valid END.
     */
    private void recTempDataDtt(int bit) {

        if (ProductRef.screen_type == SCREEN_TYPE.MAIN.ordinal()) {
            // Holds the audio loop for one second when a frame arrives on the main screen.
            SystemClock.sleep(1000);
            ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
            ProductRef.refashScreen = true;
        }
        // Bit 6 gives 0, bit 15 gives 9.
        int number = bit - 6;
        // Stored before the range check, so a rejected value stays until overwritten.
        mRecTmpBuffer[recLength] = number;
        // Positions without a case here are kept unchecked and recLength advances.
        switch (RecFrameDtt.values()[recLength]) {
            case TYPE:
                mType = number;
                break;
            case LCD_1:
            case LCD_2:
            case LCD_3:
            case LCD_4:
                if (number > 9) {
                    recLength = 0;
                    return;
                }
                break;
            case LCD_HI:
                if (number > 15) {
                    recLength = 0;
                    return;
                }
                break;
            case INFO:
                if (number > 7) {
                    recLength = 0;
                    return;
                }
                break;
            case END:
                if (number == 0) {
                    Log.i(TAG, Helper.getIntArrStr(mRecTmpBuffer));
                    if (ProductRef.isActRunning) {
                        // Only frames whose entries 2, 3 and 4 hold 1, 0, 0 are sent; the nine
                        // values are entries 0 and 1, then entries 5 to 11.
                        if (mRecTmpBuffer[2] == 1 && mRecTmpBuffer[3] == 0 && mRecTmpBuffer[4] == 0) {
                            Message msg = Message.obtain(null, MSG.ECODER.ordinal(), mType, 0);
                            Bundle data = new Bundle();
                            int[] buff = new int[9];
                            System.arraycopy(mRecTmpBuffer, 0, buff, 0, 2);
                            System.arraycopy(mRecTmpBuffer, 5, buff, 2, 7);
                            data.putIntArray(ARG_REC_DATA, buff.clone());
                            msg.setData(data);
                            sendMessageToActivity(msg);
                        }
                    }
                    recLength = 0;
                    return;
                } else {
                    recLength = 0;
                    return;
                }
        }
        recLength++;
    }

    /**
     * Builds a type-and-three-digit frame and sends the value to the activity when END arrives as
     * 0.
     */
    private void recTempData(int bit) {
        FRAME pos;
        int number = bit - 6;
        pos = FRAME.values()[recLength];
        switch (pos) {
            case TYPE:
                // Types 0 to 12 are accepted; anything else restarts the frame.
                if (number < 13) {
                    mRecTmpBuffer[recLength] = number;
                    mType = number;
                    recLength++;
                } else {
                    recLength = 0;
                }
                break;
            case DATA_100:
            case DATA_10:
            case DATA_1:
                if (number < 10) {
                    mRecTmpBuffer[recLength] = number % 10;
                    recLength++;
                } else {
                    recLength = 0;
                }
                break;
            // A nonzero END leaves recLength at END, so later symbols are tested there until a 0
            // or a bit 5 sync arrives.
            case END:
                Log.i(TAG, Helper.getIntArrStr(mRecTmpBuffer));
                if (number == 0) {
                    // Digits 1, 2, 0 give 120.
                    int data = mRecTmpBuffer[2] * 100 + mRecTmpBuffer[3] * 10 + mRecTmpBuffer[4];
                    if (mType == 0) {
                        mMaxPresureData = Math.max(mMaxPresureData, data);
                        // With a maximum of 180, a value of 140 gives 175 < 180, so a HEARTBEAT
                        // message with arg2 = 1 is sent.
                        if (data + 35 < mMaxPresureData && ProductRef.isActRunning)
                            sendMessageToActivity(Message.obtain(null, MSG.ECODER.ordinal(), DTYPE.HEARTBEAT.ordinal(), 1));
                    }
                    // Each completed frame goes out with arg1 = mType and arg2 = the value.
                    if (ProductRef.isActRunning)
                        sendMessageToActivity(Message.obtain(null, MSG.ECODER.ordinal(), mType, data));

                    recLength = 0;
                }
                break;
        }
    }

    /**
     * A RemoteException is printed and the message is lost.
     */
    private void sendMessageToActivity(Message msg) {
        try {
            mActivityMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // classifies the current run length: 1 = short run, 2 = long run, 0 = neither
    private int getSampleLength(){

        Log.i("robdebug", String.format("counttwenty: %3d bytesPkg %d j = %3d", countTwenty, sample, j));
        // Logs each call; 9 gives 0, 10 and 27 give 1, 28 and 39 give 2, 40 gives 0.
        if (countTwenty > 9 && countTwenty < 28) {
            return 1;
        } else if (countTwenty >= 28 && countTwenty < 40) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Reports true when the recorder is released, or when it exists but is not recording.
     */
    public boolean isRecStop() {
        if (mInRec == null) {
            return true;
        } else {
            // AudioRecord.STATE_INITIALIZED has the same value, 1, as RECORDSTATE_STOPPED, so this
            // is true for a stopped recorder.
            return mInRec.getRecordingState() == AudioRecord.STATE_INITIALIZED;
        }
    }

    /**
     * Checks each 11-bit group for a 0 start bit, a 1 stop bit and even parity.
     */
    private boolean checkChenBoData(int[] data) {
        int fullCodefreq = 11;
        boolean check_pass = true;
        // 33 entries give three groups; any remainder would be ignored.
        int count = data.length / fullCodefreq;
        int[] fullCode = new int[fullCodefreq]; //11個位數
        for (int i = 0; i < count; i++) { //0~2
            System.arraycopy(data, i * fullCodefreq, fullCode, 0, fullCodefreq);
            if (fullCode[0] != 0) {
                check_pass = false;
                Log.i("BR789", String.format("error %d start is not 0", i));
            }
            if (fullCode[10] != 1) {
                check_pass = false;
                Log.i("BR789", String.format("error %d end is not 1", i));
            }
            // Bit 9 must equal the parity of bits 1 to 8: group 0, 1, 0, 1, 1, 0, 0, 0, 0, 1, 1
            // has three ones, so parity 1 passes.
            if ((fullCode[9]) != (fullCode[1] + fullCode[2] + fullCode[3] + fullCode[4] + fullCode[5] + fullCode[6] + fullCode[7] + fullCode[8]) % 2) {
                check_pass = false;
                Log.i("BR789", String.format("error %d checkSum is not %d", i, fullCode[9] == 1 ? 0 : 1));
            }
        }
        // Every failing group is logged before returning, with no early exit.
        return check_pass;
    }

}
