/*
 * Callback that receives true when headphones are plugged in and false when unplugged.
 */
package evvavik.pub.KD2206

interface HeadphonePlugListener {
    fun headphonePlugListener(plugStatus:Boolean)
}
