// Stands in for an ST25DV tag (NFC-V) formatted for NDEF, as in the KD-2188 thermometer and the KP meters with an
// ST25DV16K: besides answering the ISO 15693 commands, it offers the Ndef technology, and the phone's NFC stack finds
// the NDEF message kept in its memory (the NDEF TLV after the capability container) and hands it with the tag.
package devices.nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;

import java.util.Arrays;

public class StNdefTag extends St15693Tag {

	/** product code 0x24 (ST25DV04K, 128 blocks) or 0x26 (ST25DV16K, 512 blocks) */
	public StNdefTag(int productCode, int blocks, long serial) {
		super(productCode, blocks, serial);
	}

	@Override
	public int[] techs() {
		return new int[]{NFC_V, NDEF};
	}

	/** The message of the NDEF TLV after the capability container (4 bytes; 8 when it starts with E2), or null. */
	@Override
	public NdefMessage ndef() {
		int p = (memory[0] & 0xFF) == 0xE2 ? 8 : 4;
		if (memory[p] != 0x03) return null;
		int length = memory[p + 1] & 0xFF, start = p + 2;
		if (length == 0xFF) {
			length = (memory[p + 2] & 0xFF) << 8 | memory[p + 3] & 0xFF;
			start = p + 4;
		}
		try {
			return new NdefMessage(Arrays.copyOfRange(memory, start, start + length));
		} catch (FormatException e) {
			return null;
		}
	}
}
