// Stands in for a DCC patient card (an ISO 14443-4 / IsoDep card with a small byte memory) held to the phone: it
// answers the card commands the DCC screen sends through IsoDep: 0x0F chip id (two bytes, 0x83 first), 0x57 read
// (length, address high, address low) with the bytes and 90 00, and 0x56 write (length, address, the bytes) with
// 90 00; an address outside the memory gets 6A 82.
package devices.dcc;

import android.os.Bundle;

import java.util.Arrays;

import devices.nfc.TagDevice;

public class DccCard implements TagDevice {
	public final byte[] uid;
	public final byte[] memory;
	public final byte chipVersion;

	/** A card whose memory holds image from address 0 (the rest 0xFF), of size bytes. */
	public DccCard(byte[] uid, int size, byte[] image, int chipVersion) {
		this.uid = uid.clone();
		memory = new byte[size];
		Arrays.fill(memory, (byte) 0xFF);
		System.arraycopy(image, 0, memory, 0, image.length);
		this.chipVersion = (byte) chipVersion;
	}

	@Override
	public byte[] id() {
		return uid;
	}

	@Override
	public int[] techs() {
		return new int[]{NFC_A, ISO_DEP};
	}

	@Override
	public Bundle extras(int tech) {
		Bundle b = new Bundle();
		if (tech == NFC_A) {
			b.putShort("sak", (short) 0x20);
			b.putByteArray("atqa", new byte[]{0x04, 0x00});
		}
		return b;
	}

	private static final byte[] OK = {(byte) 0x90, 0x00}, WRONG_ADDRESS = {0x6A, (byte) 0x82}, UNKNOWN = {0x6D, 0x00};

	@Override
	public synchronized byte[] transceive(int tech, byte[] c) {
		if (c.length == 1 && c[0] == 0x0F) return new byte[]{(byte) 0x83, chipVersion};
		if (c.length < 4) return UNKNOWN;
		int len = c[1] & 0xFF, at = (c[2] & 0xFF) << 8 | c[3] & 0xFF;
		if (at + len > memory.length) return WRONG_ADDRESS;
		switch (c[0]) {
			case 0x57: {
				byte[] a = Arrays.copyOf(Arrays.copyOfRange(memory, at, at + len), len + 2);
				a[len] = OK[0];
				a[len + 1] = OK[1];
				return a;
			}
			case 0x56:
				if (c.length != 4 + len) return UNKNOWN;
				System.arraycopy(c, 4, memory, at, len);
				return OK;
			default:
				return UNKNOWN;
		}
	}
}
