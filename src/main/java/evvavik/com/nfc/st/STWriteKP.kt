/*
 * Writes settings to an ST tag and builds a settings record from app state. Each writeSettings
 * overload takes the Tag from the intent and binds it to the DataDevice. It then retries the Get
 * System Info command until the answer's first byte is zero. Last, it serializes the settings with
 * KPDataToBytes and passes them to ST.WriteBlock with block 21. readTransfer builds an
 * STWriteKPItem from the ProductRef alarm fields, the current clock and shared preferences.
 */
package evvavik.com.nfc.st

import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter.EXTRA_TAG
import android.nfc.Tag
import java.util.Calendar
import evvavik.com.mainpage.EvvaVikActivity
import evvavik.com.mainpage.ProductRef
import evvavik.com.nfc.ST
import evvavik.com.nfc.ST_NFCCommand
import evvavik.com.nfc.UnexpectedNfcException
import evvavik.com.nfc.st.kp.KPDataToBytes
import evvavik.ou21010518.DataDevice
import evvavik.ou21010518.SharedPrefsUtil

class STWriteKP {

    companion object {
        /**
         * Writes a fixed record instead of one passed in: the date fields, Celsius, reminders at
         * 8, 12, 16 and 20 o'clock, and the 12-hour format.
         */
        fun writeSettings(st25DV16KReader: ST25DV16KReader, intent: Intent, dataDevice: DataDevice) {
            val items = STWriteKPItem(2022, 3, 30, 13, 50, 35, TemperatureScale.C, listOf(
                    ReminderItem(true, 8, 0),
                    ReminderItem(true, 12, 0),
                    ReminderItem(true, 16, 0),
                    ReminderItem(true, 20, 0)
            ), true, true, HourFormat.is12, true, true)
            var tag = intent.getParcelableExtra<Tag>(EXTRA_TAG)
            dataDevice.setCurrentTag(tag)
            var count = 0
            // Sends the command at most five times. count is pre-incremented after each non-zero
            // answer, so ++count reaches 5 after the fifth failure and ends the loop. The write
            // below runs even if the last answer still failed.
            do {
                ST.GetSystemInfoAnswer = ST_NFCCommand.SendGetSystemInfoCommandCustom(tag, dataDevice)
            } while (ST.GetSystemInfoAnswer[0] != 0x00.toByte() && ++count < 5)
            try {
                val bytes = KPDataToBytes.getSettingsBytes(st25DV16KReader, items)
                ST.WriteBlock(21, bytes, dataDevice)
            } catch (e: UnexpectedNfcException) {
                e.printStackTrace()
            }

        }
        /**
         * Same flow as the other overload, but it writes the caller's items.
         */
        fun writeSettings(st25DV16KReader: ST25DV16KReader, intent: Intent, dataDevice: DataDevice,items:STWriteKPItem) {
            var tag = intent.getParcelableExtra<Tag>(EXTRA_TAG)
            dataDevice.setCurrentTag(tag)
            var count = 0
            do {
                ST.GetSystemInfoAnswer = ST_NFCCommand.SendGetSystemInfoCommandCustom(tag, dataDevice)
            } while (ST.GetSystemInfoAnswer[0] != 0x00.toByte() && ++count < 5)
            try {
                val bytes = KPDataToBytes.getSettingsBytes(st25DV16KReader, items)
                ST.WriteBlock(21, bytes, dataDevice)
            } catch (e: UnexpectedNfcException) {
                e.printStackTrace()
            }

        }
        fun readTransfer(): STWriteKPItem {
            // OnBit picks this reminder's bit in ProductRef.ALARM_ON_OFF. The hour is masked to
            // its low seven bits, so 0x8C becomes 12.
            fun toReminderItem(OnBit: Int, hour: Int, minute: Int): ReminderItem {
                val isOn = ProductRef.ALARM_ON_OFF and OnBit == OnBit
                val hour = hour and 0x7f
                return ReminderItem(isOn, hour, minute)
            }

            // Bit 0x80 of the same byte is the clock switch, and reminders 1 to 4 use bits 0x08
            // down to 0x01.
            val isClockOn = ProductRef.ALARM_ON_OFF and 0x80 == 0x80
            val reminders = listOf(
                    toReminderItem(0x08, ProductRef.ALARM1_HR, ProductRef.ALARM1_MIN),
                    toReminderItem(0x04, ProductRef.ALARM2_HR, ProductRef.ALARM2_MIN),
                    toReminderItem(0x02, ProductRef.ALARM3_HR, ProductRef.ALARM3_MIN),
                    toReminderItem(0x01, ProductRef.ALARM4_HR, ProductRef.ALARM4_MIN)
            )
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from zero, so adding 1 gives a month from 1 to 12.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DATE)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            val second = calendar.get(Calendar.SECOND)
            val temperatureScale = if (ProductRef.Scale) TemperatureScale.C else TemperatureScale.F
            // The hour format is fixed to 12-hour here, not read from any stored setting.
            val hourFormat = HourFormat.is12
            val ambientOn = ProductRef.AMBIENT_ON_OFF
            // Both preference keys end with ProductRef.select_type, so each type keeps its own
            // flags. The read flag defaults to true and the clear flag to false.
            val readDataOn = SharedPrefsUtil.getValue(EvvaVikActivity.activity as Context, "read_mem" + ProductRef.select_type, true)
            val clearDataOn = SharedPrefsUtil.getValue(EvvaVikActivity.activity as Context, "clear_mem" + ProductRef.select_type, false)

            return STWriteKPItem(year, month, day, hour, minute, second, temperatureScale, reminders, isClockOn, ambientOn, hourFormat, readDataOn, clearDataOn
            )
        }
    }
}
