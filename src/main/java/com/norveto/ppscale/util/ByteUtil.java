package com.norveto.ppscale.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    /** true when the XOR of the bytes in the hex text equals the hex check byte */
    public static boolean isXorValue(String hex, String checkHex) {
        int xor = 0;
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            xor ^= hexToTen(hex.substring(i, i + 2));
        }
        return xor == hexToTen(checkHex);
    }

    /** hex text to its value */
    public static int hexToTen(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /** the bytes as text, up to the first 0 */
    public static String byteArrayToStr(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }
}
