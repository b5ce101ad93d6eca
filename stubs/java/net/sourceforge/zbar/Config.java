// Stand-in for zbar (net.sourceforge.zbar): only what this app calls.
package net.sourceforge.zbar;

public class Config {
    /** Scan every n-th row (0 = no row scanning). */
    public static final int X_DENSITY = 0x100;
    /** Scan every n-th column (0 = no column scanning). */
    public static final int Y_DENSITY = 0x101;
}
