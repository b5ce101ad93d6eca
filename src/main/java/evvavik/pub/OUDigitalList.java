/*
 * Collects digits in order from bytes, ints, other lists or hex strings, and turns them back into
 * bytes, a single int or a hex string. Every push returns the list itself, so calls can be
 * chained.
 */
package evvavik.pub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OUDigitalList {
    private List<OUDigital> list = new ArrayList<OUDigital>();

    public OUDigitalList push(OUDigital d) {
        list.add(d);
        return this;
    }

    public OUDigitalList push(List<OUDigital> l) {
        this.list.addAll(l);
        return this;
    }

    public OUDigitalList push(OUDigitalList l) {
        this.list.addAll(l.list);
        return this;
    }

    public OUDigitalList push(byte b) {
        list.addAll(OUDigital.valueOf(b));
        return this;
    }

    public OUDigitalList push(int b) {
        list.addAll(OUDigital.valueOf(b));
        return this;
    }

    public OUDigitalList push(byte[] bs) {
        for (byte b: bs) {
            list.addAll(OUDigital.valueOf(b));
        }
        return this;
    }

    /**
     * Each character is parsed as one hex digit, so "a3" adds 10 then 3; a non-hex character makes
     * Integer.valueOf throw NumberFormatException.
     */
    public OUDigitalList push(String str) {
        for (int i=0; i<str.length(); ++i) {
            this.push(OUDigital.valueOf(Integer.valueOf(str.substring(i, i+1), 16), OUDigital.TYPE_LO));
        }
        return this;
    }

    /**
     * Copies the digits from fromIndex up to but not including toIndex; the digit objects are
     * shared between the two lists.
     */
    public OUDigitalList subList (int fromIndex, int toIndex) {
        OUDigitalList l = new OUDigitalList();
        for (; fromIndex < toIndex; ++fromIndex) {
            l.push(list.get(fromIndex));
        }
        return l;
    }

    public OUDigital indexOf (int i) {
        return list.get(i);
    }

    /**
     * Digits are paired high then low, and a list shorter than 2*size is padded with 15; e.g.
     * digits 1, 2, 3 with size 2 give 0x12 and 0x3F.
     */
    public byte[] getBytes (int size) {
        byte[] bs = new byte[size];
        for (int i=0; i<size; ++i) {
            OUDigital hi = (2*i) < list.size() ? list.get(2*i) : null;
            OUDigital lo = (2*i+1) < list.size() ? list.get(2*i+1) : null;
            bs[i] = OUDigital.getByte(hi, lo);
        }

        return bs;
    }

    /**
     * Reads the digits as one hex number, most significant first; past eight digits the earliest
     * ones are shifted out of the int.
     */
    public int getValue () {
        int value = 0;
        for(OUDigital d: list) {
            value = (value << 4) + d.getValue();
        }

        return value;
    }

    @Override
    public String toString () {
        Iterator<OUDigital> iterator = list.iterator();
        String r = "";
        while(iterator.hasNext()) {
            r += String.format("%x", iterator.next().getValue());
        }
        return r;
    }

}
