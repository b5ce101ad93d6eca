// Stand-in for zbar (net.sourceforge.zbar): only what this app calls.
package net.sourceforge.zbar;

/** One decoded barcode. */
public class Symbol {
    public static final int CODE128 = 128;

    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
