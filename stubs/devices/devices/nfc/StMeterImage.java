// Stands in for the firmware of a meter with an ST ISO 15693 tag (KP blood-pressure meter and the other products
// read through NFCVReadTask): it lays out the tag memory the way the meter does, as the app's formats read it -
// NDEF capability container (block 0), model name (blocks 11-13), device info (block 32, EPromInfo), last-memory
// pointers (block 27, LastMemFormat) and the readings (8-byte records from the memory start, max_memory records a
// user) - and puts the meter's password on the tag.
package devices.nfc;

import java.util.Calendar;

public class StMeterImage {
	/** product nibble of EPromInfo byte 0 */
	public static final int KD = 0x1, KI = 0x2, KP = 0x3, KG = 0x4, KN = 0x5, KB = 0x7;
	public static final int BLOCK_NAME = 11, BLOCK_POINTERS = 27, BLOCK_INFO = 32;

	private final St15693Tag tag;
	private final int maxMemory, maxUser, memStart;
	private final int[] count;

	/**
	 * A meter of product (KP...) and device type, named e.g. "KP-7170", holding maxMemory records for each of
	 * maxUser users from byte address memStart; user is the meter's current user; mode is EPromInfo's function-mode
	 * nibble (0x02 keeps all records, 0 only the last; 0x08 real-time measuring).
	 */
	public StMeterImage(St15693Tag tag, int product, int type, String name, int maxMemory, int maxUser, int memStart, int user, int mode) {
		this.tag = tag;
		this.maxMemory = maxMemory;
		this.maxUser = maxUser;
		this.memStart = memStart;
		count = new int[maxUser + 1];
		tag.put(0, new byte[]{(byte) 0xE1, 0x40, (byte) (tag.memory.length / 8), 0x00});
		byte[] n = name.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		System.arraycopy(n, 0, tag.memory, BLOCK_NAME * 4 + 3, Math.min(7, n.length));
		tag.put(BLOCK_INFO, new byte[]{(byte) (product << 4), (byte) type, (byte) maxMemory, (byte) (maxMemory >> 8),
				(byte) maxUser, (byte) mode, (byte) memStart, (byte) (memStart >> 8), (byte) user});
		tag.password(1, evvavik.com.mainpage.APP.code[1]);
	}

	/** A KP meter ("KP-7170"): 30 records for each of 2 users from block 64, all records kept. */
	public static StMeterImage kp(St15693Tag tag, int user) {
		return new StMeterImage(tag, KP, 0, "KP-7170", 30, 2, 64 * 4, user, 0x02);
	}

	public St15693Tag tag() {
		return tag;
	}

	/** Block of a user's record i. */
	public int recordBlock(int user, int i) {
		return memStart / 4 + maxMemory * 2 * (user - 1) + i * 2;
	}

	/** The meter stores a blood-pressure reading of user (the record KpFromat reads) and moves its pointer. */
	public StMeterImage kpReading(int user, Calendar when, int systolic, int diastolic, int pulse, boolean ipd) {
		return record(user, kpRecord(when, systolic, diastolic, pulse, ipd));
	}

	/** A blood-pressure record: year-2000, month, day, hour, minute with the arrhythmia bit, systolic (mod 256), diastolic, pulse. */
	public static byte[] kpRecord(Calendar when, int systolic, int diastolic, int pulse, boolean ipd) {
		return new byte[]{(byte) (when.get(Calendar.YEAR) - 2000), (byte) (when.get(Calendar.MONTH) + 1),
				(byte) when.get(Calendar.DAY_OF_MONTH), (byte) when.get(Calendar.HOUR_OF_DAY),
				(byte) (when.get(Calendar.MINUTE) | (ipd ? 0x80 : 0)), (byte) systolic, (byte) diastolic, (byte) pulse};
	}

	/**
	 * The meters on ST25DV tags keep their whole memory as one NDEF text record: capability container (4 bytes, or
	 * the 8-byte E2 form when size/8 needs two bytes), a long NDEF TLV and the record header up to the language "en".
	 */
	public StMeterImage ndef() {
		int n = tag.memory.length, cc = n > 2040 ? 8 : 4, length = n - cc - 4;
		byte[] head = cc == 8 ? new byte[]{(byte) 0xE2, 0x40, 0, 0x01, 0, 0, (byte) (n / 8 >> 8), (byte) (n / 8)}
				: new byte[]{(byte) 0xE1, 0x40, (byte) (n / 8), 0};
		int payload = length - 7;
		byte[] tlv = {0x03, (byte) 0xFF, (byte) (length >> 8), (byte) length,
				(byte) 0xC1, 0x01, 0, 0, (byte) (payload >> 8), (byte) payload, 'T', 0x02, 'e', 'n'};
		System.arraycopy(head, 0, tag.memory, 0, cc);
		System.arraycopy(tlv, 0, tag.memory, cc, tlv.length);
		return this;
	}

	/** Stores an 8-byte record of user at its pointer; the pointer (low byte first, per user) counts the records. */
	public StMeterImage record(int user, byte[] record) {
		int i = count[user]++ % maxMemory;
		tag.put(recordBlock(user, i), record);
		int p = BLOCK_POINTERS * 4 + (user - 1) * 2;
		tag.memory[p] = (byte) (count[user] > maxMemory ? maxMemory : count[user]);
		tag.memory[p + 1] = (byte) (count[user] > maxMemory ? count[user] % maxMemory : 0);
		return this;
	}
}
