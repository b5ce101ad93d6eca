// Stands in for an ST ISO 15693 (NFC-V) dual-interface EEPROM tag of the M24LR / ST25DV kind, as built into the
// meters: a memory of 4-byte blocks that the meter writes its readings and registers into, password-protected
// memory, the energy-harvesting and RF_WIP/BUSY (D0) registers, answering the ISO 15693 and ST custom commands with
// the response-flags byte first (0x00 done, 0x01 and an error code when refused).
package devices.nfc;

import android.nfc.tech.NfcV;
import android.os.Bundle;

import java.util.Arrays;

public class St15693Tag implements TagDevice {
	public static final int ERR_NOT_SUPPORTED = 0x01, ERR_OPTION = 0x03, ERR_UNKNOWN = 0x0F, ERR_BLOCK = 0x10,
			ERR_LOCKED = 0x12, ERR_READ_PROTECTED = 0x15;

	/** UID, most significant byte first: E0, manufacturer 02 (ST), product code, serial. */
	public final byte[] uid;
	public final byte[] memory;
	/** blocks numbered with two bytes (memories over 256 blocks, or an ST25DV): needs the protocol extension flag */
	public final boolean twoByteAddress;
	public byte dsfid = 0, afi = 0, icRef = 0x5A;
	/** passwords by number (1..3); a memory access is refused while a password is set and not yet presented */
	public final byte[][] passwords = new byte[4][];
	private final boolean[] presented = new boolean[4];
	public byte ehConfig = 0, ehControl = 0, d0Config = 0;
	/** frames this tag has received, for looking at in tests */
	public int frames = 0;
	/** prints every frame and answer */
	public boolean trace = false;

	/** A tag with the given product code (UID byte 2, e.g. 0x5A M24LR04E, 0x4E M24LR16E, 0x26 ST25DV16K) and size. */
	public St15693Tag(int productCode, int blocks, long serial) {
		uid = new byte[8];
		uid[0] = (byte) 0xE0;
		uid[1] = 0x02;
		uid[2] = (byte) productCode;
		for (int i = 0; i < 5; i++) uid[7 - i] = (byte) (serial >> (8 * i));
		memory = new byte[blocks * 4];
		twoByteAddress = blocks > 256 || productCode == 0x26 || productCode == 0x24;
	}

	/** An M24LR04E-like tag: 128 blocks, one-byte block numbers. */
	public St15693Tag() {
		this(0x5A, 128, 0x1234567L);
	}

	/** Protects the memory with password number n until it is presented. */
	public St15693Tag password(int n, byte[] password) {
		passwords[n] = password.clone();
		presented[n] = false;
		return this;
	}

	/** Blocks (4 bytes each) from block. */
	public byte[] blocks(int block, int count) {
		return Arrays.copyOfRange(memory, block * 4, (block + count) * 4);
	}

	public void put(int block, byte[] data) {
		System.arraycopy(data, 0, memory, block * 4, data.length);
	}

	@Override
	public byte[] id() {
		// Tag.getId() of an NFC-V tag is the UID least significant byte first
		byte[] id = new byte[8];
		for (int i = 0; i < 8; i++) id[i] = uid[7 - i];
		return id;
	}

	@Override
	public int[] techs() {
		return new int[]{NFC_V};
	}

	@Override
	public Bundle extras(int tech) {
		Bundle b = new Bundle();
		b.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
		b.putByte(NfcV.EXTRA_DSFID, dsfid);
		return b;
	}

	private boolean locked() {
		for (int n = 1; n < 4; n++) if (passwords[n] != null && !presented[n]) return true;
		return false;
	}

	private static byte[] error(int code) {
		return new byte[]{0x01, (byte) code};
	}

	private static byte[] ok(byte[] data) {
		byte[] a = new byte[data.length + 1];
		System.arraycopy(data, 0, a, 1, data.length);
		return a;
	}

	@Override
	public synchronized byte[] transceive(int tech, byte[] f) {
		frames++;
		byte[] a = answer(f);
		if (trace) System.out.println("NfcV " + hex(f) + " -> " + hex(a));
		return a;
	}

	private static String hex(byte[] b) {
		if (b == null) return "(none)";
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02X ", x));
		return s.toString().trim();
	}

