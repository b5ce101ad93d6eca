/*
 * Holds the fixed header placed before the NDEF bytes, and the positions and lengths of four ID
 * fields.
 */
package evvavik.com.nfc.st

import evvavik.PositionAndLength

object ST25DV16KTable {
    val beforeNdefMessageBytes = byteArrayOf(-30, 64, 0, 1, 0, 0, 1, 0, 3, -1, 7, -12)
    val KID = PositionAndLength(40, 7)
    val PID = PositionAndLength(47, 7)
    val CID = PositionAndLength(54, 3)
    val UID = PositionAndLength(57, 12)
}
