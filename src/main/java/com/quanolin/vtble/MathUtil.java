package com.quanolin.vtble;

import java.math.BigDecimal;

public class MathUtil {

    /** rounds half up to the given number of decimals */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** returns a copy of the array with one element replaced, so shared tables stay unchanged */
    public static double[] setElement(double[] array, int index, double value) {
        double[] copy = array.clone();
        copy[index] = value;
        return copy;
    }

    /** formats six bytes as "AA:BB:CC:DD:EE:FF" */
    public static String toMacAddress(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
