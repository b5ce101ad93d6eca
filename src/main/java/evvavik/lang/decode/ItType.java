/*
 * Turns a temperature reading into an ordered list of sound-file paths: an optional lead-in
 * phrase, then the integer part, then an optional decimal part, then a unit file. encoder fills
 * record_str from index 0. It passes a running index through the overridden hundredDecode and
 * under_100, and each helper returns that index advanced past what it wrote.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class ItType extends LangCountry {

  @Override
  public void encoder(int[] tempVal, String[] record_str){
    int ptr = 0;
    // The directory must be set first, because every path written below starts with
    // getLanguageDir().
    setLanguageDir(getLanguage());

    if(KdRef.getProduct() != KdRef.PRODUCT.NFC) {
      // your_body_temperature_is/was
      if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
        record_str[ptr] = getLanguageDir() + "your_body_temperature_is.mp3";
      } else {
        record_str[ptr] = getLanguageDir() + "your_body_temperature_was.mp3";
      }
      ptr++;
    }

    // tempVal[1] is the integer part, and only its hundreds digit is taken here, e.g. 102 gives 1
    // and 37 gives 0.
    int hundred = (tempVal[1] / 100) % 10;

    if(hundred > 0) {
      ptr = hundredDecode(tempVal[1], ptr, true, record_str);
    }
    ptr = under_100(hundred, tempVal[1]%100, ptr, record_str);

    // tempVal holds the unit flag, the integer part and then one or two decimal digits. With only
    // two entries no decimal part is spoken, and each decimal digit gets its own zero-padded file,
    // e.g. 6 gives 006.mp3.
    switch(tempVal.length) {
      case 3:
        if (tempVal[2] != 0) {
          record_str[ptr++] = getLanguageDir() + "point.mp3";
          record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tempVal[2]);
        }
        break;
      case 4:
        if (tempVal[2] != 0 || tempVal[3] != 0) {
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

  @Override
  public int under_100(int hundred, int under_100, int ptr, String[] record_str){

    // A zero remainder is voiced only when there is no hundreds part, so 0 gives 000.mp3 while 100
    // adds nothing after the hundred file.
    if((hundred == 0)&&(under_100 == 0)){
      record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100);
    }
    else if((under_100 > 0)&&(under_100 <=30)) {
      record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100);
    }
    else if(under_100 > 30){
      // Above 30, numbers ending in 0, 1 or 8 use a single file, e.g. 98 gives 098.mp3, while 37
      // splits into 030.mp3 and 007.mp3.
      int rest = under_100%10;
      if((rest == 0)||(rest == 1)||(rest ==8)){
        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100);
      }
      else{
        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100 - rest);
        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), rest);
      }
    }
    return ptr;
  }

  @Override
  public int hundredDecode(int sys_dia, int ptr, Boolean unUsed, String[] record_str){
    int hundred = (((sys_dia)/100) % 10) * 100;

    if(hundred > 0){
      // For Language 15 the hundred file is left out when the last digit is zero but the last two
      // are not, e.g. 110 skips 100.mp3 while 101 and 200 keep it.
      if(SharedPrefsUtil.Language != 15){
        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), hundred);
      }else if(SharedPrefsUtil.Language == 15){
        if((sys_dia%10 != 0)||(((sys_dia%10 ==0)&& (sys_dia%100 == 0))))
          record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), hundred);
      }

    }
    return ptr;
  }
}
