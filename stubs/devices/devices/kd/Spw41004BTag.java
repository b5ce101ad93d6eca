// Stand-in for the SPW41004B NFC-A chip (ISO 14443-4, IsoDep) of the devices NFCAReadTask measures with live: an
// SP chip (0x0F gives its chip id, 0x41, which no SP-chip product of NFCAReadTask takes; its EEPROM is blank, so no
// ST format is found) with an FPGA port for the frames of SPW41004B.pollFpgaTag: 0x50 reg value writes a register,
// 0x51 reg reads one, 0x52/0x53 user frames; each answer ends 90 00. Two devices stand behind it:
// - a KP cuff: register 0x00 is its product (KP), 0x41 the cuff pressure (mmHg; 0xAA once its result is ready),
//   0x50..0x59 the result (0x50 '-', 0x51 systolic, 0x52 diastolic, 0x53 day, 0x54 pulse, 0x55 hour, 0x56 'A',
//   0x57 minute, 0x58 'K' or 'L' with an irregular pulse, 0x59 month); 0x62 takes start/stop (0x32/0x31).
// - a KD probe: nothing on the port (6A 00); an empty frame reads the chip's sensor, 6 bytes of counts (reference,
//   sensor, b1, little endian): while it measures the sensor/reference ratio of its thermistor's curve; with its
//   reading done the sensor count is 8191 and b1 carries symbols (0..3 two bits, 4 then 5 a frame start), two frames
//   of nine: the low and the high two bits of checksum, 2, unit (>5 C), the four digits of C x 10 and 15.
package devices.kd;

import java.io.IOException;

public class Spw41004BTag extends SpChipTag {
	private static final byte[] NO_FPGA = {0x6A, 0x00};
	/** The probe's thermistor: C and sensor/reference count ratio. */
	private static final float[][] CURVE = {{26, 1.5900567f}, {27, 1.5225598f}, {28, 1.4585288f}, {29, 1.3958232f},
			{30, 1.3394410f}, {31, 1.2838260f}, {32, 1.2297809f}, {33, 1.1759602f}, {34, 1.1296139f}, {35, 1.0836596f},
			{36, 1.0412548f}, {37, 0.9989137f}, {38, 0.9578786f}, {39, 0.9201949f}, {40, 0.8848689f},
			{41, 0.8487947f}, {42, 0.8166301f}, {43, 0.7847630f}, {44, 0.7548291f}, {45, 0.7262896f}, {46, 0.6988137f}};
	/** b1 counts of the symbols 0..5 */
	private static final int[] SYMBOL = {1800, 2400, 3000, 3700, 6000, 1000};

	private final boolean cuff;
	public final int[] registers = new int[256];
	/** The probe's temperature, C x 10. */
	public volatile int tenthsC;
	private volatile int[] symbols;
	private int frame;
	private volatile boolean away;

	private Spw41004BTag(boolean cuff) {
		super(0x41, 0x100);
		this.cuff = cuff;
	}

	public static Spw41004BTag kpCuff() {
		return new Spw41004BTag(true);
	}

	public static Spw41004BTag kdProbe(int tenthsC) {
		Spw41004BTag probe = new Spw41004BTag(false);
		probe.tenthsC = tenthsC;
		return probe;
	}

	/** The cuff pumps: the pressure it reads now. */
	public void cuff(int mmHg) {
		registers[0x41] = mmHg;
	}

	/** The cuff has its result. */
	public void measured(int systolic, int diastolic, int pulse, boolean ipd) {
		int[] r = {0x2D, systolic, diastolic, 18, pulse, 9, 0x41, 5, ipd ? 0x4C : 0x4B, 12};
		System.arraycopy(r, 0, registers, 0x50, r.length);
		registers[0x41] = 0xAA;
	}

	/** The probe beeps: its reading is done and it sends it from now on. */
	public void done() {
		int[] sum = {0, 0, 2, 12, tenthsC / 1000 % 10, tenthsC / 100 % 10, tenthsC / 10 % 10, tenthsC % 10, 15};
		sum[1] = 15 - (sum[4] + sum[5] + sum[6] + sum[7]) % 10;
		int[] s = new int[20];
		for (int half = 0; half < 2; half++) {
			s[half * 10] = 4;
			s[half * 10 + 1] = 5;
			for (int k = 1; k <= 8; k++) s[half * 10 + k + 1] = half == 0 ? sum[k] & 3 : sum[k] >> 2;
		}
		symbols = s;
	}

	/** Taken from the phone: it answers no more. */
	public void takeAway() {
		away = true;
	}

	@Override
	public android.os.Bundle extras(int tech) {
		android.os.Bundle b = super.extras(tech);
		if (tech == ISO_DEP) b.putByteArray("histbytes", new byte[]{0x53, 0x50, 0x57, 0x41});
		return b;
	}

	@Override
	public synchronized byte[] transceive(int tech, byte[] cmd) throws IOException {
		if (away) throw new IOException("Tag was lost.");
		if (cmd.length == 0 && !cuff) return sensor();
		if (cmd.length < 2 || (cmd[0] & 0xFF) < 0x50 || (cmd[0] & 0xFF) > 0x53) return super.transceive(tech, cmd);
		if (!cuff) return NO_FPGA.clone();
		int reg = cmd[1] & 0xFF;
		switch (cmd[0] & 0xFF) {
			case 0x50:
				if (cmd.length > 2) registers[reg] = cmd[2] & 0xFF;
				return OK.clone();
			case 0x51:
				return new byte[]{(byte) registers[reg], OK[0], OK[1]};
			default:
				return OK.clone();
		}
	}

	private byte[] sensor() {
		int ref, sen, b1 = 0;
		int[] s = symbols;
		if (s == null) {
			ref = 10000;
			sen = Math.round(ratio((tenthsC + 0.5f) / 10f) * ref); // mid-tenth: the app truncates to tenths
		} else {
			ref = 0;
			sen = 8191;
			b1 = SYMBOL[s[frame++ % s.length]];
		}
		return new byte[]{(byte) ref, (byte) (ref >> 8), (byte) sen, (byte) (sen >> 8), (byte) b1, (byte) (b1 >> 8)};
	}

	private static float ratio(float c) {
		int i = Math.max(0, Math.min(CURVE.length - 2, (int) c - 26));
		return CURVE[i][1] + (CURVE[i + 1][1] - CURVE[i][1]) * (c - CURVE[i][0]);
	}
}
