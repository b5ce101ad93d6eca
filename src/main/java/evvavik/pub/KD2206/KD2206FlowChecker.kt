/*
 * Passes each received code to both checkers, the result checker first and then the start checker.
 */
package evvavik.pub.KD2206

import android.content.Context

class KD2206FlowChecker(val context: Context) {
    val resultChecker =KD2206ResultChecker(context)
    val startChecker =KD2206StartChecker(context)
    fun getCode(recData:IntArray){
        resultChecker.getCode(recData)
        startChecker.getCode(recData)
    }
}
