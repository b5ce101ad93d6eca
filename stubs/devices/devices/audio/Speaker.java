// Stand-in for the phone's loudspeaker behind MediaPlayer (ShadowMediaPlayer): every sound file the app
// hands a player lasts 50 ms, and each one handed over is noted, in order, by its data source (a raw
// resource as android.resource://<package>/raw/<name> or, from MediaPlayer.create, by its number; a
// downloaded voice file as its path).
package devices.audio;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Speaker implements ShadowMediaPlayer.MediaInfoProvider {
	public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

	public static Speaker install() {
		Speaker s = new Speaker();
		ShadowMediaPlayer.setMediaInfoProvider(s);
		return s;
	}

	@Override
	public ShadowMediaPlayer.MediaInfo get(DataSource source) {
		heard.add(name(source));
		return new ShadowMediaPlayer.MediaInfo(50, 0);
	}

	private static String name(DataSource source) {
		try {
			java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			return (String) f.get(source);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The named sound files (last path part, without .mp3) handed over, in order. */
	public List<String> names() {
		List<String> out = new ArrayList<>();
		synchronized (heard) {
			for (String h : heard) {
				String name = h.substring(h.lastIndexOf('/') + 1).replace(".mp3", "");
				if (!(h.startsWith("android.resource:") && name.matches("\\d+"))) out.add(name);
			}
		}
		return out;
	}
}
