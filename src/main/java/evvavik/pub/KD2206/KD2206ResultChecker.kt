/*
 * Watches received codes for a stalled measurement. Each P starts a thread that waits 30 seconds.
 * When the last pending wait ends and R and S have not both been seen, it shows a replug error,
 * clears ProductRef.deviceName and leaves the measure screen. waitThreadCount counts the pending
 * waits, so only the wait started by the newest P acts.
 */
package evvavik.pub.KD2206

import android.content.Context

import evvavik.SCREEN_TYPE
import evvavik.com.frame.MyDialog
import evvavik.com.mainpage.EvvaVikActivity
import evvavik.com.mainpage.ProductRef
import evvavik.pub.DialogSwitch
import evvavik.pub.POP

class KD2206ResultChecker(val context: Context) {

    var getResultRecently =false
    var getMeasuringRecently =false

    var waitThreadCount=0
    val waitTime:Long =30000

    fun getCode(recData:IntArray){
        // An empty array is ignored, and only the first element is read.
        if (recData.isNotEmpty()){
            when(recData[0]){
                0x50/*P*/ ->{
                    // The flags are reset only when both are set. If only one was seen, it carries
                    // over into the next wait.
                    if(getMeasuringRecently and getResultRecently){
                        //reset
                        getMeasuringRecently =false
                        getResultRecently =false
                    }
                    object:Thread("wait measure thread"){
                        override fun run() {
                            super.run()
                            threadContent()
                        }
                    }.start()
                }
                0x52/*R*/ -> getResultRecently =true
                0x53/*S*/ -> getMeasuringRecently =true
            }
        }
    }

    private fun threadContent(){
        try {
            synchronized(this) { waitThreadCount++ }
            Thread.sleep(waitTime)
            // Example: with P at 0 s and 10 s, the first thread wakes at 30 s with the count at 1
            // and does nothing. The second wakes at 40 s, reaches 0 and runs the check.
            val remaining = synchronized(this) { --waitThreadCount }
            if(remaining==0){
                if(!(getMeasuringRecently and getResultRecently) and (ProductRef.deviceName=="KD-2206")){
                    showErrDialog("","Please replug and turn on thermometer again.")
                    ProductRef.deviceName =null
                    if(ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal){
                        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal
                        // refashScreen tells the UI to redraw now that the screen is MAIN.
                        ProductRef.refashScreen = true
                    }
                }
            }

        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun showErrDialog(title:String,msg:String){
        (context as EvvaVikActivity).runOnUiThread {
            MyDialog.cancel()
            DialogSwitch.info(context as EvvaVikActivity?, POP.INTERNET_ERR.ordinal)
            MyDialog.typeTxt.text = title
            MyDialog.msgTxt.text = msg
        }
    }
}
