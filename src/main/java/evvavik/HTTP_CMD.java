/*
 * Five command constants, QUERY through GET_MODEEL_NAME, with ordinals zero to four.
 */
package evvavik;

public enum HTTP_CMD {
    QUERY,
    RESEND,
    REGISTER,
    REG_CONFIRM,
    GET_MODEEL_NAME
}
