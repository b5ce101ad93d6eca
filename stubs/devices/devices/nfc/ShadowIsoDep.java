// Stands in for the NFC service under android.nfc.tech.IsoDep: its timeout setting (frames go to the stand-in
// TagDevice through ShadowTagTech).
package devices.nfc;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IsoDep.class)
public class ShadowIsoDep extends ShadowTagTech {
	@Implementation
	protected void setTimeout(int timeout) {
		setTimeoutMs(timeout);
	}

	@Implementation
	protected int getTimeout() {
		return timeoutMs();
	}

	@Implementation
	protected boolean isExtendedLengthApduSupported() {
		return getMaxTransceiveLengthInternal() > 261;
	}
}
