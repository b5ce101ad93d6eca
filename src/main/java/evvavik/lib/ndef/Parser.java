/*
 * Reads a device record from a raw byte array and exposes its product id and one measurement
 * value. The constructor runs the init steps in a fixed order because each step uses fields set by
 * the steps before it: header length, then pid, then the pid format check, then endian, then the
 * measurement offset. Construction ends with InputMismatchException if any step reads past the end
 * of the array. It also ends that way if the pid fails the format check.
 */
package evvavik.lib.ndef;

import java.util.InputMismatchException;
import java.util.regex.Pattern;

/**
 * Convert raw file(bytearray) to data model
 */
public class Parser {

    private static final String TAG = "Parser";

    /**
     * Holds the caller's array itself, not a copy, so later changes to that array change what the
     * getters read.
     */
    private final byte[] buf;

    private Chipset chipset;

    private Endian endian;

    /**
     * Subtracted from every fixed offset below; it is 2 for the D84 case and otherwise the value
     * of byte 12 minus 7.
     */
    private int headerLength;

    /**
     * Set by the pid pattern check; when it is false, init throws, so a parser that was built
     * keeps it true.
     */
    private boolean isSupported = true;

    /**
     * Position byte taken from the record; getMeasureRecord reads two bytes starting at this index
     * minus headerLength plus 6.
     */
    private int measureBeginIndex;
    private String pid;

    public Parser(byte[] raw) throws InputMismatchException {
        buf = raw;
        init();
    }

    private Chipset getChipset() {
        return chipset;
    }

    public boolean getIsSupported() {
        return isSupported;
    }

    public String getPid() throws InputMismatchException {
        if (isSupported) {
            return pid;
        } else {
            throw new InputMismatchException("Input data not support");
        }
    }

    private String getSubBuf2HexString(byte[] buf, int offset) {
        return getSubBuf2HexString(buf, offset, 1);
    }

    /**
     * Each byte is made 0..255 before formatting, so 0xF4 prints as F4, and the bytes 0x01 and
     * 0xF4 give "01F4".
     */
    private String getSubBuf2HexString(byte[] buf, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X", buf[i + offset] >= 0 ? buf[i + offset] : buf[i + offset] + 256));
        }
        return sb.toString();
    }

    /**
     * A zero byte reads as 63, the code of '?', which initPid treats as the end of the pid; any
     * other byte reads as its unsigned value.
     */
    private int getSubBuf2Decimal(byte[] buf, int offset) {
        if (Integer.parseInt(getSubBuf2HexString(buf, offset), 16) == 0) {
            return 63;
        } else {
            return Integer.parseInt(getSubBuf2HexString(buf, offset), 16);
        }
    }

    private int getSubBuf2Decimal(byte[] buf, int offset, int length) {
        return Integer.parseInt(getSubBuf2HexString(buf, offset, length), 16);
    }

    public float getMeasureRecord() throws InputMismatchException {
        if (isSupported) {
            // Example: bytes 0x01 and 0xF4 at this position read as 500, which is returned as 5.0.
            float f = getSubBuf2Decimal(buf, measureBeginIndex - headerLength + 6, 2);
            return (float) (f * 0.01);
        } else {
            throw new InputMismatchException("Input data not support");
        }
    }

    /**
     * Single-byte read, so a zero byte comes back as '?'.
     */
    private char getWord(byte[] w, int offset) {
        return (char) getSubBuf2Decimal(w, offset);
    }

    private void init() throws InputMismatchException {
        try {
            initHeaderLength();
            initPid();
            initIsSupported();
            initEndian();
            initMeasureBeginIndex();
        } catch (IndexOutOfBoundsException e) {
            isSupported = false;
            throw new InputMismatchException("Input data not support");
        }
    }

    private void initEndian() {
        if (isSupported) {
            // Tests bit 4 of the byte at 133 minus headerLength; with headerLength 2 that is index
            // 131, and a value such as 0x10 selects BIG.
            if (((buf[134 - 1 - headerLength] >> 4) & 1) > 0) {
                endian = Endian.BIG;
                measureBeginIndex++;
            } else {
                endian = Endian.LITTLE;
            }
        }
    }

    private void initHeaderLength() {
        // A value of 9 at index 12 selects D84 with a header length of 2; any other value gives
        // that value minus 7, so 11 gives 4, and a zero byte reads as 63 and gives 56.
        if (getSubBuf2Decimal(buf, 12) == 9) {
            chipset = Chipset.D84;
            headerLength = 2;
        } else {
            chipset = Chipset.ST;
            headerLength = getSubBuf2Decimal(buf, 12) - 7;
        }
    }

    private void initIsSupported() {
        // With the anchored pattern, find matches only when the whole pid fits it, as KP-123 or
        // KD-1234 do; an empty pid fails.
        isSupported = Pattern.compile("^K[DPIG]-[0-9]{3,4}$").matcher(pid).find();
    }

    private void initMeasureBeginIndex() throws InputMismatchException {
        if (isSupported) {
            if (endian == Endian.BIG) {
                // BIG reads the position one byte later than LITTLE; with headerLength 2 that is
                // index 133 rather than 132.
                measureBeginIndex = getSubBuf2Decimal(buf, 134 + 1 - headerLength);
            } else {
                measureBeginIndex = getSubBuf2Decimal(buf, 134 - headerLength);
            }
        } else {
            throw new InputMismatchException("Input data not support");
        }
    }

    private void initPid() {
        StringBuilder sb = new StringBuilder();
        int i;
        // Reads at most 7 characters, the longest pid the pattern accepts, and a '?' or zero byte
        // ends the pid earlier; with headerLength 2 the bytes start at index 45.
        for (i = 0; i < 7; i++) {
            char c = getWord(buf, 47 - headerLength + i);
            if (c == '?') {//63
                break;
            }
            sb.append(c);
        }
        pid = sb.toString();
    }

    private enum Chipset {D84, ST}

    private enum Endian {LITTLE, BIG}
}
