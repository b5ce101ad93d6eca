/*
 * Fills a playlist with mp3 clip paths under the language directory that speak a temperature. The
 * sequence is an intro picked from temp_report_str by datas[0], the integer part datas[1], an
 * optional decimal part and a closing "du.mp3". encoder writes the hundreds clip through
 * hundredDecode when the hundreds digit is nonzero, then under_100 writes the last two digits.
 * Each takes the write index and returns the next free one.
 */
package evvavik.lang.decode;

import android.util.Log;

import evvavik.kd.KdRef;
import evvavik.ki.KiRef;

public class ZhType extends LangCountry {

    @Override
    public void encoder(int[] datas, String[] playlist)
    {
        int i =0;
        setLanguageDir(getLanguage());

        // The intro is left out for the NFC product and in the object mode of KiRef.SelectMode, so
        // the number starts at index 0 there.
        if ((KdRef.getProduct() != KdRef.PRODUCT.NFC) && (KiRef.SelectMode != KiRef.MODE.OBJECT.ordinal())){
            playlist[i] = getLanguageDir() + temp_report_str[datas[0]];
            Log.d("ZhType", "playlist:"+playlist[i]);
            i++;
        }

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

        playlist[i++] = getLanguageDir() + "du.mp3";
    }

    /**
     * Writes clips for the remainder tmp after hundred and returns the next free index. Branches
     * are tested in order, so each range below excludes those handled above it.
     */
    @Override
    public int under_100(int hundred, int tmp, int i, String[] playlist) {

        // After a nonzero hundred, 1 to 9 gets the "000+.mp3" filler then the digit, e.g. 107 adds
        // "000+.mp3" and "007.mp3".
        if((hundred > 0) && (tmp < 10) && (tmp > 0)) //101 103 109
        {
            String tmp0 = String.format("%s%03d+.mp3", getLanguageDir(), 0);
            playlist[i] = tmp0;
            i++;
            String tmp1 = String.format("%s%03d.mp3", getLanguageDir(), tmp);
            playlist[i] = tmp1;
        } else if (hundred > 0 && tmp < 20 && tmp > 10) { //111-119
            // After a hundred, 11 to 19 use the "010a.mp3" ten clip then tmp-10, e.g. 115 adds
            // "010a.mp3" and "005.mp3".
            Integer tenHundred=10;
            String tmp0=String.format("%s%03da.mp3", getLanguageDir(), tenHundred) ;//10a
            playlist[i] = tmp0;
            i++;
            tmp0 = String.format("%s%03d.mp3", getLanguageDir(), tmp - 10);
            playlist[i] = tmp0;
        } else if (hundred > 0 && tmp < 20 && tmp > 0) { //110
            String tmp0;
            // This branch is reached only for tmp 10 after a hundred, since 1 to 9 and 11 to 19
            // were taken above, so 110 ends with "010a.mp3".
            int tmp10 = tmp / 10;
            if(1 == tmp10)
            {
                Integer tenHundred=10;
                tmp0=String.format("%s%03da.mp3", getLanguageDir(), tenHundred) ;//10a
            }
            else
            {
                tmp0= String.format("%s%02d0.mp3", getLanguageDir(), (tmp10)) ;
            }
            playlist[i] = tmp0;
            i++;
            return i;
        } else if (tmp >= 20) { //20 25 30
            // From 20 up, with or without a hundred, tens are spoken then any units, e.g. 25 gives
            // "020.mp3" and "005.mp3". This branch advances i itself and returns.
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
                i++;
                return i;
            }
        } else if (hundred == 0 && tmp > 10 && tmp < 20) // 11-19
        {
            // Without a hundred, 11 to 19 use the plain "010.mp3" clip then the units, e.g. 13
            // gives "010.mp3" and "003.mp3".
            Integer ten=10;
            String tmp1 = String.format("%s%03d.mp3", getLanguageDir(), ten);
            playlist[i] = tmp1;
            i++;
            tmp1 = String.format("%s%03d.mp3", getLanguageDir(), tmp%10);
            playlist[i] = tmp1;
        } else if (hundred == 0 && tmp >= 0) //0-10
        {
            // 0 to 10 with no hundred is one clip, e.g. 0 gives "000.mp3".
            String tmp0 = String.format("%s%03d.mp3", getLanguageDir(), tmp);
            playlist[i] = tmp0;
        } else {
            // This branch catches a zero remainder after a hundred, so 100 adds nothing here, and
            // it also catches negative remainders.
            return i;
        }

        i++;
        return i;
    }
}
