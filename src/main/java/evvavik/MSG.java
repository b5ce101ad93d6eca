/*
 * Ten message constants, REG through BLE_READ, with ordinals zero to nine.
 */
package evvavik;

public enum MSG {
    REG,
    DETECT,
    ECODER,
    VOICE,
    TIMER,
    AUDIO,
    NETWORK,
    BLE_DEVICE,
    BLE_WRITE,
    BLE_READ,


}
