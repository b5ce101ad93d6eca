/*
 * Converts between Celsius and Fahrenheit, both scaled by ten, rounding half to even.
 */
package evvavik.ke;

public class KeFunc {
    public static int TempC2F(int CC) { return (int)(320 + Math.rint(CC * 9 / 5.0)); }
    public static int TempF2C(int FF) { return (int)(Math.rint((FF - 320) * 5 / 9.0)); }
}
