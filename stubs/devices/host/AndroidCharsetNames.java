// Stand-in for Android's charset lookup (ICU), which matches charset names ignoring case and the '-', '_' and
// ' ' in them, so that names such as "US_ASCII" find US-ASCII there; the JVM's lookup is exact. Registered as
// a CharsetProvider through META-INF/services on the test class path.
package host;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class AndroidCharsetNames extends CharsetProvider {
	private static String loose(String name) {
		return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
	}

	@Override
	public Charset charsetForName(String charsetName) {
		String want = loose(charsetName);
		for (Map.Entry<String, Charset> e : Charset.availableCharsets().entrySet()) {
			if (loose(e.getKey()).equals(want)) return e.getValue();
			for (String alias : e.getValue().aliases())
				if (loose(alias).equals(want)) return e.getValue();
		}
		return null;
	}

	@Override
	public Iterator<Charset> charsets() {
		return Collections.emptyIterator();
	}
}
