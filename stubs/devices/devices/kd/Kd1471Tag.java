// Stand-in for the KD CBT thermometers on the D62 NFC-A chip (chip id 0x60/0x62), read by NFCAReadTask through
// NfcATagFn: 0x0F gives the chip id, 0x59 the IDT record (status 00, the 12-byte user id, a flag byte -- bit 0 the
// thousands digit, bit 1 the unit (1 = C), bit 2 memory mode -- and the reading in BCD hundredths, then 90 00), and
// 0x58 with 12 bytes stores the user id. The reading is the thermometer's own state.
package devices.kd;

import java.io.IOException;
import java.util.Arrays;

import devices.nfc.TagDevice;

public class Kd1471Tag implements TagDevice {
	private static int made;
	private final byte[] id = {0x04, 0x62, 0x14, 0x71, 0, 0, (byte) ++made};
	public final int chipId;
	public final byte[] uid = new byte[12];
	/** The reading in hundredths of a degree of the unit shown (3680 = 36.80 C). */
	public int hundredths;
	public boolean celsius;
	public boolean memoryMode = true;

	public Kd1471Tag(int chipId, int hundredths, boolean celsius) {
		this.chipId = chipId;
		this.hundredths = hundredths;
		this.celsius = celsius;
	}

	@Override
	public byte[] id() {
		return id.clone();
	}

	@Override
	public int[] techs() {
		return new int[]{NFC_A, ISO_DEP};
	}

	@Override
	public byte[] transceive(int tech, byte[] cmd) throws IOException {
		if (cmd.length == 0) throw new IOException("Transceive failed");
		switch (cmd[0] & 0xFF) {
			case 0x0F:
				return new byte[]{(byte) chipId, 0x00};
			case 0x59: {
				byte[] out = new byte[18];
				System.arraycopy(uid, 0, out, 1, 12);
				int v = hundredths;
				out[13] = (byte) ((v / 10000 % 10 == 1 ? 1 : 0) | (celsius ? 2 : 0) | (memoryMode ? 4 : 0));
				out[14] = bcd(v / 100 % 100);
				out[15] = bcd(v % 100);
				out[16] = (byte) 0x90;
				out[17] = 0x00;
				return out;
			}
			case 0x58:
				if (cmd.length != 13) return new byte[]{0x67, 0x00};
				System.arraycopy(cmd, 1, uid, 0, 12);
				return new byte[]{(byte) 0x90, 0x00};
			default:
				return new byte[]{0x6D, 0x00};
		}
	}

	private static byte bcd(int v) {
		return (byte) ((v / 10) << 4 | v % 10);
	}

	public byte[] uid() {
		return Arrays.copyOf(uid, 12);
	}
}
