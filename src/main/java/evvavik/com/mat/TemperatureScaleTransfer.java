/*
 * Converts float temperatures between Fahrenheit and Celsius.
 */
package evvavik.com.mat;

public class TemperatureScaleTransfer {
    public static float toC(float fahrenheit) {
        // For example, 212 gives (212 - 32) * 5 / 9 = 100.
        return (fahrenheit - 32) * 5 / 9;
    }

    public static float toF(float centigrade) {
        return (centigrade * 9 / 5 + 32);
    }
}
