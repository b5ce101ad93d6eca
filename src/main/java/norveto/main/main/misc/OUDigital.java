/*
 * Holds one 4-bit value cut from either the high or the low half of a byte; the single-argument
 * valueOf methods split a byte into a high-then-low pair, and getByte joins two nibbles back into
 * a byte.
 */
package norveto.main.main.misc;

import java.util.ArrayList;
import java.util.List;

public class OUDigital {
  public static final int TYPE_HI = 1;
  public static final int TYPE_LO = 0;
  private int mValue;

  private OUDigital(byte byteValue, int number) {
    this((byteValue & 0x00ff), number);
  }

  /**
   * Only the low 8 bits of value count: 0x1A7 gives 0xA for TYPE_HI and 0x7 for TYPE_LO. Any other
   * number leaves mValue at 0.
   */
  private OUDigital(int value, int number) {
    if (TYPE_HI == number)
      mValue = ((value & 0x00ff) >> 4);
    else if (TYPE_LO == number)
      mValue = value & 0xf;
  }

  public int getValue() {
    return mValue;
  }

  public static OUDigital valueOf(byte byteValue, int number) {
    return new OUDigital(byteValue, number);
  }

  public static OUDigital valueOf(int value, int number) {
    return new OUDigital(value, number);
  }

  public static List<OUDigital> valueOf(byte byteValue) {
    List<OUDigital> list = new ArrayList<>();
    list.add(new OUDigital(byteValue, TYPE_HI));
    list.add(new OUDigital(byteValue, TYPE_LO));
    return list;
  }

  public static List<OUDigital> valueOf(int value) {
    List<OUDigital> list = new ArrayList<>();
    list.add(new OUDigital(value, TYPE_HI));
    list.add(new OUDigital(value, TYPE_LO));
    return list;
  }

  /**
   * A missing nibble is replaced by the low half of (byte)-1, which is 0xF, so hi 3 with a null lo
   * gives 0x3F.
   */
  public static byte getByte(OUDigital hi, OUDigital lo) {
    if (null == hi)
      hi = OUDigital.valueOf((byte)-1, TYPE_LO);
    if (null == lo)
      lo = OUDigital.valueOf((byte)-1, TYPE_LO);

    return (byte) (hi.getValue() << 4 | lo.getValue());
  }
}