	private byte[] answer(byte[] f) {
		if (f.length < 2) return error(ERR_NOT_SUPPORTED);
		int flags = f[0] & 0xFF, cmd = f[1] & 0xFF;
		boolean inventory = (flags & 0x04) != 0, extension = (flags & 0x08) != 0, addressed = !inventory && (flags & 0x20) != 0;
		if (inventory) {
			if (cmd != 0x01) return error(ERR_NOT_SUPPORTED);
			byte[] a = new byte[10];
			a[1] = dsfid;
			System.arraycopy(id(), 0, a, 2, 8);
			return a;
		}
		int p = 2;
		if (cmd >= 0xA0) { // custom: ST's manufacturer code follows the command
			if (f.length < 3 || f[2] != 0x02) return error(ERR_NOT_SUPPORTED);
			p = 3;
		}
		if (addressed) {
			if (f.length < p + 8 || !Arrays.equals(Arrays.copyOfRange(f, p, p + 8), id())) return null; // another tag's
			p += 8;
		}
		if (extension != twoByteAddress && (cmd == 0x20 || cmd == 0x21 || cmd == 0x23 || cmd == 0x2B || cmd == 0x24))
			return error(ERR_OPTION);
		int ab = twoByteAddress ? 2 : 1;
		switch (cmd) {
			case 0x2B: { // Get System Info
				int blocks = memory.length / 4 - 1;
				byte[] a = new byte[twoByteAddress ? 16 : 15];
				a[0] = 0x00;
				a[1] = 0x0F;
				System.arraycopy(id(), 0, a, 2, 8);
				a[10] = dsfid;
				a[11] = afi;
				a[12] = (byte) blocks;
				int q = 13;
				if (twoByteAddress) a[q++] = (byte) (blocks >> 8);
				a[q++] = 0x03;
				a[q] = icRef;
				return a;
			}
			case 0x20: // Read Single Block
			case 0x23: { // Read Multiple Blocks
				if (f.length < p + ab + (cmd == 0x23 ? 1 : 0)) return error(ERR_UNKNOWN);
				int block = address(f, p);
				int count = cmd == 0x23 ? (f[p + ab] & 0xFF) + 1 : 1;
				if ((block + count) * 4 > memory.length) return error(ERR_BLOCK);
				if (locked()) return error(ERR_READ_PROTECTED);
				return ok(blocks(block, count));
			}
			case 0x21: // Write Single Block
			case 0x24: { // Write Multiple Blocks
				int count = cmd == 0x24 ? (f[p + ab] & 0xFF) + 1 : 1;
				int d = p + ab + (cmd == 0x24 ? 1 : 0);
				if (f.length < d + count * 4) return error(ERR_UNKNOWN);
				int block = address(f, p);
				if ((block + count) * 4 > memory.length) return error(ERR_BLOCK);
				if (locked()) return error(ERR_LOCKED);
				System.arraycopy(f, d, memory, block * 4, count * 4);
				return new byte[]{0x00};
			}
			case 0xB3: { // Present Password: number, then the password (4 bytes; 8 on the ST25DV)
				if (f.length < p + 2) return error(ERR_UNKNOWN);
				int n = f[p] & 0xFF;
				if (n < 1 || n > 3) return error(ERR_OPTION);
				byte[] given = Arrays.copyOfRange(f, p + 1, f.length);
				byte[] want = passwords[n] == null ? new byte[given.length] : passwords[n];
				if (!Arrays.equals(given, want)) return error(ERR_UNKNOWN);
				presented[n] = true;
				return new byte[]{0x00};
			}
			case 0xA0: // Read Cfg
				return new byte[]{0x00, d0Config};
			case 0xA1: // Write EH Cfg
				if (f.length < p + 1) return error(ERR_UNKNOWN);
				ehConfig = f[p];
				return new byte[]{0x00};
			case 0xA2: // Set/Reset EH enable
				if (f.length < p + 1) return error(ERR_UNKNOWN);
				ehControl = (byte) ((ehControl & ~1) | (f[p] & 1));
				return new byte[]{0x00};
			case 0xA3: // Check EH enable
				return new byte[]{0x00, ehControl};
			case 0xA4: // Write D0 Cfg
				if (f.length < p + 1) return error(ERR_UNKNOWN);
				d0Config = f[p];
				return new byte[]{0x00};
			default:
				return error(ERR_NOT_SUPPORTED);
		}
	}

	private int address(byte[] f, int p) {
		return twoByteAddress ? (f[p] & 0xFF) | (f[p + 1] & 0xFF) << 8 : f[p] & 0xFF;
	}
}
