// Stands in for the NFC service behind android.nfc.tech.* (INfcTag): connect, close and transceive of every
// technology object (NfcV, NfcA, IsoDep, Ndef, all built on BasicTagTechnology) reach the stand-in TagDevice behind
// its Tag (see Tags). The shadows of NfcA, IsoDep and Ndef extend this for what they add.
package devices.nfc;

import android.nfc.Tag;
import android.nfc.TagLostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class ShadowTagTech extends ShadowBasicTagTechnology {
	@RealObject
	private Object real;
	private boolean connected;
	private int timeout = 0;

	Tag tag() {
		return ReflectionHelpers.getField(real, "mTag");
	}

	int tech() {
		return ReflectionHelpers.getField(real, "mSelectedTechnology");
	}

	TagDevice device() throws TagLostException {
		TagDevice device = Tags.device(tag());
		if (device == null) throw new TagLostException("no stand-in device behind this tag");
		return device;
	}

	void checkConnected() {
		if (!connected) throw new IllegalStateException("Call connect() first!");
	}

	@Implementation
	@Override
	protected void connect() throws IOException {
		device();
		connected = true;
	}

	@Implementation
	protected void reconnect() throws IOException {
		checkConnected();
		device();
	}

	@Implementation
	@Override
	protected void close() {
		connected = false;
	}

	@Implementation
	@Override
	protected boolean isConnected() {
		return connected;
	}

	@Implementation
	protected byte[] transceive(byte[] data, boolean raw) throws IOException {
		checkConnected();
		byte[] answer = device().transceive(tech(), data);
		if (answer == null) throw new TagLostException("Tag was lost.");
		return answer;
	}

	@Implementation
	protected int getMaxTransceiveLengthInternal() {
		TagDevice device = Tags.device(tag());
		return device == null ? 0 : device.maxTransceiveLength();
	}

	void setTimeoutMs(int ms) {
		timeout = ms;
	}

	int timeoutMs() {
		return timeout;
	}
}
