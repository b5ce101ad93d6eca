/*
 * Decodes tag header fields from an NDEF message by prepending D84Table.beforeNdefMessageBytes and
 * slicing fixed STTable ranges out of the combined array. The constructor runs one setter per
 * field. Each setter returns without changing anything when the array is shorter than its range,
 * so numbers keep 0, flags false and productType KD, while an unset lateinit string throws on
 * read. Multi-byte counts are always read little-endian through TypeConverter.
 */
package evvavik.com.nfc.d84

import android.nfc.NdefMessage
import android.util.Log

import norveto.main.main.misc.TypeConverter

import evvavik.PID
import evvavik.PositionAndLength
import evvavik.com.nfc.st.STTable

class D84Reader (ndefMessage: NdefMessage){
    private val tag = "D84Reader"
    private val bytes: ByteArray
    /**
     * Defaults to KD, which is also kept when the type byte is missing or holds an unknown code.
     */
    var productType: PID = PID.KD
        private set
    var isBigEndian = false
        private set
    var isRealTimeMeasurement = false
        private set
    var isWriteIn = false
        private set
    var isReadMultiple = false
        private set
    var isHealthCard = false
        private set
    var memoryStartPosition = 0
        private set
    var memoryNumber = 0
        private set
    var maxMemoryNumber = 0
        private set
    var userNumber = 0
        private set
    var userIndex = 0
        private set
    var memoryIndex = 0
        private set
    lateinit var kid: String
        private set
    lateinit var pid: String
        private set
    lateinit var cid: String
        private set
    lateinit var uid: String
        private set

    init {
        // Every setter reads this combined array, so STTable positions count the two prefix bytes
        // too.
        bytes = D84Table.beforeNdefMessageBytes + ndefMessage.toByteArray()

        productType = PID.KD

        setKID(bytes)
        setPID(bytes)
        setCID(bytes)
        setUID(bytes)
        setProductType(bytes)
        setDataFormat(bytes)
        setMaxMemoryNumber(bytes)
        setUserNumber(bytes)
        setUserIndex(bytes)
        setMemoryStartPosition(bytes)
        // Must stay last: it reads the userIndex and maxMemoryNumber set above.
        setMemoryNumberAndMemoryIndex(bytes, userIndex, maxMemoryNumber)
    }

    private fun setKID(bytes: ByteArray) {
        if(bytes.size < STTable.KID.destination) return

        this.kid = String(bytes.copyOfRange(STTable.KID.position, STTable.KID.destination))
        Log.d(tag, "KID = ${this.kid}")
    }

    private fun setPID(bytes: ByteArray) {
        if(bytes.size < STTable.PID.destination) return

        this.pid = String(bytes.copyOfRange(STTable.PID.position, STTable.PID.destination))
        Log.d(tag, "PID = ${this.pid}")
    }

    private fun setCID(bytes: ByteArray) {
        if(bytes.size < STTable.CID.destination) return

        this.cid = String(bytes.copyOfRange(STTable.CID.position, STTable.CID.destination))
        Log.d(tag, "CID = ${this.cid}")
    }

    private fun setUID(bytes: ByteArray) {
        if(bytes.size < STTable.UID.destination) return

        this.uid = String(bytes.copyOfRange(STTable.UID.position, STTable.UID.destination))
        Log.d(tag, "UID = ${this.uid}")
    }


    private fun setProductType(bytes: ByteArray) {
        if(bytes.size < STTable.PIDType.destination) return
        // Only the high nibble is used, e.g. 0x30 gives 3 and KP; the byte is sign-extended, so
        // 0x80 and above become negative and fall to KD.
        this.productType = setPidTypeof(bytes.copyOfRange(STTable.PIDType.position, STTable.PIDType.destination)[0].toInt().shr(4))
        Log.d(tag, "productType = ${this.productType}")
    }

    /**
     * Codes 1 to 7 map to product types; 0 and anything else give KD.
     */
    private fun setPidTypeof(pid: Int): PID {
        return when(pid) {
            1 -> PID.KD
            2 -> PID.KI
            3 -> PID.KP
            4 -> PID.KG
            5 -> PID.KN
            6 -> PID.KL
            7 -> PID.KB
            else -> PID.KD
        }
    }

