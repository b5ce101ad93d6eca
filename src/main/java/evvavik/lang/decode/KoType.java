/*
 * Builds the ordered sound-file list for a temperature with the unit file first, then the number,
 * then du.mp3, and an is or was file at the end. Hundreds go through the inherited hundredDecode
 * with no and file, and the rest goes through this class's under_100.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class KoType extends LangCountry {
    @Override
    public void encoder(int[] tempVal, String[] record_str) {
        int ptr = 0;
        setLanguageDir(getLanguage());

        if(KdRef.getProduct() != KdRef.PRODUCT.NFC) {
            // tempVal[0] indexes temp_report_str, so 0 gives centigrade.mp3 and 1 gives
            // fahrenheit.mp3. The unit is skipped for the NFC product.
            record_str[ptr++] = getLanguageDir() + temp_report_str[tempVal[0]];
        }

        int hundred = (tempVal[1] / 100) % 10;

        if(hundred > 0) {
            ptr = hundredDecode(tempVal[1], ptr, false, record_str);
        }
        ptr = under_100(hundred, tempVal[1]%100, ptr, record_str);

        switch(tempVal.length){
            case 3:
                if (tempVal[2] != 0) {
                    record_str[ptr++] = getLanguageDir() + "point.mp3";
                    record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tempVal[2]);
                    // Echoes the decimal digit's path to standard output.
                    System.out.println(record_str[ptr - 1]);
                }
                break;
            case 4:
                if ((tempVal[2] != 0)||(tempVal[3] !=0)) {
                    record_str[ptr++] = getLanguageDir() + "point.mp3";
                    record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tempVal[2]);
                    record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tempVal[3]);
                }
                break;
        }

        //degree

        record_str[ptr++] = getLanguageDir()+"du.mp3";

        // is.mp3 is chosen on the result screen and was.mp3 on every other screen.
        if(ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal()) {
            //is
            record_str[ptr++] = getLanguageDir() + "is.mp3";
        }else{
            //was
            record_str[ptr++] = getLanguageDir() + "was.mp3";
        }

    }

    @Override
    public int under_100(int hundred, int under_100, int ptr, String[] record_str){
        int tenRest, rest;
        // A single digit after a hundred gets 000.mp3 in front of it, e.g. 105 reads 100.mp3,
        // 000.mp3, 005.mp3.
        if((hundred >0) && (under_100 < 10) && (under_100 > 0)){
            record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), 0);
            record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100);
        }
        else if(under_100 >= 10){
            rest = under_100%10;
            tenRest = under_100/10;
            record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), tenRest*10);
            if(rest == 0)
                return ptr;
            else {
                record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), rest);
            }
        }
        else if((hundred == 0)&&(under_100 >= 0)){
            record_str[ptr++] = String.format("%s%03d.mp3", getLanguageDir(), under_100);
        }


        return ptr;
    }
}
