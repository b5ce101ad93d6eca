// Stand-in for the app's packaging of the Apache HTTP client: the app ships httpclient 4.5 (org.apache.http),
// while android-all also holds a few legacy org.apache.http classes (conn.ssl.SSLSocketFactory and its
// interfaces) that Robolectric's sandbox would take first, so DefaultHttpClient over https fails. This
// Robolectric plugin (META-INF/services/org.robolectric.config.AndroidConfigurer on the test class path) leaves
// org.apache.http to the test class path, where httpclient comes before android-all.
package host;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

public class ApacheHttpLibrary extends AndroidConfigurer {
	public ApacheHttpLibrary(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
