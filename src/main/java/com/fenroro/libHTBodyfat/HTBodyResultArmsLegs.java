/*
 * Declares no members; all state and behaviour come from HTBodyResult.
 */
package com.fenroro.libHTBodyfat;

public class HTBodyResultArmsLegs extends HTBodyResult {
}
