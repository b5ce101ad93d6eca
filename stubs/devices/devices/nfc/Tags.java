// Stands in for the phone's NFC controller and dispatcher: it makes the android.nfc.Tag the system builds for a tag
// it found, and the intent it hands the foreground activity (as NfcAdapter's foreground dispatch would), and keeps
// which stand-in device is behind each Tag so that the technology shadows can reach it.
package devices.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Tags {
	private static final Map<String, TagDevice> DEVICES = new ConcurrentHashMap<>();

	private Tags() {
	}

	/** The Tag the controller makes when it finds the device; the device stays behind it. */
	public static Tag tag(TagDevice device) {
		int[] techs = device.techs();
		Bundle[] extras = new Bundle[techs.length];
		for (int i = 0; i < techs.length; i++) {
			extras[i] = device.extras(techs[i]);
			if (techs[i] == TagDevice.NDEF) {
				NdefMessage message = device.ndef();
				if (message != null) extras[i].putParcelable(Ndef.EXTRA_NDEF_MSG, message);
				if (!extras[i].containsKey(Ndef.EXTRA_NDEF_MAXLENGTH)) extras[i].putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 8192);
				if (!extras[i].containsKey(Ndef.EXTRA_NDEF_CARDSTATE)) extras[i].putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
				if (!extras[i].containsKey(Ndef.EXTRA_NDEF_TYPE)) extras[i].putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_4);
			}
		}
		DEVICES.put(key(device.id()), device);
		try {
			Method mock = Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class);
			return (Tag) mock.invoke(null, device.id(), techs, extras, 0L);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The intent foreground dispatch hands the activity: NDEF_DISCOVERED for a tag holding a message, else TECH_DISCOVERED. */
	public static Intent intent(TagDevice device) {
		Tag tag = tag(device);
		NdefMessage message = device.ndef();
		boolean ndef = message != null && contains(device.techs(), TagDevice.NDEF);
		Intent intent = new Intent(ndef ? NfcAdapter.ACTION_NDEF_DISCOVERED : NfcAdapter.ACTION_TECH_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		intent.putExtra(NfcAdapter.EXTRA_ID, device.id());
		if (message != null) intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
		return intent;
	}

	/** The device behind a Tag made here (null for another tag). */
	public static TagDevice device(Tag tag) {
		return DEVICES.get(key(tag.getId()));
	}

	private static boolean contains(int[] a, int v) {
		for (int x : a) if (x == v) return true;
		return false;
	}

	private static String key(byte[] id) {
		StringBuilder s = new StringBuilder();
		for (byte b : id) s.append(String.format("%02X", b));
		return s.toString();
	}
}
