package evvavik.com.nfc.d84

object D84Table {

    // Bytes prepended to the NDEF message bytes before they are parsed.
    val beforeNdefMessageBytes: ByteArray = byteArrayOf(0x00.toByte(), 0x00.toByte())

}
