/*
 * Carries one settings record: the date and time split into fields, the temperature scale, a
 * reminder list, on/off switches and the hour format. readTransfer fills it from the app state,
 * and writeSettings hands it to KPDataToBytes.
 */
package evvavik.com.nfc.st

data class STWriteKPItem(
        val year: Int,
        val month: Int, val day: Int, val hour: Int, val minute: Int, val second: Int,
        val temperatureScale: TemperatureScale,
        val reminders: List<ReminderItem>,
        val clockOn: Boolean, val ambientOn: Boolean,
        val hourFormat: HourFormat,
        val readDataOn: Boolean, val clearDataOn: Boolean
) {

}
