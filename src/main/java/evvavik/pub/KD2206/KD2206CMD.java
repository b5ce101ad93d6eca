/*
 * Commands a frame can carry; Nothing means no frame was recognised.
 */
package evvavik.pub.KD2206;

public enum KD2206CMD {

    Start,
    Cooldown,
    Result2Bytes,
    Measuring,
    Error,
    OldError,
    Result6Bytes,
    Product,
    Sleep,
    Nothing;
}
