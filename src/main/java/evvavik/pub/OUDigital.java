/*
 * Holds one hexadecimal digit, 0 to 15, cut from a byte or from the low byte of an int, and joins
 * two digits back into a byte.
 */
package evvavik.pub;

import java.util.ArrayList;
import java.util.List;

/**
 * One four-bit digit taken from the high or low nibble of a byte.
 */
public class OUDigital {
    public static final int TYPE_HI = 1;    // high nibble
    public static final int TYPE_LO = 0;    // low nibble
    private int mValue;

    /**
     * The byte is widened to 0..255 first, so a negative byte such as 0xF3 gives 15 and 3 instead
     * of sign bits.
     */
    private OUDigital (byte b, int type) {
        this(b & 0xff, type);
    }

    /**
     * Only the low eight bits of an int count, e.g. 0x1AB gives high 10 and low 11; an unknown
     * type leaves the value at 0.
     */
    private OUDigital (int b, int type) {
        if (TYPE_HI == type) {
            mValue = (b & 0xff) >> 4;
        }
        else if (TYPE_LO == type) {
            mValue = (b & 0xf);
        }
    }

    public int getValue () {
        return mValue;
    }

    public static OUDigital valueOf (byte b, int type) {
        return new OUDigital(b, type);
    }

    public static OUDigital valueOf (int b, int type) {
        return new OUDigital(b, type);
    }

    public static List<OUDigital> valueOf (byte b) {
        List<OUDigital> l = new ArrayList<OUDigital>();
        l.add(new OUDigital(b, TYPE_HI));
        l.add(new OUDigital(b, TYPE_LO));
        return l;
    }

    public static List<OUDigital> valueOf (int b) {
        List<OUDigital> l = new ArrayList<OUDigital>();
        l.add(new OUDigital(b, TYPE_HI));
        l.add(new OUDigital(b, TYPE_LO));
        return l;
    }

    /**
     * A missing digit becomes 15, the low nibble of 0xff; for example, getByte(null, a digit 3)
     * yields 0xF3.
     */
    public static byte getByte (OUDigital hi, OUDigital lo) {
        if (hi == null)
            hi = OUDigital.valueOf((byte)0xff, TYPE_LO);
        if (lo == null)
            lo = OUDigital.valueOf((byte)0xff, TYPE_LO);
        return (byte)((hi.getValue() << 4) | (lo.getValue()));
    }
}
