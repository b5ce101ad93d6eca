/*
 * Returns one string from a string-array resource, taking the array index from the language stored
 * in preferences for the current user.
 */
package evvavik.kp;

import android.app.Activity;
import android.content.Context;

import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public final class MassageStr {

	private static int languageSelect(Context cur_activity)
	{
		int curLanguage= SharedPrefsUtil.getValue(cur_activity, getLanguageKey(), 0);
		// Stored values 2 to 4 name a downloaded slot, so 3 reads download_language1; the lite
		// version always uses index 0.
		if(curLanguage>= 2 && curLanguage< 5)
		{
			if(ProductRef.isLiteVersion){
				return 0;
			}else{
				return SharedPrefsUtil.getValue(cur_activity, "download_language"+ (curLanguage-2) , 0);
			}
		}
		else
			return curLanguage;
	}

	public static String infoMsg(Activity cur_activity, int msgType)
	{
		int curType= languageSelect(cur_activity);
		return cur_activity.getResources().getStringArray(msgType)[curType];
	}

	public static CharSequence infoMsg(Context cur_activity, int msgType)
	{
		int curType= languageSelect(cur_activity);
		return cur_activity.getResources().getStringArray(msgType)[curType];
	}

	private static String getLanguageKey(){
		return "language" + ProductRef.userId;
	}
}
