/*
 * Selects Celsius or Fahrenheit; readTransfer maps a true ProductRef.Scale to C.
 */
package evvavik.com.nfc.st

enum class TemperatureScale {
    C, F
}
