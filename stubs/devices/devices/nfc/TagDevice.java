// Stands in for the chip of an NFC tag or card held to the phone: what the NFC controller reads of it when it is
// found (id, technologies and their parameters, the NDEF message) and what it answers to the frames sent to it.
package devices.nfc;

import android.nfc.NdefMessage;
import android.os.Bundle;

import java.io.IOException;

public interface TagDevice {
	/** android.nfc.tech.TagTechnology numbers (hidden API) */
	int NFC_A = 1, ISO_DEP = 3, NFC_V = 5, NDEF = 6;

	/** The id (UID) the controller reads, in the byte order Tag.getId() gives. */
	byte[] id();

	/** The technologies the tag offers, TagTechnology numbers (NFC_V, NFC_A, ISO_DEP, NDEF). */
	int[] techs();

	/** The parameters the controller reads for one technology (respflags/dsfid, sak/atqa, histbytes...). */
	default Bundle extras(int tech) {
		return new Bundle();
	}

	/** The tag's answer to one frame sent through the technology tech (NfcV, NfcA or IsoDep). */
	byte[] transceive(int tech, byte[] command) throws IOException;

	/** The NDEF message the tag holds now (Ndef tags), or null. */
	default NdefMessage ndef() {
		return null;
	}

	/** A message written with Ndef.writeNdefMessage. */
	default void writeNdef(NdefMessage message) throws IOException {
		throw new IOException("not an NDEF tag");
	}

	/** Largest frame the reader takes in one transceive. */
	default int maxTransceiveLength() {
		return 253;
	}
}
