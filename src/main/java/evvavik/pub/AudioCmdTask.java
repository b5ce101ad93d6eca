/*
 * Plays a decoded command waveform through a stereo 16-bit AudioTrack, repeating it a requested
 * number of times while a wired headset stays plugged in. onPreExecute raises the shared
 * ProductRef flags, builds and starts the track and forces the music volume. doInBackground has
 * Command decode into the shared Command.m_out_bytes and writes it. onPostExecute tears everything
 * down. ProductRef.keepRunCmdTask is polled during each wait, so clearing it from another thread
 * ends playback early.
 */
package evvavik.pub;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.util.Log;

import evvavik.COMMAND;
import evvavik.PID;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.Command;

public class AudioCmdTask extends AsyncTask<Integer, Integer, Integer> {

    private AudioTrack m_out_trk = null;
    private static int RECORDER_SAMPLERATE = 44100;
    private int m_out_buf_size;

    Context context;
    private AudioManager amAudioManager = null; // Audio setting
    private static final String TAG = AudioCmdTask.class.getSimpleName();
    private Resources res;

    public AudioCmdTask(Context c, Resources r, AudioManager am) {
        context = c;
        amAudioManager = am;
        res = r;
    }

    @Override
    protected void onPreExecute() {

        ProductRef.cmdTaskisAlive = true;
        ProductRef.keepRunCmdTask = true;

        // RECORDER_SAMPLERATE is static, so the rate chosen here is shared by every instance until
        // the next task sets it.
        if (ProductRef.select_type == PID.KD.ordinal()) {
            RECORDER_SAMPLERATE = 12000;
        } else {
            RECORDER_SAMPLERATE = 44100;
        }
        Log.i(TAG, "sample:" + RECORDER_SAMPLERATE);

        m_out_buf_size = AudioTrack.getMinBufferSize(RECORDER_SAMPLERATE, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, RECORDER_SAMPLERATE,
                AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                m_out_buf_size, AudioTrack.MODE_STREAM);
        m_out_trk.setStereoVolume(1f, 1f);
        Command.setOutBuf(m_out_buf_size);

        amAudioManager.setMode(AudioManager.MODE_NORMAL);
        amAudioManager.setSpeakerphoneOn(false);

        int maxVolume = 14;
        // The old level goes to ProductRef.MediaVolume only when it differs from 14; otherwise the
        // stored value stays as it was.
        if (amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != maxVolume) {
            ProductRef.MediaVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            amAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        m_out_trk.play();
    }

    @Override
    protected Integer doInBackground(Integer... args) {

        int loopnum, loopout;
        COMMAND cmd;
        ProductRef.preCmd = args[0];

        // args needs at least three entries: a COMMAND ordinal, a repeat count (null means 1) and
        // a decode argument (null means 0). For {2, 3, null}, the waveform for COMMAND.values()[2]
        // is written three times.
        cmd = COMMAND.values()[args[0]];
        loopnum = (args[1] == null) ? 1 : args[1].intValue();
        int arg = (args[2] == null) ? 0 : args[2].intValue();

        Command.decode(res, cmd, arg);
        loopout = 0;
        if (ProductRef.keepRunCmdTask == true) {
            // The do-while writes at least once when the flag is set, even for a count of 0. Each
            // write is followed by a busy-wait of Command.getSleep() milliseconds; an unplugged
            // headset releases the track and clears the flag, ending both loops.
            do {
                long cycle = System.currentTimeMillis();
                m_out_trk.write(Command.m_out_bytes, 0, Command.m_out_bytes.length);
                while ((System.currentTimeMillis() < (cycle + Command.getSleep())) && (ProductRef.keepRunCmdTask == true)) {
                    if (!amAudioManager.isWiredHeadsetOn()) {
                        try {
                            m_out_trk.stop();
                            m_out_trk.release();
                        } catch (Exception e) {

                        }
                        ProductRef.keepRunCmdTask = false;
                    }
                }
                loopout++;
                Log.i(TAG, "taskcmd:" + cmd);
            } while ((loopnum > loopout) && (ProductRef.keepRunCmdTask == true) && amAudioManager.isWiredHeadsetOn());
        }

        return loopnum;
    }

    @Override
    protected void onPostExecute(Integer handle) {

        // The headset check may already have released the track, so failures here are ignored and
        // the flags are still cleared.
        try {
            m_out_trk.stop();
            m_out_trk.release();
        } catch (Exception e) {
        }
        m_out_trk = null;
        Command.m_out_bytes = null;
        ProductRef.keepRunCmdTask = false;
        ProductRef.cmdTaskisAlive = false;
    }

}
