/*
 * Builds a byte array by putting STM24LR04Table's fixed leading bytes in front of the NDEF
 * message's serialized bytes.
 */
package evvavik.com.nfc.st

import android.nfc.NdefMessage

class STM24LR04Reader(ndefMessage: NdefMessage) {
    private val tag = "STM24LR04Reader"
    private val bytes = STM24LR04Table.beforeNdefMessageBytes + ndefMessage.toByteArray()

}
