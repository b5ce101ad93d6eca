/*
 * Decides which audio prompt the headphone-jack device needs, then shows it. checkDialog and
 * checkPlugDialog compare the media stream volume with its maximum and return a VolumeDialog. The
 * show methods cast the context to EvvaVikActivity, post to the UI thread and reuse the shared
 * MyDialog, replacing its title and message. The raise-volume dialog is guarded by
 * ProductRef.raiseVolumeDialogShowing, so repeated calls show it once until it is dismissed.
 */
package evvavik.pub.KD2206

import android.content.Context
import android.content.Intent
import android.media.AudioManager

import evvavik.com.frame.MyDialog
import evvavik.com.mainpage.EvvaVikActivity
import evvavik.com.mainpage.ProductRef
import evvavik.pub.DialogSwitch
import evvavik.pub.POP

class CheckAudioStatus {
    companion object{
        /**
         * A null name gives None. For the expected name while plugged, a volume below maximum
         * gives RaiseVolume and full volume gives Replug. Any other name, or an unplugged jack,
         * gives None.
         */
        fun checkDialog(deviceName:String?,plugStatus:Boolean,context:Context):VolumeDialog{
                if(deviceName==null)
                    return VolumeDialog.None
                if(deviceName=="KD-2206" && plugStatus){
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    if (currentVolume != maxVolume) {
                        return VolumeDialog.RaiseVolume
                    }else{
                        return VolumeDialog.Replug
                    }
                }
            return VolumeDialog.None
        }

        /**
         * Runs the same volume test without checking the device name, so it never returns Replug.
         */
        fun checkPlugDialog(plugStatus:Boolean,context:Context):VolumeDialog{
            if(plugStatus){
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                if (currentVolume != maxVolume) {
                    return VolumeDialog.RaiseVolume
                }
            }
            return VolumeDialog.None
        }

        fun showReplugDialog(context: Context){
            showReplugDialog("","Please replug and turn on thermometer again.",context)
        }

        fun showRaiseVolumeDialog(context: Context){
            showRaiseVolumeDialog("","Maximize the media volume to make the connection successfully.",context)
        }

        fun showReplugDialog(title:String,msg:String,context: Context){
            // Throws ClassCastException if the context is not an EvvaVikActivity.
            context as EvvaVikActivity
            context.runOnUiThread {
                // The open dialog is cancelled first, so the info popup reopens with the new title
                // and message.
                MyDialog.cancel()
                DialogSwitch.info(context as EvvaVikActivity?, POP.INTERNET_ERR.ordinal)
                MyDialog.typeTxt.text = title
                MyDialog.msgTxt.text = msg
            }
        }

        fun showRaiseVolumeDialog(title:String,msg:String,context: Context){
            context as EvvaVikActivity
            context.runOnUiThread {
                // The flag is set before showing and cleared only in the dismiss listener. Because
                // this runs on the UI thread, the check and the set cannot interleave with another
                // call of this method.
                if(!ProductRef.raiseVolumeDialogShowing){
                    ProductRef.raiseVolumeDialogShowing =true
                    MyDialog.cancel()
                    DialogSwitch.info(context as EvvaVikActivity?, POP.INTERNET_ERR.ordinal)
                    MyDialog.typeTxt.text = title
                    MyDialog.msgTxt.text = msg
                    MyDialog.btnCancel.setOnClickListener {
                        MyDialog.cancel()
                        val intent = Intent("android.settings.SOUND_SETTINGS");
                        // The result comes back to the activity's onActivityResult under
                        // VolumeScreenRequestCode.
                        context.startActivityForResult(intent, IntentRequestCode.VolumeScreenRequestCode)
                    }
                    MyDialog.setOnDismissListener {
                        ProductRef.raiseVolumeDialogShowing =false
                    }
                }
            }
        }
    }
}
