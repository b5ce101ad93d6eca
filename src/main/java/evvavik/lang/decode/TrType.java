/*
 * Fills a playlist with mp3 clip paths under the language directory that speak a temperature. The
 * sequence is an intro clip (unless the product is NFC), the integer part datas[1], an optional
 * decimal part, a unit chosen by datas[0], and a trailing "idi.mp3" when not on the measuring
 * screen. encoder passes the write index through hundredDecode and under_100, each returning the
 * next free index.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class TrType extends LangCountry {

    @Override
    public void encoder(int[] datas, String[] playlist)
    {
        int i = 0;
        setLanguageDir(getLanguage());

        if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
            playlist[i++] = getLanguageDir() + "your_body_temperature_is.mp3";

        }

        // The hundreds digit decides whether a hundreds clip is written and how under_100 treats a
        // small remainder.
        int tmp_hnd = (datas[1] / 100) % 10;
        if (tmp_hnd > 0)
        {
            i = hundredDecode(datas[1], i, false, playlist);
        }
        //under 100
        i = under_100(tmp_hnd, datas[1] % 100, i, playlist);

        if(datas.length == 3){
            if (datas[2] != 0) {
                playlist[i++] = getLanguageDir() + "point.mp3";
                playlist[i++] = String.format("%s%03d.mp3", getLanguageDir(), datas[2]);
                System.out.println(playlist[i - 1]);
            }
        }
        else if(datas.length == 4) {
            if((datas[2] != 0) || (datas[3] != 0)) {
                playlist[i++] = getLanguageDir() + "point.mp3";
                playlist[i++] = String.format("%s%03d.mp3", getLanguageDir(), datas[2]);
                playlist[i++] = String.format("%s%03d.mp3", getLanguageDir(), datas[3]);
            }
        }

        // datas[0] equal to 1 selects Fahrenheit; any other value selects Celsius.
        if(datas[0] == 1)
            playlist[i++] = getLanguageDir() + "degree_f.mp3";
        else
            playlist[i++] = getLanguageDir() + "degree_c.mp3";

        // When not on the measuring screen, "idi.mp3" is appended after the unit.
        if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
            playlist[i++] = getLanguageDir() + "idi.mp3";
        }
    }

    /**
     * Writes clips for the remainder tmp after hundred and returns the next free index.
     */
    @Override
    public int under_100(int hundred, int tmp, int i, String[] playlist) {
        // After a nonzero hundred, 1 to 9 is spoken as "000.mp3" then the digit, e.g. 105 adds
        // "000.mp3" and "005.mp3".
        if((hundred > 0) && (tmp < 10) && (tmp > 0)) //101 103 109
        {
            String tmp0 = String.format("%s%03d.mp3", getLanguageDir(), 0);
            playlist[i] = tmp0;
            i++;
            String tmp1 = String.format("%s%03d.mp3", getLanguageDir(), tmp);
            playlist[i] = tmp1;
        } else {
            // From 10 up, tens are spoken then units, e.g. 37 gives "030.mp3" and "007.mp3". A
            // round ten returns right after the tens clip.
            if (tmp >= 10) {
                int tmp_val = tmp % 10;
                int tmp10 = tmp / 10;
                String tmp0 = String.format("%s%03d.mp3", getLanguageDir(), (tmp10) * 10);
                playlist[i] = tmp0;
                i++;
                if (tmp_val == 0) {
                    return i;
                } else {
                    String tmp1 = String.format("%s%03d.mp3", getLanguageDir(), tmp_val);
                    playlist[i] = tmp1;
                }
            } else if (tmp >= 0 ) {
                // 0 to 9 is one clip only when no hundred precedes it, so 0 gives "000.mp3" while
                // 100 adds nothing here.
                if(hundred == 0) {
                    String tmp0 = String.format("%s%03d.mp3", getLanguageDir(), tmp);
                    playlist[i] = tmp0;
                }
                else
                    return i;
            }
            else
                return i;

            i++;
            return i;
        }
        i++;
        return i;
    }
}