    // Gets how long the Ndef message is before the DCC code.
    private fun beforeNdefNumber(bytes: ByteArray): ByteArray {
        if(bytes.isEmpty()) return ByteArray(0)
        var checkIndex = 0
        var matchIndex = 0
        for(i in 0 until bytes.size - 2) {
            if(bytes[i] == 0x02.toByte() && bytes[i + 1] == 0x65.toByte() && bytes[i + 2] == 0x6e.toByte()) {
                checkIndex = i + 5
                matchIndex = i
                break
            }
        }

        return if(bytes[checkIndex] <= 0 && bytes[checkIndex] >= 10) {
            ByteArray(0x09 - matchIndex)
        } else {
            ByteArray((bytes[checkIndex] - matchIndex))
        }
    }

    private fun setMemoryNumberAndMemoryIndex(bytes: ByteArray, userIndex: Int, maxMemoryNumber: Int) {
        // Each user owns a 2-byte slot after the base, e.g. userIndex 2 reads base+4 and base+5;
        // userIndex -1 gives a slot before the base.
        val memoryNumberAndMemoryIndexTable = PositionAndLength(STTable.memoryNumberAndMemoryIndex.position + 2*userIndex, 2)

        if(memoryNumberAndMemoryIndexTable.position < 0 || bytes.size < memoryNumberAndMemoryIndexTable.destination) return
        val copyArray = bytes.copyOfRange(memoryNumberAndMemoryIndexTable.position, memoryNumberAndMemoryIndexTable.destination)
        // After sign extension, masking with ~0x7f leaves 0x80 exactly when bit 7 of the second
        // byte is set; then the count is maxMemoryNumber and the index is the signed first byte
        // minus one.
        if((copyArray[1].toInt() and 0x7f.inv()).toByte() == (0x80).toByte()) {
            this.memoryNumber = maxMemoryNumber
            this.memoryIndex = copyArray[0] - 1
        } else {
            // Otherwise the first byte is the unsigned count; at the maximum the second byte minus
            // one is the index, with 0 meaning the last slot, e.g. max 60 with [60, 0] gives 59,
            // [60, 5] gives 4, [12, x] gives 11.
            this.memoryNumber = TypeConverter.byteToInt(copyArray[0])
            this.memoryIndex = if(this.memoryNumber == maxMemoryNumber) {
                if(TypeConverter.byteToInt(copyArray[1]) == 0) maxMemoryNumber - 1
                else TypeConverter.byteToInt(copyArray[1]) - 1
            } else {
                memoryNumber - 1
            }
        }

    }

    private fun setMaxMemoryNumber(bytes: ByteArray) {
        if(bytes.size < STTable.maxMemoryNumber.destination) return

        val copyarray = bytes.copyOfRange(STTable.maxMemoryNumber.position, STTable.maxMemoryNumber.destination)
        this.maxMemoryNumber = TypeConverter.byteArrayToInt(copyarray, false)
    }

    private fun setUserNumber(bytes: ByteArray) {
        if(bytes.size < STTable.userNumber.destination) return

        val copyarray = bytes.copyOfRange(STTable.userNumber.position, STTable.userNumber.destination)
        this.userNumber = TypeConverter.byteArrayToInt(copyarray, false)
    }

    private fun setMemoryStartPosition(bytes: ByteArray) {
        if(bytes.size < STTable.memoryStartPosition.destination) return
        val copyArray = bytes.copyOfRange(STTable.memoryStartPosition.position, STTable.memoryStartPosition.destination)
        this.memoryStartPosition = TypeConverter.byteArrayToInt(copyArray, false)
    }

    private fun setUserIndex(bytes: ByteArray) {
        if(bytes.size < STTable.userIndex.destination) return
        val cp = bytes.copyOfRange(STTable.userIndex.position, STTable.userIndex.destination)
        // The stored user number is one-based; subtracting one makes a zero-based index, so a raw
        // 0 gives -1.
        this.userIndex = TypeConverter.byteArrayToInt(cp, false) -1
    }

    private fun setDataFormat(bytes: ByteArray) {
        if(bytes.size < STTable.dataFormat.destination) return

        val copyarray = bytes.copyOfRange(STTable.dataFormat.position, STTable.dataFormat.destination)
        // Flags are bits of the first byte: 0x10 big-endian, 0x08 real-time, 0x04 write-in, 0x02
        // read-multiple, 0x01 health card; e.g. 0x19 sets big-endian, real-time and health card.
        this.isBigEndian = copyarray[0].toInt() and 0x10 == 16
        this.isRealTimeMeasurement = copyarray[0].toInt() and 0x08 == 8
        this.isWriteIn = copyarray[0].toInt() and 0x04 == 4
        this.isReadMultiple = copyarray[0].toInt() and 0x02 == 2
        this.isHealthCard = copyarray[0].toInt() and 0x01 == 1

    }

}
