/*
 * Seven constants: ENIGISH, CHINESE, SPANISH, DEUTSCH, FRANCE, then OTHER and SPEAKER.
 */
package evvavik;

public enum LANGUAGE {
    ENIGISH,
    CHINESE,
    SPANISH,
    DEUTSCH,
    FRANCE,
    OTHER,
    SPEAKER,
}
