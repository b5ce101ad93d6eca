// Stand-in for the KD-2206 temple thermometer on the headphone jack. Plugged in, it makes the system
// report a wired headset (ShadowAudioManager and the ACTION_HEADSET_PLUG broadcast) and feeds every
// AudioRecord the app opens (ShadowAudioRecord source provider) at 44.1 kHz with its frames, built from
// its own state: Manchester half-bits of 8 samples (bit 1 = low then high, bit 0 = high then low), most
// significant bit first, a frame being the TransferProtocolCode pair (code, payload length) and its
// payload: 0x58 {0x22, 0x06} product, 0x50 start, 0x53 measuring, 0x52 {low, high} temperature in
// 0.01 degC, 0x51 cool-down. Each frame starts with a long low run and ends with a few
// half-bits, then half a second of silence (the app's recorder decodes one frame a buffer, half a second here).
// Every recorder hears the frames sent from when it opens, each at its own place in them.
package devices.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

public class Kd2206 implements ShadowAudioRecord.AudioRecordSourceProvider {
	public static final short HIGH = 20000, LOW = -20000;
	static final int HALF = 8, LEAD = 40, GAP = 22050, RATE = 44100;

	enum Phase { PRODUCT, IDLE, MEASURING, RESULT, COOLDOWN }

	private Phase phase = Phase.PRODUCT;
	private int framesInPhase;
	private int centiCelsius;
	private final List<short[]> sent = new ArrayList<>(); // the waves of the frames sent so far

	/** Plugs the thermometer (switched on) into the jack: the system then reports a wired headset. */
	public void plugIn(Context context) {
		ShadowAudioRecord.setSourceProvider(this);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setWiredHeadsetOn(true); // shadowed: what isWiredHeadsetOn reports
		context.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
	}

	/** The user holds it to the temple: it measures, then reports the temperature. */
	public synchronized void measure(double celsius) {
		centiCelsius = (int) Math.round(celsius * 100);
		setPhase(Phase.MEASURING);
	}

	private void setPhase(Phase p) {
		phase = p;
		framesInPhase = 0;
	}

	/** The next frame the device sends, by its state. */
	synchronized byte[] nextFrame() {
		framesInPhase++;
		switch (phase) {
			case PRODUCT:
				if (framesInPhase > 6) setPhase(Phase.IDLE);
				return new byte[]{0x58, 0x02, 0x22, 0x06};
			case MEASURING:
				if (framesInPhase > 8) setPhase(Phase.RESULT);
				return new byte[]{0x53, 0x00};
			case RESULT: // sent once: the app saves a row for every result frame it hears
				setPhase(Phase.COOLDOWN);
				return new byte[]{0x52, 0x02, (byte) centiCelsius, (byte) (centiCelsius >> 8)};
			case COOLDOWN:
				return new byte[]{0x51, 0x00};
			default:
				return new byte[]{0x50, 0x00};
		}
	}

	/** The samples of one frame: lead-in, Manchester half-bits, tail, silence. */
	public static short[] wave(byte[] frame) {
		ArrayList<Short> out = new ArrayList<>();
		add(out, LOW, LEAD);
		for (byte b : frame) {
			for (int i = 7; i >= 0; i--) {
				boolean one = ((b >> i) & 1) == 1;
				add(out, one ? LOW : HIGH, HALF);
				add(out, one ? HIGH : LOW, HALF);
			}
		}
		add(out, HIGH, HALF);
		add(out, LOW, HALF);
		add(out, HIGH, HALF);
		add(out, LOW, LEAD);
		add(out, (short) 0, GAP);
		short[] s = new short[out.size()];
		for (int i = 0; i < s.length; i++) s[i] = out.get(i);
		return s;
	}

	private static void add(ArrayList<Short> out, short level, int n) {
		for (int i = 0; i < n; i++) out.add(level);
	}

	/** The wave of the k-th frame sent. */
	private synchronized short[] sent(int k) {
		while (sent.size() <= k) sent.add(wave(nextFrame()));
		return sent.get(k);
	}

	@Override
	public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
		int first; // it hears from the next frame sent
		synchronized (this) {
			first = sent.size();
		}
		return new ShadowAudioRecord.AudioRecordSource() {
			short[] current = new short[0];
			int pos, next = first;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(Math.max(1, size * 1000L / RATE)); // the jack delivers in real time: samples once heard
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				for (int i = 0; i < size; i++) {
					if (pos == current.length) {
						current = sent(next++);
						pos = 0;
					}
					data[offset + i] = current[pos++];
				}
				return size;
			}
		};
	}
}
