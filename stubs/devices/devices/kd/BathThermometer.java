// Stand-in for the NFC bath thermometer (KD "NFC" product, bath mode) on the SP chip (chip id 0x82): its EEPROM
// holds the product block at 0x20 (KD, device type BATH, one user, settings written on read), the memory pointers
// (block 27), the user id (block 18), the settings the app writes (block 21: date, alarms in C*100 at bytes 8..11,
// backlight/alarm bits at 12, turn-off at 13..18) and, at block 48, the water temperatures it measured in C*100:
// now, today's high and low, and the all-time high and low.
package devices.kd;

public class BathThermometer extends SpChipTag {

	public BathThermometer(int nowC100, int highC100, int lowC100, int allHighC100, int allLowC100) {
		super(0x82, 256);
		// KD, type 0x0B (BATH), max memory 1, one user, flags 0x04 (write settings), memory start 0x100, user 1
		set(0x20, 0x10, 0x0B, 1, 0, 1, 0x04, 0, 1, 1, 0, 0, 0);
		put(27, new byte[20]);
		put(21, new byte[24]);
		measure(nowC100, highC100, lowC100, allHighC100, allLowC100);
	}

	public void measure(int... c100) {
		byte[] b = new byte[12];
		for (int i = 0; i < 5; i++) {
			b[2 * i] = (byte) (c100[i] >> 8);
			b[2 * i + 1] = (byte) c100[i];
		}
		put(48, b);
	}

	/** The alarm the app wrote into the settings block: low (0) or high (1), in C*100. */
	public int alarmC100(int which) {
		byte[] s = block(21, 6);
		return (s[8 + 2 * which] & 0xFF) << 8 | (s[9 + 2 * which] & 0xFF);
	}
}
