/*
 * Declares NFC_LOCK, whose constructor takes an Activity and does nothing with it.
 */
package evvavik.com.nfc;

import android.app.Activity;


public class NFC_LOCK {

	public NFC_LOCK(Activity activity) {
	}

}
