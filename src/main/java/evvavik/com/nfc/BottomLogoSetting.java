/*
 * Maps a logo code to a drawable resource id. It returns the empty-button drawable when the code
 * is null or matches none of three six-character hex strings. The byte overload turns its input
 * into hex text first, then uses the same table as the String overload.
 */
package evvavik.com.nfc;

import android.util.Log;

import com.evvavik.dev.R;

public class BottomLogoSetting {

    public static int getBottomLogo(byte[] logo){
        int bottomLogoType = R.drawable.button_empty;
        if (logo != null){
            // Matching is exact and case-sensitive, so a code only hits a case if the helper
            // yields lowercase hex with no separators; anything else keeps the default.
            String strLogo = Helper.getHexStrNoSpace(logo);
            Log.d("logoD64", "strLogo:"+strLogo);
            switch (strLogo){
                case "141200":
                    bottomLogoType = R.drawable.scala;
                    break;
                case "5a2a00":
                    bottomLogoType = R.drawable.polygreen_icon;
                    break;
                case "511401":
                    bottomLogoType = R.drawable.easycare;
                    break;
            }
        }
        return  bottomLogoType;
    }

    /**
     * Uses the same three codes as the byte overload, so a new logo must be added to both switches
     * to behave the same on either path.
     */
    public static int getBottomLogo(String logo){
        int bottomLogoType = R.drawable.button_empty;
        if (logo != null){
            switch (logo){
                case "141200":
                    bottomLogoType = R.drawable.scala;
                    break;
                case "5a2a00":
                    bottomLogoType = R.drawable.polygreen_icon;
                    break;
                case "511401":
                    bottomLogoType = R.drawable.easycare;
                    break;
            }
        }
        return  bottomLogoType;
    }


}
