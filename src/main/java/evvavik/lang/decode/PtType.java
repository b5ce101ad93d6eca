/*
 * Overrides the number helpers so that and.mp3 joins the hundreds to the rest and the tens to a
 * unit. A hundred followed by more digits uses the 100+.mp3 file. Integer readings go through
 * hundredWithAnd. The temperature encoder repeats the hundred logic inline and can read two
 * decimal digits as one number through under_100.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class PtType extends LangCountry {
    public PtType(){
    }

    @Override
    public int encoder(int nameIdx, int value, int ptr , String[] record_str) {
        // Always asks for and.mp3 after the hundred, e.g. 150 gives 100+.mp3, and.mp3, 050.mp3
        // after the label.
        return hundredWithAnd(nameIdx, value, ptr, record_str);
    }

    @Override
    public int hundredDecode(int sys_dia, int ptr, Boolean andOrNot, String[] str_Array){
        // Here hundred is the bare digit and tenOwn the last two digits, while the base class
        // scales hundred by 100.
        int hundred = (((sys_dia)/100) % 10);
        int tenOwn = sys_dia%100;

        if(hundred > 0){
            // Only an exact 100 uses 100.mp3. Values 101 to 199 use 100+.mp3, and 200 and up use
            // the plain N00 file.
            if((hundred == 1)&&(tenOwn != 0))
                str_Array[ptr++] = String.format("%s%03d+.mp3", getLanguageDir(), hundred*100);
            else
                str_Array[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), hundred*100);


            if((tenOwn > 0)&&andOrNot)
                str_Array[ptr++] = getLanguageDir()+"and.mp3";
        }
        return ptr;
    }

    @Override
    public void encoder(int[] tempVal, String[] record_str){
        int ptr =0;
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

        int hundred = (tempVal[1] / 100) % 10;
        int tenRest = tempVal[1];

        // hundredDecode
        int hundledVal = hundred * 100;
        // underVal is everything below the hundred, so and.mp3 follows the hundred whenever
        // underVal is non-zero, e.g. 105 gives 100+.mp3, and.mp3, 005.mp3.
        int underVal = tenRest - hundledVal;

        if (hundred > 0) {
            if ((hundred == 1) && (underVal != 0))
                record_str[ptr++] = String.format("%s%03d+.mp3", getLanguageDir(), hundledVal);
            else
                record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), hundledVal);

            if (underVal > 0)
                record_str[ptr++] = getLanguageDir() + "and.mp3";
        }

        // under100
        ptr = under_100(hundred, tempVal[1]%100, ptr, record_str);

        switch(tempVal.length) {
            case 3:
                if (tempVal[2] != 0) {
                    record_str[ptr++] = getLanguageDir() + "point.mp3";
                    record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tempVal[2]);
                }
                break;
            case 4:
                if ((tempVal[2] != 0 ) ||(tempVal[3]!= 0) ){
                    record_str[ptr++] = getLanguageDir() + "point.mp3";
                    // Two decimal digits are read as one number when the first is non-zero, e.g. 2
                    // and 5 become 25, giving 020.mp3, and.mp3, 005.mp3. With a leading zero,
                    // 000.mp3 comes first and only the second digit follows.
                    if(tempVal[2] != 0) {
                        tenRest = tempVal[2] * 10 + tempVal[3];
                    }else {
                        record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), 0);
                        tenRest = tempVal[3];
                    }
                    ptr = under_100(hundred, tenRest, ptr, record_str);
                }
                break;
        }

        if ((tempVal[0] == 1)){
            //fahrenheit
            record_str[ptr++] = getLanguageDir()+"degree_f.mp3";
        }
        else {
            //centigrade
            record_str[ptr++] = getLanguageDir()+"degree_c.mp3";
        }
    }

    @Override
    public int under_100(int hundred, int under_100, int ptr, String[] record_str){
        int tenRest, rest;

        // Values 1 to 19 have their own file. From 20 up, the number becomes a tens file, then
        // and.mp3 and a unit file when the unit is non-zero, e.g. 37 gives 030.mp3, and.mp3,
        // 007.mp3. A value of 0 adds nothing.
        if((under_100 > 0) && (under_100 < 20)){
            record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100);
        }
        else if(under_100>=20){
            rest = under_100%10;
            tenRest = under_100/10;
            record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tenRest*10);

            if(rest != 0){
                record_str[ptr++] = getLanguageDir()+"and.mp3";
                record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), rest);
            }
        }
        return ptr;
    }
}
