/*
 * After a tag read, copies the newest measurement into the shared ProductRef fields and stores
 * every measurement from the tag in the per-user SQLite database. saveDB loads the existing rows
 * once through readDB. It then uses checkDuplicated to skip any memory whose time string and three
 * readings match a stored row. saveAndDrawUI fills ProductRef before any database work, so those
 * fields are set even if saving later throws.
 */
package evvavik.com.nfc.st.kp

import android.content.ContentValues
import android.content.Context

import norveto.main.main.st.KPCheckDBExistObject

import evvavik.PID
import evvavik.SCREEN_TYPE
import evvavik.com.mainpage.ProductRef
import evvavik.com.nfc.st.ST25DV16KReader
import evvavik.ou21010518.DBConnection
import evvavik.ou21010518.SharedPrefsUtil

class NdefAfterReadKP {
    companion object{
        fun saveAndDrawUI(st25DV16KReader: ST25DV16KReader, context: Context){
            setLastMemoryUI(st25DV16KReader)
            saveDB(st25DV16KReader, context)
        }

        private fun setLastMemoryUI(st25DV16KReader: ST25DV16KReader){
            // With no newest memory, ProductRef is left as it was, and saveAndDrawUI still runs
            // the database step.
            val newestMemory =st25DV16KReader.ndefKpReader.newestMemory ?: return
            ProductRef.select_type = PID.KP.ordinal
            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal
            ProductRef.Systolic =newestMemory.systolic
            ProductRef.Diastolic =newestMemory.diastolic
            ProductRef.Pulse =newestMemory.pulse
            ProductRef.IPD =newestMemory.ipd
            ProductRef.AFIB =newestMemory.afib
            ProductRef.temperatureF =newestMemory.temperature
            // haveTemp is true only for values strictly above 38.
            ProductRef.haveTemp =ProductRef.temperatureF > 38
            // Unlike saveDB, this uses the raw year and no zero padding: year 24, March 9 gives
            // "24-3-9".
            ProductRef.resultDate ="${newestMemory.year}-${newestMemory.month}-${newestMemory.day}"
            ProductRef.resultTime ="${newestMemory.hour}:${newestMemory.minute}"
        }

        private fun saveDB(st25DV16KReader: ST25DV16KReader, context: Context){
            val memoryList =st25DV16KReader.ndefKpReader.memoryList
            // The rows are loaded once before the loop, so rows inserted during this loop are not
            // in oldObjects. A memory repeated within memoryList is therefore inserted each time
            // it appears.
            val oldObjects =readDB(context)

            for (i in 0 until memoryList.size) {
                val memory =memoryList[i]
                // The two-digit year follows the literal "20": year 24, month 3, day 9 gives
                // "2024-03-09", and 8:05 gives "08:05". The combined string is what is compared
                // against stored mydatetime values.
                val date =String.format("20%02d-%02d-%02d", memory.year, memory.month, memory.day)
                val time =String.format("%02d:%02d", memory.hour, memory.minute)
                var systolic =memory.systolic
                var diastolic =memory.diastolic
                var pulse =memory.pulse
                var temp =memory.temperature
                var haveTemp =false
                if (temp > 38) {
                    haveTemp =true
                }
                var hasIPD = 0
                if (memory.ipd) {
                    hasIPD = 0X01
                }
                var hasAFIB = 0
                if (memory.afib) {
                    hasAFIB = 0X01
                }
                val memoryTime ="$date $time"
                val cv = ContentValues()
                // isNew is true only when no stored row matches on all four fields.
                val isNew =checkDuplicated(KPCheckDBExistObject(memoryTime,systolic,diastolic,pulse),oldObjects)
                if(isNew){
                    cv.put("mydatetime", memoryTime)
                    cv.put("systonic", systolic)
                    cv.put("diastonic", diastolic)
                    cv.put("heartrate", pulse)
                    cv.put("temperature", temp)
                    cv.put("haveTemperature", haveTemp)
                    // Packs both flags into one int, with IPD in bit 0 and AFIB in bit 3. If both
                    // are set, the result is 1 or 8 = 9.
                    cv.put("ipd", hasIPD or (hasAFIB.shl(3)))
                    // After the loop, RESULT_ID holds the value returned for the last inserted
                    // memory. If nothing was inserted, it keeps its previous value.
                    ProductRef.RESULT_ID = DBConnection.saveDb(context, cv, "result_data_db_")
                }
            }
        }

        /**
         * Returns false at the first stored row that has an equal time string, systolic, diastolic
         * and pulse, and true otherwise. An empty list therefore gives true.
         */
        private fun checkDuplicated(memoryObject:KPCheckDBExistObject, dbObjects:ArrayList<KPCheckDBExistObject>):Boolean{
            for (i in 0 until dbObjects.size){
                val  dbObject =dbObjects[i]
                if(memoryObject.timeString==dbObject.timeString && memoryObject.systolic==dbObject.systolic &&
                    memoryObject.diastolic==dbObject.diastolic && memoryObject.pulse==dbObject.pulse){
                    return false
                }
            }
            return true
        }

        private fun readDB(context: Context):ArrayList<KPCheckDBExistObject>{
            val oldObjects =ArrayList<KPCheckDBExistObject>()
            // The name is built from the stored userid, which falls back to 0 when none is saved.
            val databaseName ="result_data_db_${SharedPrefsUtil.getValue(context, "userid",0)}"

            val mySqLite =DBConnection(context,databaseName)
            val db =mySqLite.readableDatabase
            // Reads all columns, newest first. The order does not affect the duplicate check,
            // which scans the whole list.
            val cursor =db.query("resultdata", null, null, null, null, null,
                "mydatetime DESC , id DESC")
            while (cursor.moveToNext()) {
                val timeString =cursor.getString(cursor.getColumnIndex("mydatetime"))
                val systolic =cursor.getInt(cursor.getColumnIndex("systonic"))
                val diastolic =cursor.getInt(cursor.getColumnIndex("diastonic"))
                val pulse =cursor.getInt(cursor.getColumnIndex("heartrate"))
                val oldObject =KPCheckDBExistObject(timeString,systolic,diastolic,pulse)
                oldObjects.add(oldObject)
            }
            cursor.close()
            db.close()
            return oldObjects
        }
    }
}
