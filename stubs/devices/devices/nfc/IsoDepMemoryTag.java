// Stands in for the ISO 14443-4 (NFC-A, IsoDep) EEPROM tag of the newer meters (a KP blood-pressure meter written
// by KpWriteTask): a byte memory read and written with the ISO 7816-4 READ BINARY (00 B0 P1 P2 Le) and UPDATE BINARY
// (00 D6 P1 P2 Lc data) APDUs at the address P1P2, answering status 90 00 (6B 00 outside the memory, 6D 00 for
// other instructions). The memory is also the tag's NDEF file (NLEN, then the message): made with one long text
// record whose payload is the memory from byte 9 on; a message written through Ndef replaces the file. With spChip
// set, the same memory also answers the SP chip's raw block commands (a KI-8186 read on KI's page, SP_14443A).
package devices.nfc;

import android.nfc.NdefMessage;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Calendar;

public class IsoDepMemoryTag implements TagDevice {
	public static final int NDEF_FROM = 9;
	public final byte[] memory;
	/**
	 * The SP chip's id when the memory also answers the chip's own commands as SpChipTag's chip does (0x0F chip id,
	 * 0x57 0x04 read and 0x56 0x04 write a 4-byte block at byte address P1P2; the KI-8186); 0: APDUs only.
	 */
	public int spChip;
	private final byte[] uid;

	public IsoDepMemoryTag(int size, long serial) {
		memory = new byte[size];
		uid = new byte[7];
		uid[0] = 0x02;
		for (int i = 0; i < 6; i++) uid[6 - i] = (byte) (serial >> (8 * i));
	}

	public void put(int address, byte[] data) {
		System.arraycopy(data, 0, memory, address, data.length);
	}

	public byte[] bytes(int address, int length) {
		return Arrays.copyOfRange(memory, address, address + length);
	}

	@Override
	public byte[] id() {
		return uid.clone();
	}

	@Override
	public int[] techs() {
		return new int[]{NFC_A, ISO_DEP, NDEF};
	}

	@Override
	public Bundle extras(int tech) {
		Bundle b = new Bundle();
		if (tech == NFC_A) {
			b.putShort(NfcA.EXTRA_SAK, (short) 0x20);
			b.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0x00});
		} else if (tech == ISO_DEP) {
			b.putByteArray(IsoDep.EXTRA_HIST_BYTES, new byte[0]);
		}
		return b;
	}

	@Override
	public synchronized byte[] transceive(int tech, byte[] apdu) throws java.io.IOException {
		if (spChip != 0 && apdu.length > 0) {
			int cmd = apdu[0] & 0xFF, at = apdu.length < 4 ? memory.length : (apdu[2] & 0xFF) << 8 | (apdu[3] & 0xFF);
			if (cmd == 0x0F) return new byte[]{(byte) spChip, 0x00};
			if (cmd == 0x04) throw new java.io.IOException("Tag was lost."); // no D83 sensor behind the chip
			if (cmd == 0x57 && apdu.length == 4 && at + 4 <= memory.length) {
				byte[] a = Arrays.copyOf(bytes(at, 4), 6);
				a[4] = (byte) 0x90;
				return a;
			}
			if (cmd == 0x56 && apdu.length == 8 && at + 4 <= memory.length) {
				System.arraycopy(apdu, 4, memory, at, 4);
				return new byte[]{(byte) 0x90, 0x00};
			}
		}
		if (apdu.length < 5) return new byte[]{0x67, 0x00};
		int ins = apdu[1] & 0xFF, address = (apdu[2] & 0xFF) << 8 | (apdu[3] & 0xFF), length = apdu[4] & 0xFF;
		if (address + length > memory.length) return new byte[]{0x6B, 0x00};
		if (ins == 0xB0) {
			byte[] a = Arrays.copyOf(bytes(address, length), length + 2);
			a[length] = (byte) 0x90;
			return a;
		}
		if (ins == 0xD6) {
			if (apdu.length < 5 + length) return new byte[]{0x67, 0x00};
			System.arraycopy(apdu, 5, memory, address, length);
			return new byte[]{(byte) 0x90, 0x00};
		}
		return new byte[]{0x6D, 0x00};
	}

	@Override
	public synchronized NdefMessage ndef() {
		try {
			return new NdefMessage(bytes(2, (memory[0] & 0xFF) << 8 | memory[1] & 0xFF));
		} catch (android.nfc.FormatException e) {
			return null;
		}
	}

	@Override
	public synchronized void writeNdef(NdefMessage message) throws java.io.IOException {
		byte[] m = message.toByteArray();
		if (m.length + 2 > memory.length) throw new java.io.IOException("NDEF message too long");
		put(0, new byte[]{(byte) (m.length >> 8), (byte) m.length});
		put(2, m);
	}

	/** Makes the NDEF file: one long text record (header C1 01, 4-byte length, 'T') over the memory from byte 9. */
	private void format() {
		int n = memory.length - NDEF_FROM;
		put(0, new byte[]{(byte) ((n + 7) >> 8), (byte) (n + 7), (byte) 0xC1, 1, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n, 'T'});
	}

	/**
	 * A KP meter's memory as KpWriteTask reads it (the KD-2070, KD-2160/2162 and KI-8180/8186 keep the same layout): name at 47, settings at 84, per-user count and wrap index at 108,
	 * device info at 128 (record type 3 with the mode flags 2: all records, 4: settings writable; max records; user
	 * at 136), records start address at 134, then the 8-byte blood-pressure records of each user (StMeterImage.kpRecord).
	 */
	public static IsoDepMemoryTag kp(String name, int mode, int maxMemory, int user, int recordsFrom, byte[]... records) {
		IsoDepMemoryTag tag = new IsoDepMemoryTag(recordsFrom + 2 * maxMemory * 8, 0x6860);
		tag.format();
		tag.memory[NDEF_FROM + 5] = NDEF_FROM;
		tag.put(47, name.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
		tag.put(128, new byte[]{(byte) (0x30 | mode), 0, (byte) maxMemory, (byte) (maxMemory >> 8), 0, 0, 0, 0, (byte) user});
		tag.put(134, new byte[]{(byte) recordsFrom, (byte) (recordsFrom >> 8)});
		tag.memory[108 + (user - 1) * 2] = (byte) records.length;
		for (int i = 0; i < records.length; i++) tag.put(recordsFrom + (user - 1) * maxMemory * 8 + i * 8, records[i]);
		return tag;
	}

	public static byte[] kpRecord(Calendar when, int systolic, int diastolic, int pulse, boolean ipd) {
		return StMeterImage.kpRecord(when, systolic, diastolic, pulse, ipd);
	}
}
