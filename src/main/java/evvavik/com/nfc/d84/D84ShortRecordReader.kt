/*
 * Prepends the same D84 prefix bytes, parses them with KjumpNdefReader, and builds
 * KjumpNdefKPReader from those bytes only when that reader reports KP; for other products
 * ndefKpReader stays uninitialized and reading it throws.
 */
package evvavik.com.nfc.d84

import android.nfc.NdefMessage
import android.util.Log

import evvavik.PID
import evvavik.com.nfc.Helper
import evvavik.com.nfc.kp.KjumpNdefKPReader
import evvavik.com.nfc.st.KjumpNdefReader

class D84ShortRecordReader (ndefMessage: NdefMessage){
    val bytes: ByteArray
    val kjumpNdefReader: KjumpNdefReader
    lateinit var ndefKpReader: KjumpNdefKPReader

    init {
        bytes = D84Table.beforeNdefMessageBytes + ndefMessage.toByteArray()
        kjumpNdefReader = KjumpNdefReader(bytes)
        Log.d("KjumpNdefReader", "bytes = ${Helper.ConvertHexByteArrayToString(bytes)}")
        if(kjumpNdefReader.productType == PID.KP) {
            ndefKpReader = KjumpNdefKPReader(bytes, kjumpNdefReader)
        }
    }
}
