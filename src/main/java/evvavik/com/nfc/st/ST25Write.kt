/*
 * Takes a DataDevice at construction without keeping it as a property.
 */
package evvavik.com.nfc.st

import evvavik.ou21010518.DataDevice

class ST25Write(dataDevice: DataDevice) {
    fun writeTransfer()
    {

    }
}
