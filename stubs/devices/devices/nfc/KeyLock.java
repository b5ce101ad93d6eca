// Stands in for a KL key lock (door, wire or belt lock, padlock): an M24LR-like ST tag (St15693Tag) whose memory
// the lock's MCU shares. The app leaves a command in blocks 21.. as KeyCmdFormat lays it out - serial (4 bytes),
// password (2), user key (2), the phone's id (IMEI in BCD, 8) with the command added to its last byte - and wakes
// the MCU by writing 0x0A to the four bytes of block 26. The MCU reads the command as the scrambler's stand-in
// (KJ.kjscramble) leaves it, carries it out and answers: byte 2 of block 26 cleared, in block 18 bit 7 of byte 0 once
// initialised and byte 2 the result (0x80 done, 0x04 another phone's id, 0x02 a wrong password).
// INITIALIZE keeps the password and the phone's id; OPEN and CLOSE need both.
package devices.nfc;

import java.util.Arrays;

public class KeyLock extends St15693Tag {
	static final int INITIALIZE = 2, OPEN = 4, CLOSE = 5;

	public boolean initialised, open;
	public byte[] password, phoneId;

	/** A lock of the given type (block 32: KL, type byte) and serial (4 BCD bytes, 0x15 0x90 first). */
	public KeyLock(int type, byte[] serial) {
		put(32, new byte[]{0x60, (byte) type, 0, 0});
		put(19, serial);
	}

	@Override
	public synchronized byte[] transceive(int tech, byte[] f) {
		byte[] a = super.transceive(tech, f);
		if (Arrays.equals(blocks(26, 1), new byte[]{0x0A, 0x0A, 0x0A, 0x0A})) wake();
		return a;
	}

	private void wake() {
		byte[] c = blocks(21, 4);
		int cmd = c[15] & 0x0F;
		byte[] pw = Arrays.copyOfRange(c, 4, 6), id = Arrays.copyOfRange(c, 8, 16);
		id[7] &= (byte) 0xF0;
		int result = 0x80;
		if (cmd == INITIALIZE) {
			password = pw;
			phoneId = id;
			initialised = true;
		} else if (!Arrays.equals(id, phoneId)) {
			result = 0x04;
		} else if (!Arrays.equals(pw, password)) {
			result = 0x02;
		} else if (cmd == OPEN || cmd == CLOSE) {
			open = cmd == OPEN;
		}
		memory[18 * 4] = (byte) (initialised ? 0x80 : 0);
		memory[18 * 4 + 2] = (byte) result;
		memory[26 * 4 + 2] = 0;
	}
}
