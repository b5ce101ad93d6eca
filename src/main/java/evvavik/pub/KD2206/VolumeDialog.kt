/*
 * Result of the volume checks, naming which dialog, if any, to show.
 */
package evvavik.pub.KD2206

enum class VolumeDialog {
    Replug,
    RaiseVolume,
    None
}
