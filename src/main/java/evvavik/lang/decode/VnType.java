/*
 * Fills a playlist with mp3 clip paths under the language directory for spoken readings. One
 * encoder writes a report phrase from report_str and, except for report 7, a number. The other
 * speaks a temperature as an intro clip (skipped on the NFC product), the integer part, an
 * optional decimal part and a unit. Both hand the integer to int2str, which writes hundreds, tens
 * and units at the index given and returns the next free index. Each index advance must match the
 * clips written, since the next writer starts there.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class VnType extends LangCountry {


    /**
     * Writes report_str[report] at i and returns the index after the spoken number; report must
     * index report_str. Report 7 stops after the phrase.
     */
    @Override
    public int encoder(int report, int datas, int i, String[] playlist) {
        setLanguageDir(getLanguage());
        String tmp_str = getLanguageDir() + report_str[report];
        playlist[i] = tmp_str;
        i++;

        if (report == 7)
            return i;

        return int2str(datas, i, playlist);
    }

    @Override
    public void encoder(int[] datas, String[] playlist)
    {
        int i = 0;
        setLanguageDir(getLanguage());
        setLanguageDir(getLanguage());

        if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
            if( ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal() )
                playlist[i++] = getLanguageDir() + "your_body_temperature_is.mp3";
            else
                playlist[i++] = getLanguageDir() + "your_body_temperature_was.mp3";

        }

        // The integer part is written by int2str alone, with no separate hundreds step.
        i = int2str(datas[1], i, playlist);


        if(datas.length == 3){
            if (datas[2] != 0) {
                playlist[i++] = getLanguageDir() + "point.mp3";
                playlist[i++] = String.format("%s%03d.mp3", getLanguageDir(), datas[2]);
            }
        } else if(datas.length == 4) {

            // The two digits are combined as a two-digit fraction. For example, 0 and 5 give 5, so
            // the point is spoken with "000.mp3" and "005.mp3"; 0 and 0 speak nothing.
            if((datas[2]*10 + datas[3]) != 0) {
                playlist[i++] = getLanguageDir() + "point.mp3";
                playlist[i++] = String.format("%s%03d.mp3", getLanguageDir(), datas[2]);
                playlist[i++] = String.format("%s%03d.mp3", getLanguageDir(), datas[3]);
            }
        }

        // Scale true gives the Celsius clip.
        if(ProductRef.Scale)
            playlist[i++] = getLanguageDir() + "degree_c.mp3";
        else
            playlist[i++] = getLanguageDir() + "degree_f.mp3";
    }


    /**
     * Writes clips for data and returns the next free index. num_flag records whether a hundreds
     * part was spoken, which changes how the last two digits are said. A negative data gives a
     * negative remainder, so nothing is written and i comes back unchanged.
     */
    public int int2str(int data, int i, String[] playlist) {
        int num_flag = 0;

        if (data <= 399 && data >= 100) { //120 125 130 140 157 160 190 200 250 300 350
            // From 100 to 399 the hundreds digit is put in front of "00", e.g. 157 gives "100.mp3"
            // and 350 gives "300.mp3".
            String tmp0 = String.format("%s%s00.mp3", getLanguageDir(), (data / 100));
            playlist[i] = tmp0;
            i++;
            num_flag = 1;
        } else if (data < 100) { //0 35 40 89 85
            num_flag = 0;
        } else if (data >= 400) { // 400
            // From 400 up, the hundreds count and the hundred clip are separate, e.g. 400 gives
            // "004.mp3" then "100.mp3".
            String tmp0 = String.format("%s%03d.mp3", getLanguageDir(), (data / 100));
            playlist[i] = tmp0;
            i++;
            tmp0 = String.format("%s%03d.mp3", getLanguageDir(), 100);
            playlist[i] = tmp0;
            i++;
            num_flag = 1;
        }
        int tmp_val = data % 100;
        if (tmp_val >= 0) {

            if (num_flag != 0) { // 140, 160 ,171 0300 0350
                int tmp10 = tmp_val / 10;

                // After hundreds, the tens are spoken as "%02d0", e.g. 157 adds "050.mp3". A zero
                // tens digit with nonzero units, as in 305, adds the "000+.mp3" filler instead.
                if (tmp10 > 0) { //15 35
                    String tmp0 = String.format("%s%02d0.mp3", getLanguageDir(), tmp10);
                    playlist[i] = tmp0;
                    i++;
                } else if (tmp_val != 0) { //01-09
                    String tmp0 = String.format("%s%03d+.mp3", getLanguageDir(), 0);
                    playlist[i] = tmp0;
                    i++;
                }

                int tmp1 = tmp_val % 10;

                // A units digit of 5 has its own "+005.mp3" clip. A units digit of 0 returns at
                // once because i already points past the last clip, e.g. 140 ends with "100.mp3"
                // and "040.mp3".
                if (tmp1 == 5) {
                    String tmp0 = String.format("%s+%03d.mp3", getLanguageDir(), tmp1);
                    playlist[i] = tmp0;
                } else {
                    if (tmp1 == 0)
                        return i;

                    String tmp0 = String.format("%s%03d.mp3", getLanguageDir(), tmp1);
                    playlist[i] = tmp0;
                }
            } else { // 02 06 09 0-99
                // With no hundreds, 0 alone is spoken as "000.mp3".
                if (tmp_val == 0) {
                    String tmp0 = String.format("%s000.mp3", getLanguageDir());
                    playlist[i] = tmp0;
                } else {
                    int tmp10 = tmp_val / 10;
                    // Single digits are one clip, e.g. 7 gives "007.mp3".
                    if (tmp10 == 0) {
                        String tmp0 = String.format("%s%03d.mp3", getLanguageDir(), tmp_val%10);
                        playlist[i] = tmp0;
                    } else {
                        // Otherwise the tens clip comes first, e.g. 35 gives "030.mp3" then
                        // "+005.mp3", and 10 stops after "010.mp3".
                        if (tmp10 == 1) {
                            String tmp0 = String.format("%s%02d0.mp3", getLanguageDir(), tmp10);
                            playlist[i] = tmp0;
                            i++;

                        } else if (tmp10 > 1) {
                            String tmp0 = String.format("%s%02d0.mp3", getLanguageDir(), tmp10);
                            playlist[i] = tmp0;
                            i++;
                        }

                        int tmp1 = tmp_val % 10;
                        if (tmp1 == 5) {
                            String tmp0 = String.format("%s+%03d.mp3", getLanguageDir(), tmp1);
                            playlist[i] = tmp0;
                        } else {
                            if (tmp1 == 0)
                                return i;
                            String tmp0 = String.format("%s%03d.mp3", getLanguageDir(), tmp1);
                            playlist[i] = tmp0;
                        }
                    }
                }

            }

            // This shared increment counts the last clip written above. Tracing 157 gives
            // "100.mp3", "050.mp3" and "007.mp3", with i ending three past its start.
            i++;

        }

        return i;
    }

}
