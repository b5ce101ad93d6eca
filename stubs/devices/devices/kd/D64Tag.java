// Stand-in for the KD basal (BBT) thermometer on the D64 NFC-A chip (chip id 0x64): it answers 0x0F with its chip id
// and holds its last reading in an NDEF text record ('t' record after the language header): the reading ends the
// record as a flag byte (0x08 coded reading, 0x02 Celsius, bit 0 the top bit) and three characters whose low nibbles
// are the rest of the coded value; a basal reading in C is coded as hundredths - 3200 + 1. A message written to it
// (the KD-1481 user record of KD1481_NDEFWrite) is what it holds from then on.
package devices.kd;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.io.IOException;

import devices.nfc.TagDevice;

public class D64Tag implements TagDevice {
	private static int made;
	private final byte[] id = {0x04, 0x64, 0x0B, 0x0B, 0, 0, (byte) ++made};
	/** The last basal reading, C x 100. */
	public int hundredthsC;
	/** The message written through Ndef, or null while it holds its reading. */
	public NdefMessage written;

	public D64Tag(int hundredthsC) {
		this.hundredthsC = hundredthsC;
	}

	@Override
	public byte[] id() {
		return id.clone();
	}

	@Override
	public int[] techs() {
		return new int[]{NFC_A, ISO_DEP, NDEF};
	}

	@Override
	public byte[] transceive(int tech, byte[] cmd) throws IOException {
		if (cmd.length == 1 && cmd[0] == 0x0F) return new byte[]{0x64, 0x00};
		return new byte[]{0x6D, 0x00};
	}

	@Override
	public NdefMessage ndef() {
		if (written != null) return written;
		int coded = hundredthsC - 3200 + 1;
		byte[] record = new byte[3 + 16];
		record[0] = 2;
		record[1] = 'e';
		record[2] = 'n';
		record[3] = 't';
		record[4] = '0';
		byte[] tail = {(byte) (0x38 | 0x02 | (coded >> 12 & 1)), (byte) (0x30 | coded >> 8 & 0xF),
				(byte) (0x30 | coded >> 4 & 0xF), (byte) (0x30 | coded & 0xF)};
		System.arraycopy(tail, 0, record, record.length - 4, 4);
		return new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], record));
	}

	@Override
	public void writeNdef(NdefMessage message) {
		written = message;
	}
}
