/*
 * Builds the settings block that is written back to the tag. It copies bytes 84..125 of the
 * reader's buffer, then overlays the clock, the clock-on flag, the reminders and a fixed marker
 * byte. It can also zero two bytes at a user-dependent offset. Each private helper encodes one
 * part of STWriteKPItem, and getSettingsBytes places the results at fixed offsets.
 */
package evvavik.com.nfc.st.kp

import kotlin.experimental.or

import evvavik.com.nfc.st.ST25DV16KReader
import evvavik.com.nfc.st.STWriteKPItem

class KPDataToBytes {

    companion object{
        fun getSettingsBytes(st25DV16KReader: ST25DV16KReader,item: STWriteKPItem):ByteArray{
            // copyOfRange excludes its end index, so settingsBytes holds 42 bytes, indices 0..41.
            val settingsBytes =st25DV16KReader.bytes.copyOfRange(84,126)
            val timeBytes =getTimeBytes(item)
            val clockOnByte =getClockOnByte(item)
            val remindersBytes =getRemindersBytes(item)
            System.arraycopy(timeBytes,0,settingsBytes,0,timeBytes.size)
            settingsBytes[6] =clockOnByte
            // This byte comes from index 7 of the full buffer, not from the copied range that
            // starts at 84.
            settingsBytes[7] =st25DV16KReader.bytes[7]
            System.arraycopy(remindersBytes,0,settingsBytes,8,remindersBytes.size)
            settingsBytes[16] =0x99.toByte()
            if (item.clearDataOn) {
                // clearIndex must be at most 40, or the write to clearIndex+1 throws
                // ArrayIndexOutOfBoundsException.
                val clearIndex =st25DV16KReader.kjumpNdefReader.userIndex+24
                settingsBytes[clearIndex] =0
                settingsBytes[clearIndex+1] =0
            }
            return settingsBytes
        }

        private fun getTimeBytes(kjumpTocomItem: STWriteKPItem):ByteArray{
            // The year is stored as an offset from 2000, so 2024 becomes 24.
            val timeBytes =byteArrayOf((kjumpTocomItem.year - 2000).toByte(),kjumpTocomItem.month.toByte(),kjumpTocomItem.day.toByte(),
                kjumpTocomItem.hour.toByte(),kjumpTocomItem.minute.toByte(),kjumpTocomItem.second.toByte())
            return timeBytes
        }

        private fun getClockOnByte(kjumpTocomItem: STWriteKPItem):Byte{
            var clockOn:Byte =0x00
            if(kjumpTocomItem.clockOn){
                clockOn =0x01
            }
            return clockOn
        }

        /**
         * Each reminder takes two bytes: the first holds the hour with the high bit as the on
         * flag, and the second holds the minute. The array fits only four reminders, and a fifth
         * throws. Example: a reminder that is on at 7:30 gives 0x87, 0x1E.
         */
        private fun getRemindersBytes(kjumpTocomItem: STWriteKPItem):ByteArray{
            val remindersBytes =ByteArray(8)
            for (i in 0 until  kjumpTocomItem.reminders.size){
                if(kjumpTocomItem.reminders[i].reminderOn) {
                    remindersBytes[2 * i] = remindersBytes[2 * i] or 0x80.toByte()
                }
                remindersBytes[2 * i] = remindersBytes[2 * i] or kjumpTocomItem.reminders[i].hour.toByte()
                remindersBytes[2 * i + 1] = remindersBytes[2 * i + 1] or kjumpTocomItem.reminders[i].minute.toByte()
            }
            return remindersBytes
        }
    }
}
