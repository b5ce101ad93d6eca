/*
 * Plays an encoded command as 16-bit stereo PCM at 44100 Hz through an AudioTrack, on a background
 * task. onPreExecute builds and starts the track, turns off the speakerphone and sets media volume
 * to 14, saving the previous level in ProductRef.MediaVolume. doInBackground has Command encode
 * the chosen COMMAND, then writes its bytes once or repeat times, waiting Command.getSleep()
 * milliseconds after each write. onPostExecute releases the track. ProductRef.keepRunCmdTask is
 * the shared stop flag: clearing it elsewhere ends the waits, and this task clears it when the
 * wired headset is unplugged.
 */
package evvavik.pub;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;

import evvavik.COMMAND;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.Command;

public class HandSetTask extends AsyncTask<Integer, Integer, Integer> {
	private int m_out_buf_size;

	private AudioTrack m_out_trk = null;
	Context context;
	Resources res;
	AudioManager amAudioManager;

	private static final int RECORDER_SAMPLERATE = 44100;

	public HandSetTask(Context context, Resources res, AudioManager amAudioManager) {
		this.context = context;
		this.amAudioManager = (AudioManager) amAudioManager;
		this.res = res;
	}

	@Override
	protected void onPreExecute() {
		ProductRef.cmdTaskisAlive=true;
		ProductRef.keepRunCmdTask = true;
		m_out_buf_size = AudioTrack.getMinBufferSize(RECORDER_SAMPLERATE,
				AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC,
				RECORDER_SAMPLERATE, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size,
				AudioTrack.MODE_STREAM);
		m_out_trk.setStereoVolume(1.0f, 1.0f);
		// Passes the track's minimum buffer size to Command before any decode call in
		// doInBackground.
		Command.setOutBuf(m_out_buf_size);
		amAudioManager.setMode(AudioManager.MODE_NORMAL);
		amAudioManager.setSpeakerphoneOn(false);
		// Set media volume to 14, remembering the old volume
		if (amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 14) {

			ProductRef.MediaVolume = amAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			amAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					14,
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		m_out_trk.play();
	}

	@Override
	protected Integer doInBackground(Integer... data) {
		ProductRef.preCmd = data[0];
		COMMAND cmd = COMMAND.values()[data[0]];
		// data must carry three elements, and data[0] must be a valid COMMAND ordinal. A null
		// repeat means one write and a null arg means zero.
		final int repeat = (data[1] == null ? 1 : data[1]);
		final int arg = (data[2] == null ? 0 : data[2]);

		Command.decode(res,cmd, arg);
		if(ProductRef.keepRunCmdTask)
		{
			if (!(repeat > 1)) {
				long StartTime1 = System.currentTimeMillis();
				m_out_trk.write(Command.m_out_bytes, 0, Command.m_out_bytes.length);
				// Busy-waits without sleeping for the command's duration. If the wired headset is
				// removed, the track is stopped and released and the flag is cleared, which ends
				// the loop.
				while (System.currentTimeMillis() < StartTime1 + Command.getSleep() && ProductRef.keepRunCmdTask)
				{
					if (!amAudioManager.isWiredHeadsetOn()) {
						try{
							m_out_trk.stop();
							m_out_trk.release();
						} catch (Exception e) {
						}
						ProductRef.keepRunCmdTask=false;
					}
				}
			}
			else {
				int r = 0;
				// r++ is a post-increment, so repeat 3 runs with r = 0, 1, 2: three writes.
				while (repeat > r++ && ProductRef.keepRunCmdTask)
				{
					long StartTime2 = System.currentTimeMillis();
					m_out_trk.write(Command.m_out_bytes, 0,
							Command.m_out_bytes.length);
					while (System.currentTimeMillis() < StartTime2 + Command.getSleep() && ProductRef.keepRunCmdTask) {
						if (!amAudioManager.isWiredHeadsetOn()) {
							try {
								m_out_trk.stop();
								m_out_trk.release();
							} catch (Exception e) {
							}
							ProductRef.keepRunCmdTask=false;
						}
					}
					// Leaves the repeat loop at once when the headset is gone.
					if (!amAudioManager.isWiredHeadsetOn()) break;
				}
			}
		}
		return repeat;
	}// End of doInBackground

	@Override
	protected void onPostExecute(Integer result) {
		// The track may already have been released after a headset loss; any exception from
		// stopping it again is swallowed.
		try {
			m_out_trk.stop();
			m_out_trk.release();
		} catch (Exception e) {
		}
		m_out_trk = null;
		ProductRef.keepRunCmdTask = false;
		ProductRef.cmdTaskisAlive=false;
	}// End of onPostExecute
}
