/*
 * Fills a playlist with mp3 clip paths under the language directory that speak a temperature. The
 * sequence is an intro clip picked from temp_report_str by datas[0] (unless the product is NFC),
 * the integer part datas[1], an optional decimal part, and a closing "du.mp3". A value whose
 * hundreds digit is nonzero and whose last digit is zero uses one whole-number clip. Any other
 * value goes through hundredDecode and under_100, which write at the index given and return the
 * next free one.
 */
package evvavik.lang.decode;

import evvavik.kd.KdRef;

public class TwType extends LangCountry {

    @Override
    public void encoder(int[] datas, String[] playlist) {
        int i =0;
        setLanguageDir(getLanguage());
        if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
            // datas[0] must be a valid index into temp_report_str.
            playlist[i++] = getLanguageDir() + temp_report_str[datas[0]];
        }

        int tmp_hnd = (datas[1] / 100) % 10;
        if (tmp_hnd > 0)
        {
            // tens holds the last digit of datas[1]. When it is zero the whole value has its own
            // clip, e.g. 120 gives "120.mp3" and 100 gives "100.mp3".
            int tens=(datas[1]%10);
            if(0 != tens)
            {
                i = hundredDecode(datas[1], i, false, playlist);
                i=under_100(tmp_hnd, datas[1] % 100, i, playlist);
            }
            else
            {
                String hnd = String.format("%s%03d.mp3", getLanguageDir(), (datas[1]));
                playlist[i] = hnd;
                i++;
            }
        }
        else
        {
            i=under_100(tmp_hnd, datas[1] % 100, i, playlist);
        }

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

        // The closing clip is appended whatever the decimal part.
        playlist[i++] = getLanguageDir() + "du.mp3";
    }

    /**
     * Writes clips for the remainder tmp after hundred and returns the next free index. A
     * remainder of 0 adds nothing.
     */
    @Override
    public int under_100(int hundred, int tmp, int i, String[] playlist) {

        // After a nonzero hundred, 1 to 9 uses the "000+.mp3" filler then the digit, e.g. 103 adds
        // "000+.mp3" and "003.mp3".
        if((hundred > 0) && (tmp < 10) && (tmp > 0)) //101 103 109
        {
            String tmp0 = String.format("%s%03d+.mp3", getLanguageDir(), 0);
            playlist[i] = tmp0;
            i++;
            String tmp1 = String.format("%s%03d.mp3", getLanguageDir(), tmp);
            playlist[i] = tmp1;
        } else {

            if (hundred > 0 && tmp >= 10) //110 112 115 120 124 128 130
            {
                String tmp0;
                int tmp_val = tmp % 10;
                int tmp10 = tmp / 10;
                // With nonzero units only the tens are named, e.g. 124 gives "020.mp3" then
                // "004.mp3". A round ten joins the hundred, e.g. hundred 1 and 20 give 1*100+2*10,
                // which is "120.mp3".
                if(0 != tmp_val)
                {
                    tmp0= String.format("%s%03d.mp3", getLanguageDir(), (tmp10) * 10);
                    playlist[i] = tmp0;
                }
                else //110 120
                {
                    tmp0= String.format("%s%03d.mp3", getLanguageDir(), (hundred) * 100 +(tmp10) * 10);
                    playlist[i] = tmp0;
                }
                i++;
                if (tmp_val == 0) {
                    return i;
                } else {
                    tmp0 = String.format("%s%03d.mp3", getLanguageDir(), tmp_val);
                    playlist[i] = tmp0;
                }
            } else if (tmp > 10) //13 15 19 20 30
            {
                // Without a hundred, 11 to 99 speak tens then any units, e.g. 35 gives "030.mp3"
                // and "005.mp3", and 20 stops after "020.mp3".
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
            } else if (tmp > 0 ) //3 5 8 10
            {
                // 1 to 10 with no hundred is a single clip, e.g. 10 gives "010.mp3".
                String tmp1 = String.format("%s%03d.mp3", getLanguageDir(), tmp);
                playlist[i] = tmp1;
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
