/*
 * Thirteen constants: DATA_0 to DATA_3, MONTH, DAY, HOUR, MIN, then five others.
 */
package evvavik;

public enum DTYPE {
    DATA_0,
    DATA_1,
    DATA_2,
    DATA_3,
    MONTH,
    DAY,
    HOUR,
    MIN,
    ERROR,
    DATA,
    CHECKSUM,
    HEARTBEAT,
    SELF_DETECTION,
}
