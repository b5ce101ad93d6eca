/*
 * Converts signed bytes to unsigned ints, e.g. 0xFF to 255, and combines byte arrays into ints;
 * little-endian puts byte i at 8*i bits, so [0x01, 0x02] gives 513, or 258 when big-endian.
 */
package norveto.main.main.misc

object TypeConverter {
    fun byteToInt(b: Byte): Int {
        return if (b.toInt() < 0) b + 256 else b.toInt()
    }

    fun byteArrayToInt(bytes: ByteArray, bigEndian: Boolean): Int {
        val target = IntArray(bytes.size)
        val size = bytes.size

        var i = 0
        var result = 0
        for (b in bytes) {
            if (b < 0) {
                target[i] = b + 256
            } else {
                target[i] = b.toInt()
            }
            var shift = i
            if (bigEndian) {
                shift = size - 1 - i
            }
            result += target[i] shl 8 * (shift)
            i += 1
        }
        return result
    }
}
