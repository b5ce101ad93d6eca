/*
 * Fills a playlist array with mp3 clip paths, all prefixed by the language directory, that speak a
 * temperature reading. The sequence is an optional intro clip, the integer part from datas[1], an
 * optional decimal part from datas[2] (and datas[3]), and a unit clip. encoder threads a write
 * index through hundredDecode and under_100; each writes at the index it is given and returns the
 * next free one. The playlist must have room for every clip written.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class ThType extends LangCountry {

    /**
     * Writes one clip for the hundreds digit of value, e.g. 137 gives digit 1 and "100.mp3". A
     * zero digit writes nothing and returns playlistIndex unchanged.
     */
    @Override
    public int hundredDecode(int value, int playlistIndex, Boolean enabled, String[] playlist) {
        int tmp = (value / 100) % 10;
        if (tmp > 0) {
            playlist[playlistIndex] = String.format("%s%03d.mp3", getLanguageDir(), tmp * 100);
            playlistIndex++;
        }

        return playlistIndex;
    }

    @Override
    public void encoder(int[] datas, String[] playlist)
    {
        // The directory must be set before the first getLanguageDir call, since every path below
        // is built from it.
        setLanguageDir(getLanguage());
        int i = 0;

        // The NFC product gets no intro clip. Otherwise the measuring screen uses the "is" clip
        // and any other screen uses the "was" clip.
        if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
            if( ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal() )
                playlist[i++] = getLanguageDir() + "your_body_temperature_is.mp3";
            else
                playlist[i++] = getLanguageDir() + "your_body_temperature_was.mp3";
        }

        // 101 and 201 each have their own whole-number clip, e.g. "101.mp3", so they skip the
        // hundreds and remainder split.
        if (datas[1] == 101 || datas[1] == 201) {
            String hnd = String.format("%s%03d.mp3", getLanguageDir(), datas[1]);
            playlist[i++] = hnd;
        }
        else {
            // Otherwise the hundreds clip goes first, then under_100 gets the hundreds count and
            // the remainder, e.g. 137 gives 1 and 37.
            i = hundredDecode(datas[1], i, false, playlist);
            //under 100
            i = under_100(datas[1] / 100, datas[1] % 100, i, playlist);
        }

        // One decimal digit is spoken as "point.mp3" plus its clip, e.g. 5 gives "005.mp3"; a zero
        // digit speaks no decimal part.
        if(datas.length == 3){
            if (datas[2] != 0) {
                playlist[i++] = getLanguageDir() + "point.mp3";
                playlist[i++] = String.format("%s%03d.mp3", getLanguageDir(), datas[2]);
            }
        }
        else if(datas.length == 4) {
            // Two decimal digits are spoken separately when either is nonzero, e.g. 0 and 5 give
            // "point.mp3", "000.mp3", "005.mp3".
            if((datas[2] != 0) || (datas[3] != 0)) {
                playlist[i++] = getLanguageDir() + "point.mp3";
                playlist[i++] = String.format("%s%03d.mp3", getLanguageDir(), datas[2]);
                playlist[i++] = String.format("%s%03d.mp3", getLanguageDir(), datas[3]);
            }
        }

        // Scale true selects the Celsius clip and false selects the Fahrenheit one.
        if(ProductRef.Scale) {
            playlist[i++] = getLanguageDir() + "degree_c.mp3";
        }
        else {
            playlist[i++] = getLanguageDir() + "degree_f.mp3";
        }
    }

    /**
     * Writes clips for the remainder tmp after the hundreds, starting at i and returning the next
     * free index. hundred only changes how 0 and 1 are said.
     */
    @Override
    public int under_100(int hundred, int tmp, int i, String[] playlist) {
        int tmp_val = tmp % 10;
        int tmp10 = tmp / 10;
        System.out.println("Hundred = " + hundred + " tmp = " + tmp + " tmp10 " + tmp10);
        if(tmp > 10 && tmp != 20) {
            // For 21, 31 and so on, a tens digit above 1 with units 1 gives one combined clip,
            // e.g. 21 gives "021.mp3".
            if ((tmp10 > 1) && (tmp_val == 1)) {
                //21 ----> 021
                String tmp0 = String.format("%s0%d1.mp3", getLanguageDir(), (tmp10));
                playlist[i] = tmp0;
            } else {
                if (tmp10 == 0)
                    return i;
                // Other values above 10 speak tens then units: 36 gives "030.mp3" and "006.mp3",
                // and 11 gives "010.mp3" and "+001.mp3". A round ten such as 30 returns after
                // "030.mp3" with i already advanced.
                String tmp1 = String.format("%s%03d.mp3", getLanguageDir(), (tmp10) * 10);
                playlist[i] = tmp1;
                i++;
                if (tmp_val == 1) {
                    String tmp2 = String.format("%s+001.mp3", getLanguageDir());
                    playlist[i] = tmp2;
                }
                else {
                    if (tmp_val == 0)
                        return i;
                    String tmp2 = String.format("%s%03d.mp3", getLanguageDir(), tmp_val);
                    playlist[i] = tmp2;
                }
            }
        }
        else //tmp <= 10 or tmp == 20
        {
            // After a nonzero hundred, 1 uses "+001.mp3" and 0 adds nothing. Anything else up to
            // 10, and 20, is one clip, e.g. 7 gives "007.mp3" and 0 alone gives "000.mp3".
            if(tmp == 1 && hundred > 0)
                playlist[i] = String.format("%s+%03d.mp3", getLanguageDir(), 1);
            else if(hundred > 0 && tmp == 0)
                return i;
            else
                playlist[i] = String.format("%s%03d.mp3", getLanguageDir(), tmp);
        }

        // This shared increment counts the last clip written by whichever branch reached it.
        i++;
        return i;
    }
}
