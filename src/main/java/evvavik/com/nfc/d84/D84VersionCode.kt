/*
 * Holds two fixed byte sequences, a longer and a shorter one, exposed together as checkerList.
 */
package evvavik.com.nfc.d84

object D84VersionCode {
    private val LongRecord = byteArrayOf(-63, 1, -1, -1, -1, -1, 84, 2, 101, 110)
    private val ShortRecord = byteArrayOf(-47, 1, -1, 84, 2, 101, 110)
    val checkerList = arrayListOf(LongRecord, ShortRecord)

}
