/*
 * Holds layout constants for the STM24LR04 tag: the bytes placed before an NDEF message, and the
 * byte position and length of each ID field.
 */
package evvavik.com.nfc.st

import evvavik.PositionAndLength

object STM24LR04Table {
    //NDEF 消息之前的字节
    val beforeNdefMessageBytes = byteArrayOf(0xE1.toByte(), 0x40, 0x40, 0x05, 0x03, 0x79)
    //ID 字段的位置和长度
    val KID = PositionAndLength(40, 7)
    val PID = PositionAndLength(47, 7)
    val CID = PositionAndLength(54, 3)
    val UID = PositionAndLength(57, 12)
}
