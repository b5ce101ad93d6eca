package evvavik.com.nfc.d84

import android.nfc.NdefMessage

object CheckD84Version {
    fun check(message: NdefMessage): D84Version {
        val ndefbytes = message.toByteArray() ?: return D84Version.NotD84

        // The index of the matching checker selects the version; 0xFF in a checker matches any byte.
        D84VersionCode.checkerList.forEachIndexed { checkId, version ->
            //if the message is shorter than the checker array, it cannot match this checker.
            if(ndefbytes.size < version.size) return@forEachIndexed
            for (i in version.indices) {
                if(version[i] == ndefbytes[i] || version[i] == 0xFF.toByte()) {
                    if(i  == version.size - 1) return D84Version.values()[checkId]
                }else {
                    break
                }
            }
        }

        return D84Version.NotD84
    }
}
