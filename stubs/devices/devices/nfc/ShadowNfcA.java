// Stands in for the NFC service under android.nfc.tech.NfcA: its timeout setting (frames go to the stand-in
// TagDevice through ShadowTagTech).
package devices.nfc;

import android.nfc.tech.NfcA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NfcA.class)
public class ShadowNfcA extends ShadowTagTech {
	@Implementation
	protected void setTimeout(int timeout) {
		setTimeoutMs(timeout);
	}

	@Implementation
	protected int getTimeout() {
		return timeoutMs();
	}
}
