// Stand-in for a KI infrared thermometer on the headphone jack (one that is not a KI-8260: it does not answer the
// 8260's link command). Plugged in, it makes the system report a wired headset and reads the commands the phone
// plays into the jack as the KP meter does (KpMeter: values 0..99, each as tens and units pulse counts). It feeds
// every AudioRecord the app opens (ShadowAudioRecord source provider), in real time at 44.1 kHz, from one stream of
// what it sends, each recorder with its own place in it: frames of pulse-coded symbols, a symbol being n runs of 40
// samples of alternating sign closed by two runs of 19 (n = 5 starts a frame, else n = value + 6), a frame being
// start, type, the value's hundreds, tens and units, end (0), then a short run and a fifth of a second of silence.
// Idle it sends what its sensor sees (type 1, tenths of a degree C); when it hears the start command (18) it takes
// the reading of what it is held to and sends it (type 2) a few times, then goes idle again; other commands (the
// KI-8260 link) it does not know.
package devices.audio;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.List;

public class KiJack extends KpMeter {
	static final int START_CMD = 18, SENSOR = 1, READING = 2, READINGS = 4; // types: DTYPE.DATA_1, DATA_2
	static final int PULSE = 40, SHORT = 19, TAIL = 10, SILENCE = RATE / 5;
	static final short LEVEL = 20000;

	private int tenthsC = 250; // what the sensor sees: the room
	private int measuring;
	private int commandsRead;
	private boolean high;
	private short[] stream = new short[0];
	private int length;
	private final long on = System.nanoTime(); // the stream's start

	/** The thermometer is held to a forehead of this temperature. */
	public synchronized void holdTo(double celsius) {
		tenthsC = (int) Math.round(celsius * 10);
	}

	@Override
	public void hear(short[] s) {
		super.hear(s);
		List<int[]> h = heard();
		synchronized (this) {
			for (; commandsRead < h.size(); commandsRead++)
				if (h.get(commandsRead)[0] == START_CMD && measuring == 0) measuring = READINGS;
		}
	}

	private synchronized int[] nextFrame() {
		if (measuring > 0) {
			measuring--;
			return new int[]{READING, tenthsC};
		}
		return new int[]{SENSOR, tenthsC};
	}

	/** Appends the next frame's samples to the stream. */
	private synchronized void send() {
		int[] f = nextFrame();
		int[] symbols = {-1, f[0], f[1] / 100 % 10, f[1] / 10 % 10, f[1] % 10, 0};
		for (int v : symbols) {
			for (int i = 0; i < v + 6; i++) run(PULSE);
			run(SHORT);
			run(SHORT);
		}
		run(TAIL);
		put((short) 0, SILENCE);
	}

	private void run(int n) {
		high = !high;
		put(high ? LEVEL : (short) -LEVEL, n);
	}

	private void put(short level, int n) {
		if (length + n > stream.length) stream = Arrays.copyOf(stream, Math.max(2 * stream.length, length + n));
		for (int i = 0; i < n; i++) stream[length++] = level;
	}

	private synchronized void copy(short[] data, int offset, int from, int size) {
		while (length < from + size) send();
		System.arraycopy(stream, from, data, offset, size);
	}

	@Override
	public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
		return new ShadowAudioRecord.AudioRecordSource() {
			long pos = (System.nanoTime() - on) * RATE / 1_000_000_000L; // a recorder hears from when it opens

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(Math.max(1, size * 1000L / RATE)); // the jack delivers in real time
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				copy(data, offset, (int) pos, size);
				pos += size;
				return size;
			}
		};
	}
}
