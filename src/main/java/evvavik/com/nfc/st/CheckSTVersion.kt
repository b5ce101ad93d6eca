/*
 * Identifies a tag by matching the start of a serialized NDEF message against each code in
 * STVersionCode.checkerList, returning the STVersion at that position or NotST.
 */
package evvavik.com.nfc.st

import android.nfc.NdefMessage

class CheckSTVersion() {
    companion object {
        private val TAG = "CheckSTVersion"

        fun check(message: NdefMessage) : STVersion {
            var result = STVersion.NotST
            val bytes = message.toByteArray() ?: return result

            for ((index, code) in STVersionCode.checkerList.withIndex()) {
                // A code longer than the message ends the whole search, so any later codes go
                // unchecked.
                if (bytes.size < code.size) {
                    break
                }
                val array = bytes.copyOfRange(0, code.size)
                if (array.contentEquals(code)) {
                    return STVersion.values()[index]
                }
            }

            return result
        }
    }
}
