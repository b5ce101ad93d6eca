/*
 * Five constants: TIME, HOUR, AM, PM and DAY, with ordinals zero to four.
 */
package evvavik;

public enum TRENDMODE {
    TIME,
    HOUR,
    AM,
    PM,
    DAY,

}
