/*
 * Request code sent with the sound-settings intent and matched when its result returns.
 */
package evvavik.pub.KD2206

object IntentRequestCode {
    const val VolumeScreenRequestCode =187
}
