/*
 * Sorts a run's repeat count into five bands that cover every int with no overlap: below 4, 4 to
 * 9, 10 to 18, 19 to 25, and 26 or more. SolveManchester turns these bands into zero to three
 * entries or a reset.
 */
package evvavik.pub.KD2206;

public class SampleIdentify {

    private static byte shortMin = 4;
    private static byte longMin = 10;
    private static byte longMax = 19;
    private static byte longlongMax = 26;

    public static boolean isTooShort(int count) {
        return count < shortMin;
    }

    public static boolean isShort(int count) {
        return shortMin <= count & count < longMin;
    }

    public static boolean isLong(int count) {
        return longMin <= count & count < longMax;
    }

    public static boolean isTooLong(int count) {
        return longMax <= count & count < longlongMax;
    }

    public static boolean isTooTooLong(int count) {
        return longlongMax <= count;
    }
}
