/*
 * Groups three fixed byte prefixes, one per named chip code, into checkerList in a fixed order.
 */
package evvavik.com.nfc.ndef

object STChecker {
    private val STM24LR04Code = byteArrayOf(-47, 1, 117, 84, 2, 101, 110)
    private val ST25DV04K = byteArrayOf(-63, 1, 0, 0, 1, -15, 84, 2, 101, 110, 83)
    private val ST25DV16K = byteArrayOf(-63, 1, 0, 0, 7, -19, 84, 2, 101, 110, 83)
    val checkerList = arrayListOf<ByteArray>(
            STM24LR04Code,
            ST25DV04K,
            ST25DV16K
    )
}
