/*
 * Decodes 8-byte KP measurement records from a raw tag image into KPMemory objects, using layout
 * values that a KjumpNdefReader has already parsed. Construction fills these only when that reader
 * reports product type KP. memoryList then gets the first memoryNumber records of the current
 * user's block, and newestMemory gets the record at memoryIndex. For any other type they stay an
 * empty list and null. Both decoders find a slot with the same arithmetic and share isInBounds.
 */
package evvavik.com.nfc.kp

import norveto.main.main.misc.TypeConverter
import norveto.main.main.st.KPMemory
import evvavik.PID
import evvavik.PositionAndLength
import evvavik.com.nfc.st.KjumpNdefReader

class KjumpNdefKPReader(bytes: ByteArray, kjumpNdefReader: KjumpNdefReader) {
    var memoryList: List<KPMemory> = ArrayList()
        private set
    private val tag: String = "KjumpNdefKPReader"
    var newestMemory: KPMemory? = null
        private set

    init {
        if (kjumpNdefReader.productType === PID.KP) {
            memoryList = getKPMemoryList(bytes, kjumpNdefReader.memoryStartPosition, kjumpNdefReader.userIndex, kjumpNdefReader.maxMemoryNumber, kjumpNdefReader.memoryNumber)
            newestMemory = setKPNewestMemory(bytes, kjumpNdefReader.memoryStartPosition, kjumpNdefReader.userIndex, kjumpNdefReader.maxMemoryNumber, kjumpNdefReader.memoryIndex)
        }
    }

    private fun getKPMemoryList(bytes: ByteArray, startPosition: Int, userIndex: Int, maxMemoryNumber: Int, memoryNumber: Int): List<KPMemory> {
        val memoryList = ArrayList<KPMemory>()
        for (index in 0 until memoryNumber) {
            // Each user owns maxMemoryNumber 8-byte slots. For example, start 100, userIndex 1,
            // max 60 and index 2 give 100 + 480 + 16 = 596.
            val positionAndLength = PositionAndLength(startPosition + (userIndex * maxMemoryNumber * 8) + (index * 8), 8)
            if (!isInBounds(bytes, positionAndLength)) {
                // Stops at the first slot that lies past the array, so the list can end up shorter
                // than memoryNumber.
                break
            }
            val data = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
            // Byte 0 and bytes 5 to 7 are taken whole, and bytes 1 to 4 are masked to their low 4,
            // 5, 7 and 7 bits. The two flags test bytes 3 and 4 for exactly 0x80. The last value
            // puts byte 2's top three bits into bits 4 to 6 and ORs in byte 1's high nibble, so
            // byte values 0xA7 and 0x35 give 0x50 or 0x3 = 0x53.
            val kpMemory = KPMemory(
                    TypeConverter.byteToInt(data[0]),
                    TypeConverter.byteToInt(data[1]) and 0x0F,
                    TypeConverter.byteToInt(data[2]) and 0x1F,
                    TypeConverter.byteToInt(data[3]) and 0x7F,
                    TypeConverter.byteToInt((data[4].toInt() and 0x7F).toByte()),
                    TypeConverter.byteToInt(data[5]),
                    TypeConverter.byteToInt(data[6]),
                    TypeConverter.byteToInt(data[7]),
                    TypeConverter.byteToInt(data[3]) == 0x80,
                    TypeConverter.byteToInt(data[4]) == 0x80,
                    (TypeConverter.byteToInt(data[2]) shr 5 shl  4 or TypeConverter.byteToInt(data[1]).shr(4))
            )
            memoryList.add(kpMemory)
        }
        return memoryList
    }

    private fun setKPNewestMemory(bytes: ByteArray, startPosition: Int, userIndex: Int, maxMemoryNumber: Int, memoryIndex: Int): KPMemory? {
        // Uses the same slot arithmetic and decoding for the single slot at memoryIndex, and
        // returns null when that slot lies outside the array.
        val positionAndLength = PositionAndLength(startPosition + (userIndex * maxMemoryNumber * 8) + (memoryIndex * 8), 8)
        lateinit var kpMemory: KPMemory
        if (!isInBounds(bytes, positionAndLength)) {
            return null
        }
        val data = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        kpMemory = KPMemory(
                TypeConverter.byteToInt(data[0]),
                TypeConverter.byteToInt(data[1]) and 0x0F,
                TypeConverter.byteToInt(data[2]) and 0x1F,
                TypeConverter.byteToInt(data[3]) and 0x7F,
                TypeConverter.byteToInt((data[4].toInt() and 0x7F).toByte()),
                TypeConverter.byteToInt(data[5]),
                TypeConverter.byteToInt(data[6]),
                TypeConverter.byteToInt(data[7]),
                TypeConverter.byteToInt(data[3]) == 0x80,
                TypeConverter.byteToInt(data[4]) == 0x80,
                (TypeConverter.byteToInt(data[2]) shr 5 shl  4 or TypeConverter.byteToInt(data[1]).shr(4))
        )
        return kpMemory
    }

    private fun isInBounds(bytes: ByteArray, positionAndLength: PositionAndLength): Boolean {
        // Accepts a slice only when it starts at 0 or later, does not end before it starts, and
        // ends within the array; these are the conditions copyOfRange needs in order not to throw.
        return positionAndLength.position >= 0 &&
                positionAndLength.destination >= positionAndLength.position &&
                positionAndLength.destination <= bytes.size
    }
}
