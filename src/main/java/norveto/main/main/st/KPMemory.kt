/*
 * One stored reading: date, time, pressures, pulse, two flags and temperature.
 */
package norveto.main.main.st

data class KPMemory(val year:Int, val month: Int, val day: Int, val hour: Int, val minute: Int, val systolic: Int, val diastolic: Int, val pulse: Int, val afib: Boolean, val ipd:Boolean, val temperature:Int)
