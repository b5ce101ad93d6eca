/*
 * Declares an empty class with no fields or methods.
 */
package evvavik.uicalculator;

public class Size {
}
