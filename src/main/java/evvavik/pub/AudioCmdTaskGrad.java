/*
 * Sends one command waveform through a stereo 16-bit AudioTrack; the command is fixed at
 * construction and decoded by Command.decodegrad. Setup raises the shared ProductRef flags, picks
 * the sample rate from the selected product type, and raises the music stream to its maximum after
 * saving the old level in ProductRef.MediaVolume. It also creates a microphone AudioRecord with an
 * enlarged buffer, which onPostExecute stops and releases together with the track. Playback is a
 * single write followed by a wait that ends early when ProductRef.keepRunCmdTask is cleared or the
 * wired headset is unplugged.
 */
package evvavik.pub;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import evvavik.COMMAND;
import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.Command;

public class AudioCmdTaskGrad  extends AsyncTask<Integer, Integer, Integer>{

	private AudioRecord mInRec;
	private int mInBufSize;
	private short[] mInBytes;


    private int m_out_buf_size;
    private AudioTrack m_out_trk=null;
    /**
     * Static, so the rate chosen in onPreExecute is shared by every instance of this task.
     */
    private static int RECORDER_SAMPLERATE = 44100;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    Context context;
    private AudioManager amAudioManager = null; // Audio setting
	private static final String TAG = AudioCmdTaskGrad.class.getSimpleName();
	private Resources res;
	COMMAND command;


    public AudioCmdTaskGrad(Context c, Resources r, AudioManager am,COMMAND cmd) {
    	context = c;
    	amAudioManager = am;
    	res =r;
    	command=cmd;
    } 

    @Override
    protected void onPreExecute() {
    	
    	ProductRef.cmdTaskisAlive = true;
		ProductRef.keepRunCmdTask = true;

		if(ProductRef.select_type == PID.KD.ordinal()){ //KD
			RECORDER_SAMPLERATE = 12000;
		}
		else{
			RECORDER_SAMPLERATE = 44100;
		}
    	Log.i(TAG, "Grad sample:"+RECORDER_SAMPLERATE);
    	
		
		m_out_buf_size = AudioTrack.getMinBufferSize(RECORDER_SAMPLERATE, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, RECORDER_SAMPLERATE,
				AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT,
				m_out_buf_size, AudioTrack.MODE_STREAM);
		m_out_trk.setStereoVolume(1f, 1f);
		Command.setOutBuf(m_out_buf_size);
		amAudioManager.setMode(AudioManager.MODE_NORMAL);
		amAudioManager.setSpeakerphoneOn(false);

        // Unlike the repeating task, the target is the stream's reported maximum, not a fixed
        // level.
        int maxVolume = amAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != maxVolume) {
        	ProductRef.MediaVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            amAudioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    maxVolume,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

		m_out_trk.play();


		// The buffer is at least 35200 bytes: a minimum of 3584 becomes 35200, while 20000 is
		// doubled to 40000.
		mInBufSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
				RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

		// enlarge the record buffer
		if(mInBufSize < 17600)
			mInBufSize = 35200;
		else
			mInBufSize = mInBufSize*2;

		mInRec = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE,
				RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, mInBufSize);
		mInBytes = new short[mInBufSize];

		amAudioManager.setMode(AudioManager.MODE_NORMAL);
		amAudioManager.setSpeakerphoneOn(false);
    }

	@Override
	protected Integer doInBackground(Integer... args) {
		
		long cycle;

		// Command.decodegrad fills Command.m_out_bytes, which is written whole below. The task
		// takes no repeat count, reads none of args and always returns 1.
		Command.decodegrad(res, command);

    	if(ProductRef.keepRunCmdTask== true){
    			cycle = System.currentTimeMillis();
				m_out_trk.write(Command.m_out_bytes, 0, Command.m_out_bytes.length);
    			// This busy-waits for Command.getSleep() milliseconds. An unplugged headset stops
    			// and releases the track and clears the shared flag, which ends the wait.
    			while((System.currentTimeMillis()<(cycle+Command.getSleep())) && (ProductRef.keepRunCmdTask== true)){
    				if(!amAudioManager.isWiredHeadsetOn()){
                        try {
                        	m_out_trk.stop();
                        	m_out_trk.release();

                        } catch (Exception e){
                        
                        }
                        ProductRef.keepRunCmdTask = false;
		            }
    			}		
                Log.i("cmd", "taskcmd:"+command);
                Log.d(TAG, "command test:"+command);
        }

	return 1;
	}

	
	 @Override
	    protected void onPostExecute(Integer handle) {

	        // Each release is guarded on its own: the headset check may already have released the
	        // track, and stopping the recorder may throw. Either failure is ignored so the flags
	        // below are still cleared.
	        try {
	        	m_out_trk.stop();
	        	m_out_trk.release();
	        } catch (Exception e) {
	        }
	        try {
				mInRec.stop();
				mInRec.release();
	        } catch (Exception e) {
	        }
	        m_out_trk=null;
	        ProductRef.keepRunCmdTask = false;
	        ProductRef.cmdTaskisAlive = false;
	    }

        /**
         * Posts a short toast naming the command to the UI thread of EvvaVikActivity.activity.
         * Commands other than the five listed leave the text empty.
         */
        private void toastGradProtocol(final COMMAND command){

            EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                String Toast_Command_String="";

                @Override
                public void run() {
                    switch(command)
                    {
                        case TEMPERATUREUNIT:
                            Toast_Command_String="Temperature unit";
                            break;
                        case READMEMORY:
                            Toast_Command_String="Read Memory";
                            break;
                        case ReadspecificMemory:
                            Toast_Command_String="Read specific Memory";
                            break;
                        case SYNCHRONIZEDTIME:
                            Toast_Command_String="Synchronized time";
                            break;
                        case WHOAREYOU:
                            Toast_Command_String="Who are you?";
                            break;
                        default:
                            break;
                    }
                    Toast.makeText(context, Toast_Command_String, Toast.LENGTH_SHORT).show();
                }
            });
        }

}
