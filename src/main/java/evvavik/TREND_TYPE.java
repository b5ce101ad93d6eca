/*
 * Two constants, LINE with ordinal zero and BAR with ordinal one.
 */
package evvavik;

public enum TREND_TYPE {
    LINE,
    BAR,
}
