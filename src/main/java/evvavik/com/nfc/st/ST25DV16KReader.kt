/*
 * Prepends ST25DV16KTable's fixed header to the NDEF bytes so that table offsets line up, then
 * parses the result with KjumpNdefReader. It builds ndefKpReader only for KP products, so reading
 * that property otherwise throws.
 */
package evvavik.com.nfc.st

import android.nfc.NdefMessage
import evvavik.PID
import evvavik.com.nfc.kp.KjumpNdefKPReader

class ST25DV16KReader(ndefMessage: NdefMessage) {
    lateinit var ndefKpReader: KjumpNdefKPReader
    private val tag: String = "ST25DV16KReader"
    var bytes: ByteArray
        private set
    val kjumpNdefReader: KjumpNdefReader

    init {
        bytes = ST25DV16KTable.beforeNdefMessageBytes + ndefMessage.toByteArray()
        kjumpNdefReader = KjumpNdefReader(bytes)
        if (kjumpNdefReader.productType == PID.KP) {
            this.ndefKpReader = KjumpNdefKPReader(bytes, kjumpNdefReader)
        }
    }
}
