/*
 * Keeps an ordered list of nibbles that callers fill with chained push calls and read back as
 * bytes, as one integer or as a lowercase hex string. Bytes and ints are pushed as two nibbles,
 * high first.
 */
package norveto.main.main.misc;

import java.util.ArrayList;
import java.util.List;

public class OUDigitalList {
  private List<OUDigital> list;

  public OUDigitalList() {
    list = new ArrayList<>();
  }

  public OUDigitalList push(OUDigital NewCom) {
    list.add(NewCom);
    return this;
  }

  public OUDigitalList push(List<OUDigital> NewCom) {
    list.addAll(NewCom);
    return this;
  }

  public OUDigitalList push(OUDigitalList NewCom) {
    list.addAll(NewCom.list);
    return this;
  }

  public OUDigitalList push(byte Coms) {
    list.addAll(OUDigital.valueOf(Coms));
    return this;
  }

  public OUDigitalList push(int Coms) {
    list.addAll(OUDigital.valueOf(Coms));
    return this;
  }

  public OUDigitalList push(byte [] ComsList) {
    for (byte Coms : ComsList)
      list.addAll(OUDigital.valueOf(Coms));
    return this;
  }

  /**
   * Each character becomes one nibble, so "a7" pushes 0xA then 0x7; a non-hex character throws
   * NumberFormatException.
   */
  public OUDigitalList push(String HexString) {
    if (HexString == null)
      return this;
    int end;
    for (int i = 0; i < HexString.length(); i = end) {
      end = i + 1;
      this.push(OUDigital.valueOf(Integer.valueOf(HexString.substring(i, end), 16), OUDigital.TYPE_LO));
    }
    return this;
  }

  /**
   * The second argument is an exclusive end index, not a count: subList(2, 5) copies indices 2, 3
   * and 4.
   */
  public OUDigitalList subList(int countAt, int length) {
    OUDigitalList NewOUDigitalList = new OUDigitalList();
    while (countAt < length)
      NewOUDigitalList.push(list.get(countAt++));
    return NewOUDigitalList;
  }

  public OUDigital indexOf(int count) {
    return list.get(count);
  }

  /**
   * Pairs nibbles 2i and 2i+1 into byte i; pairs past the end of the list are padded with 0xF.
   */
  public byte[] getBytes(int count) {
    byte [] bytes = new byte[count];
    for (int i = 0; i < count; ++i)
      bytes[i] = OUDigital.getByte((i * 2 < list.size() ? list.get(i * 2) : null),
        ((i * 2) + 1 < list.size() ? list.get((i * 2) + 1) : null));
    return bytes;
  }

  /**
   * Shifts four bits per nibble, so [1, A, 3] gives 0x1A3 = 419; more than eight nibbles overflow
   * the int.
   */
  public int getValue() {
    int ret = 0;
    for (OUDigital i : list) {
      ret <<= 4;
      ret += i.getValue();
    }
    return ret;
  }

  @Override
  public String toString() {
    String hex = "";
    for (OUDigital digit : list) {
      hex += String.format("%x", digit.getValue());
    }
    return hex;
  }
}
