// Stand-in for the host's URL handlers: on Android, java.net.URL opens https with the platform's own
// OkHttp handler (com.android.okhttp.HttpsHandler, part of android-all), which sends a POST body without
// setDoOutput(true); the JDK's handler refuses that. Installing Android's handler makes the JVM act as
// the device does.
package host;

import java.net.URL;

public class AndroidUrls {
	private static boolean installed;

	public static synchronized void install() {
		if (installed) return;
		try {
			URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new com.android.okhttp.HttpsHandler() : null);
		} catch (Error alreadySet) {
			// this JVM already has a factory
		}
		installed = true;
	}
}
