/*
 * Base number-to-speech encoder that writes readings as ordered sound-file paths into a String
 * array from a start index. Each method returns the index after its last entry, so calls can be
 * chained. Numeric encoders write a report_str label, then pass the hundreds digit to
 * hundredDecode and the remainder to an under_100 variant. Subclasses override those helpers, and
 * the calls made here dispatch to the overrides. The directory is rebuilt at the start of each
 * encoder from ProductRef fields, so paths follow the current language selection.
 */
package evvavik.lang.decode;

import android.util.Log;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class LangCountry implements LanguageInterface {
  private String language;
  /**
   * Prefix for every path built here; it is set by setLanguageDir and read through getLanguageDir.
   */
  private String languageDir;

  public int encoder(int nameIdx, int value, int ptr, int[] record_str){
    return 0;
  }

  /**
   * Reads a value to one decimal place. The value is rounded to tenths, its integer part is taken
   * modulo 100, and the tenth is spoken after point.mp3 when non-zero. E.g. 72.46 rounds to 725,
   * giving 72 and 5; 165.3 calls hundredDecode(165) and then reads 65 and 3.
   */
  public int encoder(int nameIdx, float value, int ptr, String[] record_str){
    Log.d("encoder", "enter");
    int decVal;
    int intVal;
    setLanguageDir(getLanguage());

    record_str[ptr++] = getLanguageDir() + report_str[nameIdx];

    intVal = (int)value;
    if((int)(value / 100.0F % 10.0F) > 0)
      ptr = hundredDecode(intVal, ptr, false, record_str);

    decVal = Math.round(value * 10.0F) / 10 % 100;

    int rest = Math.round(value * 10.0F) % 10;

    // With ProductRef.KGUNIT the three-argument under_100 is used, which puts 000.mp3 before a
    // single digit. The remainder is skipped for whole hundreds such as 100.0.
    if(ProductRef.KGUNIT && (decVal > 0 || intVal < 100))
      ptr = under_100(decVal, ptr, record_str);
    else if(decVal > 0 || intVal < 100)
      ptr = under_100(0, decVal, ptr, record_str);

    if(rest > 0) {
      record_str[ptr++] = getLanguageDir() + "point.mp3";
      record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), rest);
    }

    return ptr;
  }

  public int encoder(int nameIdx, float value, int ptr, int[] record_str){
    return 0;
  }

  public int encoder(int nameIdx, int value, int ptr, String[] record_str) {
    return hundredWithoutAnd(nameIdx, value, ptr, record_str);
  }

  public void encoder(int[] tempVal, String[] record_str) {
    int ptr = 0;
    setLanguageDir(getLanguage());

    // The lead-in phrase is left out when KiRef.SelectMode is the OBJECT mode.
    if (KiRef.SelectMode != KiRef.MODE.OBJECT.ordinal()) {
      //your_body_temperature_is/was
      if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
        record_str[ptr] = getLanguageDir() + "your_body_temperature_is.mp3";
      } else {
        record_str[ptr] = getLanguageDir() + "your_body_temperature_was.mp3";
      }
      ptr++;
    }

    int hundred = (tempVal[1] / 100) % 10;
    if(hundred > 0) {
      ptr = hundredDecode(tempVal[1], ptr, false, record_str);
    }
    ptr = under_100(hundred, tempVal[1]%100, ptr, record_str);

    switch(tempVal.length) {
      case 3:
        if (tempVal[2] != 0) {
          record_str[ptr++] = getLanguageDir() + "point.mp3";
          record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tempVal[2]);
          System.out.println(record_str[ptr - 1]);
        }
        break;
      case 4:
        if ((tempVal[2] != 0)||(tempVal[3] != 0)) {
          record_str[ptr++] = getLanguageDir() + "point.mp3";
          record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tempVal[2]);
          record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tempVal[3]);
        }
        break;
    }

    if (tempVal[0] == 1) {
      //fahrenheit
      record_str[ptr++] = getLanguageDir() + "degree_f.mp3";
    }
    else {
      //centigrade
      record_str[ptr++] = getLanguageDir() + "degree_c.mp3";
    }
  }

  public void encoder(int[] tempVal, int[] record_str) {
  }

  public int under_100(int hundred, int under_100, int ptr, int[] record_str){
    return 0;
  }

  /**
   * Above 20 the number becomes a tens file plus a non-zero unit file, e.g. 45 gives 040.mp3 and
   * 005.mp3. Values 1 to 20 have their own file, and 0 adds nothing.
   */
  public int under_100(int hundred, int under_100, int ptr, String[] record_str){
    int tenRest, rest;
    if(under_100 > 20){
      rest = under_100%10;
      tenRest = under_100/10;
      record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tenRest * 10);
      if(rest == 0)
        return ptr;
      else
        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), rest);
    }
    else if(under_100 > 0){
      record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100);
    }

    return ptr;
  }

  public String getLanguageDir() {
    return languageDir;
  }

  /**
   * Builds the directory as ProductRef.rawFileDir, a slash, ProductRef.select_other_language and a
   * slash, using the values those fields hold at call time.
   */
  public void setLanguageDir(String str) {
    this.languageDir = ProductRef.rawFileDir + "/"  + ProductRef.select_other_language+"/";
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

    public int hundredWithoutAnd(int nameIdx, int value, int ptr, String[] record_str){
    setLanguageDir(getLanguage());

    record_str[ptr++] = getLanguageDir() + report_str[nameIdx];

    // Labels 7 and 12 (per_minute.mp3 and idi.mp3) are written alone, with no number after them.
    if(nameIdx != 7 && nameIdx != 12){
      ptr = hundredDecode(value, ptr, false, record_str);
      ptr = under_100((value/100)%10, value%100, ptr, record_str);
    }

    return ptr;
  }

  /**
   * Works like hundredWithoutAnd but asks hundredDecode for and.mp3 after the hundred, e.g. 128
   * gives 100.mp3, and.mp3, 020.mp3, 008.mp3 with the base helpers.
   */
  public int hundredWithAnd(int nameIdx, int value, int ptr, String[] record_str){
    setLanguageDir(getLanguage());

    record_str[ptr++] = getLanguageDir() + report_str[nameIdx];

    if(nameIdx != 7 && nameIdx != 12){
      ptr = hundredDecode(value, ptr, true, record_str);
      ptr = under_100((value/100)%10, value%100, ptr, record_str);
    }

    return ptr;
  }

  public int hundredDecode(int sys_dia, int ptr, Boolean andOrNot, String[] record_str){
    // hundred is the hundreds digit times 100 and tenOwn is what remains after subtracting it,
    // e.g. 128 gives 100 and 28.
    int hundred = (((sys_dia)/100) % 10) * 100;
    int tenOwn = sys_dia - hundred;

    if(hundred > 0){
      if(SharedPrefsUtil.Language != 15){
        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), hundred);
      }else if(SharedPrefsUtil.Language == 15){
        // For Language 15 the hundred file is dropped when the last digit is zero but the last two
        // are not, e.g. 120. The and.mp3 file may still follow.
        if((sys_dia%10 != 0)||(((sys_dia%10 ==0)&&(sys_dia%100 == 0)))){
          record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), hundred);
        }
      }

      if((tenOwn > 0)&& andOrNot) {
        record_str[ptr++] = getLanguageDir() + "and.mp3";
      }
    }
    return ptr;
  }

  /**
   * A digit from 1 to 9 is preceded by 000.mp3 when ProductRef.KGUNIT is set. Any other value up
   * to 20, including 0, becomes a single file.
   */
  public int under_100(int under_100, int ptr, String[] record_str){
    if(under_100>20){
      int rest = under_100%10;
      int ptenRest = under_100/10;
      record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), ptenRest*10);
      if(rest != 0) {
        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), rest);
      }
    }
    else if(under_100>0&&under_100<10){
      if(ProductRef.KGUNIT) {
        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), 0);
        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100);
      }else{
        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100);
      }
    }
    else{
      record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100);
    }
    return ptr;
  }
}
