// Stand-in for a KP blood-pressure meter on the headphone jack. Plugged in, it makes the system report a wired
// headset and gives the microphone silence (it is not measuring); it listens to what the phone plays into the jack
// (ShadowJackAudioTrack) and reads the commands from the wave as the meter does: a command is a frame of values
// 0..99, each sent after a lead-in as its tens digit and its units digit, a digit d being d+1 pulses (9 samples
// low, 9 high) closed by 10 samples low. The phone repeats the frame to fill its buffer, one silent sample
// between frames. The frames read are kept in order.
package devices.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KpMeter implements ShadowAudioRecord.AudioRecordSourceProvider, ShadowJackAudioTrack.Plug {
	static final int PULSE = 9, GAP = 10, RATE = 44100;

	private final List<int[]> heard = Collections.synchronizedList(new ArrayList<int[]>());

	public void plugIn(Context context) {
		ShadowAudioRecord.setSourceProvider(this);
		ShadowJackAudioTrack.plugged = this;
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setWiredHeadsetOn(true);
		context.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
	}

	/** The commands read so far, each the values of one frame. */
	public List<int[]> heard() {
		synchronized (heard) {
			return new ArrayList<>(heard);
		}
	}

	@Override
	public void hear(short[] s) {
		List<Integer> digits = new ArrayList<>();
		int pulses = 0;
		for (int i = 0; i < s.length; ) {
			int j = i;
			while (j < s.length && Integer.signum(s[j]) == Integer.signum(s[i])) j++;
			int sign = Integer.signum(s[i]), run = j - i;
			if (sign > 0 && run == PULSE) pulses++;
			else if (sign < 0 && run == GAP) {
				digits.add(pulses - 1);
				pulses = 0;
			} else if (sign == 0) {
				frame(digits);
				digits.clear();
			}
			i = j;
		}
		frame(digits);
	}

	private void frame(List<Integer> digits) {
		if (digits.isEmpty() || digits.size() % 2 != 0) return;
		int[] values = new int[digits.size() / 2];
		for (int k = 0; k < values.length; k++) values[k] = digits.get(2 * k) * 10 + digits.get(2 * k + 1);
		heard.add(values);
	}

	@Override
	public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
		return new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) data[offset + i] = 0;
				try {
					Thread.sleep(Math.max(1, size * 1000L / RATE)); // the jack delivers in real time
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		};
	}
}
