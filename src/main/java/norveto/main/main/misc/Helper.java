/*
 * Static helpers with no shared state: they format arrays as space-separated strings for logging,
 * compute an age in whole years from a yyyy-MM-dd string, and convert, trim and join primitive,
 * boxed and byte arrays.
 */
package norveto.main.main.misc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Helper {
  /**
   * Masking with 0xFF makes negative bytes print as two hex digits, so (byte)-1 becomes "FF ";
   * every entry, the last too, is followed by a space.
   */
  public static String getHexStr(byte[] data) {
    // print hex string
    String ret = "";
    if (data == null)
      return "null";
    for (int i = 0, l = data.length; i < l; ++i) {
      ret += String.format("%02X ", 0xFF & data[i]);
    }
    return ret;
  }

  public static String getIntArrStr(int[] data) {
    if (data == null)
      return "null";
    String ret = "";
    for (int i = 0, l = data.length; i < l; ++i)
      ret += data[i] + " ";
    return ret;
  }

  public static String getShortArrStr(short[] data) {
    if (data == null)
      return "null";
    String ret = "";
    for (short _data : data) {
      ret += _data + " ";
    }
    return ret;
  }

  /**
   * Unboxes each element, so a null entry in the list throws NullPointerException.
   */
  public static String getIntArrStr(ArrayList<Integer> data) {
    if (data == null)
      return "null";
    StringBuilder builder = new StringBuilder();
    for (int _data : data) {
      builder.append(_data);
      builder.append(" ");
    }
    return builder.toString();
  }

  /**
   * The pattern demands exactly a four-digit year and two-digit month and day, otherwise
   * IllegalArgumentException; the digits themselves are not range-checked.
   */
  public static int getAge(String iso) {
    // Check Not ISO Date.
    if (iso == null || !iso.matches("^\\d{4}-\\d{2}-\\d{2}$"))
      throw new IllegalArgumentException("Birthday is not ISO Date String \"" + iso + "\"");
    int y = Integer.parseInt(iso.split("-")[0], 10);
    int m = Integer.parseInt(iso.split("-")[1], 10);
    int d = Integer.parseInt(iso.split("-")[2], 10);
    Calendar now = new GregorianCalendar();
    // Starts from the difference in years and subtracts one when this year's birthday is still
    // ahead. Calendar.MONTH counts from 0, hence the +1. Example: same month, today's day 10 and
    // birthday day 20 gives one less than the year difference.
    int age = now.get(Calendar.YEAR) - y;
    if (now.get(Calendar.MONTH) + 1 < m)
      age--;
    else if (now.get(Calendar.MONTH) + 1 == m) {
      if (now.get(Calendar.DAY_OF_MONTH) < d)
        age--;
    }

    return age;
  }

  public static String getIntArrayString(int[] intArray) {
    String result = "";

    // 使用 for-each 迴圈遍歷int陣列的每個元素
    for (int value : intArray) {
      result += value + " ";
    }
    return result;
  }

  /**
   * Unboxing a null element throws NullPointerException.
   */
  public static int[] convertArrayListToIntArray(ArrayList<Integer> arrayList) {
    int[] intArray = new int[arrayList.size()];
    for (int i = 0; i < arrayList.size(); i++) {
      intArray[i] = arrayList.get(i);
    }
    return intArray;
  }

  public static Integer[] convertArrayListToArray(ArrayList<Integer> arrayList) {
    Integer[] array = new Integer[arrayList.size()];
    array = arrayList.toArray(array);
    return array;
  }

  public static int[] convertIntegerArrayListToIntArray(ArrayList<Integer> arrayList) {
    Integer[] array = convertArrayListToArray(arrayList);
    return convertIntegerArrayToIntArray(array);
  }

  public static int[] convertIntegerArrayToIntArray(Integer[] array) {
    int[] intArray = new int[array.length];
    for (int i = 0; i < array.length; i++) {
      intArray[i] = array[i];
    }
    return intArray;
  }

  public static Integer[] convertIntArrayToIntegerArray(int[] intArray) {
    Integer[] array = new Integer[intArray.length];
    for (int i = 0; i < intArray.length; i++) {
      array[i] = intArray[i];
    }
    return array;
  }

  /**
   * The cast keeps only the low 8 bits, so 255 becomes -1 and 256 becomes 0.
   */
  public static byte[] convertIntArrayToByteArray(int[] intArray) {
    byte[] buf = new byte[intArray.length];
    for (int i = 0; i < intArray.length; i++) {
      buf[i] = (byte) (intArray[i]);
    }
    return buf;
  }

  /**
   * Inverse of the cast above: masking yields 0 to 255, so -1 comes back as 255.
   */
  public static int[] convertByteArrayToIntArray(byte[] byteArray) {
    int[] unsignedInts = new int[byteArray.length];
    for (int i = 0; i < byteArray.length; i++) {
      unsignedInts[i] = byteArray[i] & 0xFF;
    }
    return unsignedInts;
  }

  /**
   * Keeps the last (int)(length * percent) elements. Example: length 10 and percent 0.3 give size
   * 3, copying indices 7, 8 and 9 into a new array.
   */
  public static int[] cutArray(int[] arrayBuffer, float percent) {
    int size = (int)(arrayBuffer.length * percent);
    int[] newArray = new int[size];
    for (int i = (arrayBuffer.length - size); i < arrayBuffer.length; i++) {
      newArray[i - (arrayBuffer.length - size)] = arrayBuffer[i];
    }
    return newArray;
  }

  /**
   * Each overload returns a new array holding array1 first, then array2; neither input is changed.
   */
  public static short[] mergeArray(short[] array1, short[] array2) {
    short[] mergedArray = new short[array1.length + array2.length];
    System.arraycopy(array1, 0, mergedArray, 0, array1.length);
    System.arraycopy(array2, 0, mergedArray, array1.length, array2.length);
    return mergedArray;
  }

  public static int[] mergeArray(int[] array1, int[] array2) {
    int[] mergedArray = new int[array1.length + array2.length];
    System.arraycopy(array1, 0, mergedArray, 0, array1.length);
    System.arraycopy(array2, 0, mergedArray, array1.length, array2.length);
    return mergedArray;
  }

  public static byte[] mergeArray(byte[] array1, byte[] array2) {
    byte[] mergedArray = new byte[array1.length + array2.length];
    System.arraycopy(array1, 0, mergedArray, 0, array1.length);
    System.arraycopy(array2, 0, mergedArray, array1.length, array2.length);
    return mergedArray;
  }
}
