package evvavik.pub.KD2206;

import android.util.Log;

import evvavik.com.nfc.Helper;

import java.util.ArrayList;

public class ManchesterMethod {
    public static final String TAG = ConnectableByte.TAG;

    /**
     * return positive, negative numbers based on given array
     *
     * @param array       - values from 0 to 15
     * @param sensibility - cutting the head and back parts of the original array.
     * @return int[], or null when an argument is out of range
     */
    public static int[] getHLArray(int[] array, float sensibility) {
        boolean sensibilityRange = (1 < sensibility) | (sensibility < 0);
        if (sensibilityRange) {
            Log.d(TAG, "Sensibility should be 0 to 1");
            return null;
        }

        for (int i : array) {
            boolean isRangeCorrect = 0 <= i & i <= 15;
            if (!isRangeCorrect) {
                Log.d(TAG, "Input should be 0 to f (0 to 15) array.");
                return null;
            }
        }

        return Helper.cutArray(getHLArray(array), sensibility);
    }

    /**
     * This method must be used for the old firmware version.
     * return positive, negative numbers based on given array
     *
     * @param array       - samples
     * @param sensibility - cutting the head and back parts of the original array.
     * @return int[], or null when the sensibility is out of range
     */
    public static int[] getHLArrayForOldFirmwareVersion(int[] array, float sensibility) {
        boolean sensibilityRange = (sensibility < 0) | (1 < sensibility);
        if (sensibilityRange) {
            Log.d(TAG, "Sensibility should be 0 to 1");
            return null;
        }

        return Helper.cutArray(getHLArrayForOldFirmwareVersion(array), sensibility);
    }

    /**
     * return positive, negative numbers based on given array,
     * repeating the last value after every group of 8 entries
     *
     * @param array - samples
     * @return int[]
     */
    private static int[] getHLArrayForOldFirmwareVersion(int[] array) {
        ArrayList<Integer> list = new ArrayList<>();

        for (int i = 0; i < array.length; i++) {
            if (array[i] == 1) {
                list.add(-1);
                list.add(1);
            } else {
                list.add(1);
                list.add(-1);
            }
            boolean isNearGroup8Byte = ((i != array.length - 1) & (i % 8 == 7));
            if (isNearGroup8Byte) {
                list.add(list.get(list.size() - 1));
            }
        }

        return Helper.convertArrayListToIntArray(list);
    }

    private static int[] getHLArray(int[] array) {
        ArrayList<Integer> list = new ArrayList<>();

        for (int i : array) {
            for (int j = 3; j >= 0; j--) {
                int c = (int) Math.pow(2, j);

                if ((byte) c == (i & c)) {
                    list.add(-1);
                    list.add(1);
                } else {
                    list.add(1);
                    list.add(-1);
                }
            }
        }

        int[] hlArray = new int[list.size()];

        for (int i = 0; i < hlArray.length; i++) {
            hlArray[i] = list.get(i);
        }
        return hlArray;
    }
}
