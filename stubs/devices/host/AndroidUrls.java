// Stand-in for the device's java.net.URL stack: on Android, URL opens http and https through the platform's own
// HttpURLConnection (libcore's OkHttp, com.android.okhttp in android-all), which differs from the JDK's (a POST
// writes its body without setDoOutput(true)). The host installs the platform handlers for this JVM, once.
package host;

import java.net.URL;

public final class AndroidUrls {
	private static boolean installed;

	private AndroidUrls() {
	}

	public static synchronized void install() {
		if (installed) return;
		URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new com.android.okhttp.HttpsHandler()
				: "http".equals(protocol) ? new com.android.okhttp.HttpHandler() : null);
		installed = true;
	}
}
