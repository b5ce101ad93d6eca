/*
 * Declares an empty public class with no fields or methods.
 */
package evvavik.pub;

public class ManchesterTemp {
}
