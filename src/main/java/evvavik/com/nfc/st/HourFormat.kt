/*
 * Lists the two clock display formats: 12-hour and 24-hour.
 */
package evvavik.com.nfc.st

enum class HourFormat {
    is12,
    is24;
}
