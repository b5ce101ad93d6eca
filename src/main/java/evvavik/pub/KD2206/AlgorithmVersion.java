/*
 * Which decoder variant applies to a device; Default means none has been detected yet.
 */
package evvavik.pub.KD2206;

public enum AlgorithmVersion {
    NewVersion,
    OldVersion,
    Default;
}
