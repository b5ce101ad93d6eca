/*
 * Picks a title text scale and a title string by country code, with "CN" differing from all
 * others.
 */
package evvavik.ui;

public class Language_UI {
	public static float getTitleTextSize(String countryCode) {
		// A null countryCode throws NullPointerException in the switch.
		switch (countryCode) {
		case "CN":
			return (float) 0.59;
		default:
			return (float) 1.0;
		}
	}
	public static String getTitle(String countryCode) {
		switch (countryCode) {
		case "CN":
			return "z";
		default:
			return "@";
		}
	}
}
