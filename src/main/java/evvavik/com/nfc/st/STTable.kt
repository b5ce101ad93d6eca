/*
 * Maps ST tag memory fields to byte positions and lengths through PositionAndLength, and defines
 * bit values for the data-format byte. The ID offsets are the same as in STM24LR04Table, and the
 * other fields start at byte 108. Each bracketed comment gives the position in hex, for example 6C
 * is 108.
 */
package evvavik.com.nfc.st

import evvavik.PositionAndLength

object STTable {
    //ID 字段的位置和长度
    val KID = PositionAndLength(40, 7)
    val PID = PositionAndLength(47, 7)
    val CID = PositionAndLength(54, 3)
    val UID = PositionAndLength(57, 12)
    // (6C:18) 事件个数和索引
    val memoryNumberAndMemoryIndex = PositionAndLength(108, 18)
    // (82:2) 能存的事件个数
    val maxMemoryNumber = PositionAndLength(130, 2)
    // (84:1) 使用的用户个数
    val userNumber = PositionAndLength(132, 1)
    // (85:1) 数据格式
    val dataFormat = PositionAndLength(133, 1)
    /**
     * Each flag is a distinct single bit, so several flags can be OR-ed into the one dataFormat
     * byte. For example, 0x01 or 0x10 gives 0x11.
     */
    const val DataFormat_HealthCard = 0x01
    const val DataFormat_ReadMultiple = 0x02
    const val DataFormat_WriteIn = 0x04
    const val DataFormat_RealTimeMeasurement = 0x08
    const val DataFormat_BigEndian = 0x10
    // (86:2) 第一个事件在内存中的开始位置
    val memoryStartPosition = PositionAndLength(134, 2)
    // (88:1) 用户索引位置
    val userIndex = PositionAndLength(136, 1)
    // (80:1) PID 类型
    val PIDType = PositionAndLength(128, 1)
}
