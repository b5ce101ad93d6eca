// Stands in for the NFC service under android.nfc.tech.Ndef: the message is read from and written to the stand-in
// TagDevice behind the Tag (connect and close go through ShadowTagTech).
package devices.nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

@Implements(Ndef.class)
public class ShadowNdef extends ShadowTagTech {
	@RealObject
	private Ndef ndef;

	@Implementation
	protected NdefMessage getNdefMessage() throws IOException, FormatException {
		checkConnected();
		return device().ndef();
	}

	@Implementation
	protected void writeNdefMessage(NdefMessage message) throws IOException, FormatException {
		checkConnected();
		if (!ndef.isWritable()) throw new IOException("Tag is not ndef writable");
		device().writeNdef(message);
	}

	@Implementation
	protected boolean canMakeReadOnly() {
		return false;
	}

	@Implementation
	protected boolean makeReadOnly() {
		return false;
	}
}
