/*
 * Two-value marker for a Celsius or Fahrenheit temperature scale.
 */
package evvavik.com.mat;

public enum TemperatureScale {
    C, F
}
