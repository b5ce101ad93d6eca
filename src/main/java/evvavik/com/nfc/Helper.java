package evvavik.com.nfc;

/**
 * The app's one helper class: the array and text helpers of norveto.main.main.misc.Helper
 * (inherited, so getHexStr and the others are called through this name too) plus the hex helpers
 * of the tag code. Two-byte values are big-endian: index 0 holds the high byte, index 1 the low
 * byte, so 300 is {0x01, 0x2C}.
 */
public class Helper extends norveto.main.main.misc.Helper {

    /** Two upper-case hex digits, e.g. 0x0A gives "0A". */
    public static String ConvertHexByteToString(byte data) {
        return String.format("%02X", data & 0xFF);
    }

    /** The bytes as upper-case hex pairs with no separator, e.g. {0x01, (byte) 0xAB} gives "01AB". */
    public static String ConvertHexByteArrayToString(byte[] data) {
        String ret = "";
        for (byte b : data)
            ret += ConvertHexByteToString(b);
        return ret;
    }

    /** The bytes as lower-case hex pairs with no separator, e.g. {0x5A, 0x2A, 0x00} gives "5a2a00". */
    public static String getHexStrNoSpace(byte[] data) {
        String ret = "";
        for (byte b : data)
            ret += String.format("%02x", b & 0xFF);
        return ret;
    }

    /** The low 16 bits of value, high byte first. */
    public static byte[] ConvertIntTo2bytesHexaFormat(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** Reads two bytes, high byte first, as an unsigned value from 0 to 65535. */
    public static int Convert2bytesHexaFormatToInt(byte[] data) {
        return ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
    }

    /** True when an ISO-DEP answer ends with the status word 90 00. */
    public static boolean isStatusOk(byte[] answer) {
        return answer != null && answer.length >= 2 && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
    }
}
