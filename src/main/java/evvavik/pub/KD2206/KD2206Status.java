/*
 * Session states of the device: disconnected, connected, measuring and result.
 */
package evvavik.pub.KD2206;

public enum KD2206Status {

    Disconnected,
    Connected,
    Measuring,
    Result;
}
