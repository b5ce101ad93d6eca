/*
 * Records mono 16-bit audio from the microphone and decodes a pulse-length signal into typed
 * three-digit values sent to an activity Messenger. readAudioData_new measures each positive or
 * negative half-wave. decodeWave_new turns the long halves into a symbol once a full wave of 38 to
 * 41 samples appears. recTempData builds these symbols into a frame of type, three digits and an
 * end mark. Counters and recBuf persist across reads, so a wave split between buffers still
 * decodes.
 */
package evvavik.pub;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

import evvavik.DTYPE;
import evvavik.FRAME;
import evvavik.MSG;
import evvavik.com.mainpage.ProductRef;

public class AudioRecTask extends AsyncTask<Void, Integer, Void>{

	Context context;
    private int m_in_buf_size;
    private int byteCount = 0;
    private int rec_length = 0;
    public int rec_data;
    public int type;
    private boolean isHigh = false, preStatus = false;
    private int preCount = 0;
    AudioRecord m_in_rec;
    AudioManager amAudioManager;
    short[] m_in_bytes;

    private ArrayList<Short> recBuf = new ArrayList<Short>();
    int[] rec_tmp_buffer = new int[9];

	Messenger mActivityMessenger = null;
	private static final int RECORDER_SAMPLERATE = 44100;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	public int max_presure_data;

	public AudioRecTask(Messenger m, AudioManager a, AudioRecord ar, short[] s){
		mActivityMessenger = m;
		amAudioManager = a;
		m_in_rec = ar;
		m_in_bytes = s;
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();

		RecAudioInit();
		ProductRef.m_keep_running = true;
		max_presure_data = 0;

	}

	@Override
	protected Void doInBackground(Void... params) {
		// If recording did not start, an AUDIO message with 0 is sent and the task ends; otherwise
		// 1 is sent before the read loop. Both are sent only while ProductRef.isActRunning is set.
		if (m_in_rec.getState() == AudioRecord.STATE_INITIALIZED)
			m_in_rec.startRecording();
		//Error
		if(m_in_rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING )
		{
			ProductRef.m_keep_running = false;
			if(ProductRef.isActRunning)
				try {
					mActivityMessenger.send(Message.obtain(null, MSG.AUDIO.ordinal(), Integer.valueOf(0)));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			return null;
		}
			
		if(ProductRef.isActRunning)
			try {
				mActivityMessenger.send(Message.obtain(null, MSG.AUDIO.ordinal(), Integer.valueOf(1)));
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		// The read loop runs until ProductRef.m_keep_running is cleared, which the per-sample
		// check also watches.
		while(ProductRef.m_keep_running){
			m_in_rec.read(m_in_bytes, 0, m_in_bytes.length);

			readAudioData_new(m_in_bytes);
		}

		return null;
	}
	
	private void RecAudioInit()
	{
		m_in_buf_size = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
					RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

		// enlarge the record buffer
		if(m_in_buf_size < 17600)
			m_in_buf_size = 35200;
		else
			m_in_buf_size = m_in_buf_size*2;

		m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE,
				RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, m_in_buf_size);
		// Each 16-bit sample takes two bytes, so 35200 bytes give 17600 samples.
		m_in_bytes = new short[m_in_buf_size/2];

		amAudioManager.setMode(AudioManager.MODE_NORMAL);
		amAudioManager.setSpeakerphoneOn(false);
	}

	private void decodeWave_new() {

		// The symbol value is the sum of the long halves in recBuf divided by the mean of its
		// third and fourth entries, rounded. Seven halves of 40 give 280/40 = 7, which becomes
		// digit 1. A value of exactly 5 restarts the frame at position 1.
		if ((preCount+byteCount) > 37 && (preCount+byteCount)< 42) {
			if ((recBuf.size() >= 4)) {
				short sum = 0;
				for(short data : recBuf)
				   sum += data;
				double average = (recBuf.get(2)+recBuf.get(3));
				average = average /2;
				int data = (int) Math.rint(sum / average);

				if (data > 5) {

					rec_length = (rec_length == 0) ? 1 : rec_length;
					recTempData(data);
	
				} else if (data == 5){

					rec_length = 1;
				}
			}
			recBuf.clear();

		} else if (byteCount > 36) {
			
			if( (preCount-byteCount) > 38 ){
				recBuf.clear();
			}
			recBuf.add((short)byteCount);
			if(byteCount >105)
			recBuf.clear();
		}
	}

	private synchronized void readAudioData_new(short[] buffer) {

		// Zero samples neither count nor change polarity. A sign change closes a half only after
		// more than 5 samples, so shorter spikes are absorbed. decode runs only when the half
		// before the one just closed had the opposite polarity.
		for (int i = 0; i < buffer.length&&ProductRef.m_keep_running; i++) {
			
			if (buffer[i] != 0){ //if no wave, not add bytecount
				byteCount++;
				if (buffer[i] > 0) {
	
					if (!isHigh && byteCount > 5) {
						if (preStatus)
							decodeWave_new();
	
						preCount = byteCount;
						preStatus = isHigh;
						byteCount = 1;

					}
	
					isHigh = true;
	
				} else if (buffer[i] < 0) {
	
					if (isHigh && byteCount > 5) {
						if (!preStatus)
							decodeWave_new();
	
						preCount = byteCount;
						preStatus = isHigh;
						byteCount = 1;
						
					}
	
					isHigh = false;
	
				}
			}
		}
	}

	private void recTempData(int data) {

		// Symbols arrive offset by 6. rec_length indexes both FRAME and rec_tmp_buffer; a type of
		// 11 or more, or a digit of 10 or more, resets the frame.
		data = data - 6;

		FRAME frame = FRAME.values()[rec_length];

		// ready initial state to wait startBit
		switch (frame) {


			case TYPE:
				if (data < 11) {
					rec_tmp_buffer[rec_length] = data;
					type = data;
					rec_length++;
				} else {
					rec_length = 0;
				}
				break;
			case DATA_100:
			case DATA_10:
			case DATA_1:
				if (data < 10) {
					rec_tmp_buffer[rec_length] = data%10;
					rec_length++;
				} else {
					rec_length = 0;

				}
				break;
			case END:
				// Any other end value leaves rec_length in place, so the next symbol is tested as
				// the end again. Digits 1, 2, 0 give 120.
				if (data == 0) {// check endflag

					rec_data = rec_tmp_buffer[2] * 100 + rec_tmp_buffer[3] * 10 + rec_tmp_buffer[4];

					if(type == 0){ // HeartBeat
						max_presure_data = (rec_data > max_presure_data) ? rec_data : max_presure_data;
						// With a maximum of 150, a reading of 110 sends HEARTBEAT, since 145 <
						// 150.
						if((rec_data + 35) < max_presure_data){
							if (ProductRef.isActRunning)  {
								try {
									mActivityMessenger.send(Message.obtain(null, MSG.ECODER.ordinal(), DTYPE.HEARTBEAT.ordinal(), 1));
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					}

					if (ProductRef.isActRunning && mActivityMessenger!=null) {
						try {

							mActivityMessenger.send(Message.obtain(null, MSG.ECODER.ordinal(), type, rec_data));
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

					rec_length = 0;
				}
				break;
			default:
				break;
		}

	}

	@Override
    protected void onPostExecute(Void handle) {
        super.onPostExecute(handle);
		if (m_in_rec.getState() == AudioRecord.STATE_INITIALIZED)
			m_in_rec.stop();
        m_in_rec.release();
        m_in_rec = null;
        m_in_bytes = null;        
	}

}
