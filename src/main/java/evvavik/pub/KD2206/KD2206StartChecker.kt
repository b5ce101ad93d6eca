/*
 * Works like the result checker with the roles swapped. Each R sets getResultRecently and starts a
 * 20-second wait, and a P clears the flag. When the last pending wait ends with no P received
 * since, it shows the replug error, clears deviceName and leaves the measure screen.
 */
package evvavik.pub.KD2206

import android.content.Context

import evvavik.SCREEN_TYPE
import evvavik.com.frame.MyDialog
import evvavik.com.mainpage.EvvaVikActivity
import evvavik.com.mainpage.ProductRef
import evvavik.pub.DialogSwitch
import evvavik.pub.POP

class KD2206StartChecker(val context: Context) {

    /**
     * Volatile, so the waiting thread sees writes made on the caller's thread.
     */
    @Volatile var getResultRecently =false


    var waitThreadCount=0
    val waitTime:Long =20000


    fun getCode(recData:IntArray){
        if (recData.isNotEmpty()){
            when(recData[0]){
                0x50/*P*/ ->{
                    // A P also cancels the error for waits that are already running, because they
                    // read this flag when they wake.
                    getResultRecently =false
                    //reset
                }
                0x52/*R*/ -> {
                    getResultRecently =true
                    object:Thread("wait start thread"){
                    override fun run() {
                        super.run()
                        threadContent()
                    }
                }.start()}
            }
        }
    }

    private fun threadContent(){
        try {
            synchronized(this) { waitThreadCount++ }
            Thread.sleep(waitTime)
            val remaining = synchronized(this) { --waitThreadCount }
            // Only the newest R's wait acts. With R at 0 s and 5 s, the thread from the first R
            // wakes at 20 s and skips, and the check runs at 25 s.
            if(remaining==0){
                if(getResultRecently and (ProductRef.deviceName=="KD-2206")){
                    showErrDialog("","Please replug and turn on thermometer again.")
                    ProductRef.deviceName =null
                    if(ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal){
                        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal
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
