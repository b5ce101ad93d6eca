// Stands in for the hospital DCC card reader on BLE (the KP-7800): its ST memory bridge lets the phone read and write
// the reader's EEPROM over the UART service, '02 <length> <address hi> <address lo>' answered by 02 and the bytes, and
// '03 <length> <address hi> <address lo> <bytes>' stored and answered by 03. The memory holds the command block the
// phone writes at 0x54 (its command byte at 0x64; 0x99 sets the reader's clock), the record pointers at 0x6C, the
// reader's serial at 0x78, the flags at 0x80 (the generation in the low nibble of the first byte; in the second 0x80
// a card is in, 0x20 clock set, 0x10 a new profile, 0x08 blood pressure, 0x04 temperature, 0x02 weight, 0x01
// glucose) and the card records from 0xC0 (88 bytes each, 60 on the first generation).
package devices.ble;

import java.util.Arrays;

public class DccReader extends UartPeripheral {
	public final byte[] memory = new byte[0x2000];

	public DccReader(String address, int generation, byte[] serial) {
		super("KP-7800", address, "0001");
		Arrays.fill(memory, (byte) 0xFF);
		memory[0x80] = (byte) generation;
		memory[0x81] = 0;
		System.arraycopy(serial, 0, memory, 0x78, 4);
	}

	/** A card is put in: its record (profile, date, vitals) goes to slot, the pointer points at it, flags are raised. */
	public synchronized void insert(int slot, byte[] record, int flags) {
		System.arraycopy(record, 0, memory, 0xC0 + slot * ((memory[0x80] & 0x0F) == 1 ? 60 : 88), record.length);
		memory[0x6C] = memory[0x6D] = memory[0x6E] = memory[0x6F] = memory[0x70] = 0;
		memory[0x71] = (byte) slot;
		memory[0x81] |= 0x80 | flags;
	}

	@Override
	protected synchronized byte[] answer(byte[] c) {
		if (c.length < 4) return null;
		int len = c[1] & 0xFF, at = (c[2] & 0xFF) << 8 | c[3] & 0xFF;
		if (at + len > memory.length) return null;
		if (c[0] == 2) {
			byte[] reply = new byte[len + 1];
			reply[0] = 2;
			System.arraycopy(memory, at, reply, 1, len);
			return reply;
		}
		if (c[0] == 3 && c.length == 4 + len) {
			System.arraycopy(c, 4, memory, at, len);
			if (at <= 0x64 && 0x64 < at + len && memory[0x64] == (byte) 0x99) memory[0x81] |= 0x20; // clock taken
			return new byte[]{3};
		}
		return null;
	}
}
