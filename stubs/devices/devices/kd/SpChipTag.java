// Stand-in for the SP-chip NFC-A (ISO 14443-4, IsoDep) devices the app reads with SP_NFCCommand: the bath
// thermometer, the health card, the SP-memory thermometers and the D83 sensor tags. The chip keeps a byte-addressed
// EEPROM of 4-byte blocks and answers the raw commands as the chip does: 0x0F chip id, 0x57 0x04 read one block,
// 0x56 0x04 write one block (status 90 00), 0x04 the product-index byte and 0x10 a sensor sample of a D83 tag.
package devices.kd;

import java.io.IOException;
import java.util.Arrays;

import devices.nfc.TagDevice;

public class SpChipTag implements TagDevice {
	private static int made;
	private final byte[] id = {0x05, 0x53, 0x50, 0, 0, 0, (byte) ++made};
	public static final byte[] OK = {(byte) 0x90, 0x00};

	public final int chipId;
	public final byte[] memory;
	/** The product-index byte a D83 answers to 0x04; 0 for chips that are no D83 sensor. */
	public int productIndex;
	/** The D83 sensor: gives the next 0x10 sample, or null when the chip has none. */
	public D83Sensor sensor;
	public int reads, writes;

	public interface D83Sensor {
		byte[] sample(int index);
	}

	private int samples;

	public SpChipTag(int chipId, int size) {
		this.chipId = chipId;
		this.memory = new byte[size];
		Arrays.fill(memory, (byte) 0xFF);
	}

	/** Puts bytes into the EEPROM at block * 4. */
	public SpChipTag put(int block, byte... bytes) {
		System.arraycopy(bytes, 0, memory, block * 4, bytes.length);
		return this;
	}

	public SpChipTag set(int block, int... values) {
		for (int i = 0; i < values.length; i++) memory[block * 4 + i] = (byte) values[i];
		return this;
	}

	public byte[] block(int block, int blocks) {
		return Arrays.copyOfRange(memory, block * 4, block * 4 + blocks * 4);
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
			case 0x57: {
				int addr = address(cmd);
				if (cmd.length != 4 || cmd[1] != 4 || addr + 4 > memory.length) return new byte[]{0x6A, (byte) 0x82};
				reads++;
				byte[] out = Arrays.copyOf(Arrays.copyOfRange(memory, addr, addr + 4), 6);
				out[4] = OK[0];
				out[5] = OK[1];
				return out;
			}
			case 0x56: {
				int addr = address(cmd);
				if (cmd.length != 8 || cmd[1] != 4 || addr + 4 > memory.length) return new byte[]{0x6A, (byte) 0x82};
				writes++;
				System.arraycopy(cmd, 4, memory, addr, 4);
				return OK.clone();
			}
			case 0x04:
				if (productIndex == 0) throw new IOException("Tag was lost.");
				return new byte[]{(byte) productIndex, OK[0], OK[1]};
			case 0x10:
				if (sensor == null) throw new IOException("Tag was lost.");
				return sensor.sample(samples++);
			default:
				return new byte[]{0x6D, 0x00};
		}
	}

	private static int address(byte[] cmd) {
		return cmd.length < 4 ? Integer.MAX_VALUE : ((cmd[2] & 0xFF) << 8) | (cmd[3] & 0xFF);
	}
}
