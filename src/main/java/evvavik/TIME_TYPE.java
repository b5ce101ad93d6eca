/*
 * Five constants: TIME followed by ALARM_0 through ALARM_3 in declaration order.
 */
package evvavik;

public enum TIME_TYPE {
    TIME,
    ALARM_0,
    ALARM_1,
    ALARM_2,
    ALARM_3,
}
