// Stands in for the hospital DCC card reader on BLE (the KP-7800): its ST memory bridge lets the phone read and write
// the reader's EEPROM over the UART service, '02 <length> <address hi> <address lo>' answered by 02 and the bytes, and
// '03 <length> <address hi> <address lo> <bytes>' stored and answered by 03. The memory holds the command block the
// phone writes at 0x54 (its command byte at 0x64; 0x99 sets the reader's clock), the record pointers at 0x6C, the
// reader's serial at 0x78, the flags at 0x80 (the generation in the low nibble of the first byte; in the second 0x80
// a card is in, 0x20 clock set, 0x10 a new profile, 0x08 blood pressure, 0x04 temperature, 0x02 weight, 0x01
// glucose) and the card records from 0xC0 (88 bytes each, 60 on the first generation). Card making (command 0x09):
// the phone leaves the holder at the new record's place in the maker's layout (Kp7800MakerFormat: serial 12, name 40,
// sex/height/id 16, birthday 4, phone 8); the status at 0x6B (the command block's last byte, 0x0A as written) goes
// 0x05 (a card at the reader), 0x85 (writing), 0x00 (done, the result at 0x48: 0x80 written), and the card made is
// read back as a card put in: its profile (sex and height, serial, name, birthday, as HealthCard.format reads it) and
// the reader's date.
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
		Arrays.fill(memory, 0x6C, 0x72, (byte) 0); // no card read yet: the pointers at the first record
	}

	/** A card is put in: its record (profile, date, vitals) goes to slot, the pointer points at it, flags are raised. */
	public synchronized void insert(int slot, byte[] record, int flags) {
		System.arraycopy(record, 0, memory, 0xC0 + slot * ((memory[0x80] & 0x0F) == 1 ? 60 : 88), record.length);
		memory[0x6C] = memory[0x6D] = memory[0x6E] = memory[0x6F] = memory[0x70] = 0;
		memory[0x71] = (byte) slot;
		memory[0x81] |= 0x80 | flags;
	}

	/** The maker's bytes at the new record become the card's record, read back with the reader's date. */
	private void makeCard() {
		int slot = memory[0x71], at = 0xC0 + slot * ((memory[0x80] & 0x0F) == 1 ? 60 : 88);
		byte[] m = Arrays.copyOfRange(memory, at, at + 80), r = new byte[88];
		Arrays.fill(r, (byte) 0xFF);
		System.arraycopy(m, 52, r, 0, 3);
		System.arraycopy(m, 0, r, 8, 12);
		System.arraycopy(m, 12, r, 20, 40);
		System.arraycopy(m, 68, r, 60, 4);
		System.arraycopy(memory, 0x54, r, 64, 3);
		r[67] = 0;
		memory[0x6B] = 0;
		memory[0x48] = 0;
		memory[0x4A] = (byte) 0x80;
		insert(slot, r, 0x10);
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
			if (at <= 0x6B && 0x6B < at + len && memory[0x6B] == (byte) 0x85) makeCard();
			if (at <= 0x6B && 0x6B < at + len && memory[0x6B] == 0x05) memory[0x6B] = (byte) 0x85;
			return reply;
		}
		if (c[0] == 3 && c.length == 4 + len) {
			System.arraycopy(c, 4, memory, at, len);
			if (at <= 0x64 && 0x64 < at + len && memory[0x64] == (byte) 0x99) memory[0x81] |= 0x20; // clock taken
			if (at <= 0x6B && 0x6B < at + len && memory[0x64] == 0x09 && memory[0x6B] == 0x0A) memory[0x6B] = 0x05; // the block's last byte: make a card
			return new byte[]{3};
		}
		return null;
	}
}
