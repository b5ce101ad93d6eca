// Stand-in for the phone's sound output into the headphone jack (a Robolectric shadow of AudioTrack, whose own
// shadow drops 16-bit samples): the samples the app plays are handed, as written, to the device in the jack.
package devices.audio;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;

@Implements(AudioTrack.class)
public class ShadowJackAudioTrack extends ShadowAudioTrack {
	public interface Plug {
		void hear(short[] samples);
	}

	/** The device in the jack, or null. */
	public static volatile Plug plugged;

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		Plug p = plugged;
		if (p != null) p.hear(Arrays.copyOfRange(data, offset, offset + size));
		return size;
	}
}
