/*
 * Declares an empty final class with no members in this package.
 */
package evvavik.data.fromat;

public final class KdFormatRFC$$ExternalSyntheticBackport0 {
}
