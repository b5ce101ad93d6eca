/*
 * Holds a single constant, TIMEOUT_AND_RECONNECT, with ordinal zero.
 */
package evvavik;

public enum TASK_RESULT {
    TIMEOUT_AND_RECONNECT,
}
