/*
 * Plays a list of voice clips on the ring audio stream in the background, using raw resource ids
 * for English and URI strings for every other stored language. onPreExecute clears the shared
 * ProductRef.VoiceTaskStop flag and creates a Handler on the thread that starts the task.
 * doInBackground then waits the requested delay, may rewrite the playlist for some KdRef modes,
 * and plays each clip to the end in turn. While it runs, a repeating callback nudges the ring
 * volume every 100 ms. onPostExecute sets VoiceTaskStop and ProductRef.voiceMode, which marks
 * playback as finished and ends that callback.
 */
package evvavik.pub;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.evvavik.dev.R;

import java.io.IOException;
import java.util.Arrays;

import evvavik.LANGUAGE;
import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class VoiceTask extends AsyncTask<Integer, Integer, Void> {
	private final static String TAG = "VoiceTask";
	/**
	 * Resource ids to play in order, where a 0 entry ends the list. Only the English branch reads
	 * it, and it is edited in place, so the caller's array changes too.
	 */
	private int[] mPlaylistResId;
	/**
	 * URI strings played for every other language, where a null entry ends the list. Like the id
	 * array, it is edited in place.
	 */
	private String[] mPlaylistPath;
	private  Context mContext;
	/**
	 * Created in onPreExecute, so the volume callback is posted to the thread that started the
	 * task and not to the worker thread.
	 */
	Handler handler;

	static final public int ON_DO_NOT_DISTURB_CALLBACK_CODE = 999;

	public VoiceTask(Context ctx, int[] PlaylistResId, String[] PlaylistPath) {
		mContext = ctx;
		mPlaylistResId = PlaylistResId;
		mPlaylistPath = PlaylistPath;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Cleared before the task starts, so a stop that was set for an earlier task does not end
		// this one at once.
		ProductRef.VoiceTaskStop = false;
		handler = new Handler();
	}

	@Override
	protected Void doInBackground(Integer... msec) {

		// msec[0] is the start delay. It also decides later whether playback can be cut short,
		// because a value of 10 or less turns off the stop check.
		SystemClock.sleep(msec[0]);

		int language = 0;

		// Hospital products keep one shared language setting, while other products keep one per
		// user, keyed by appending ProductRef.userId. Both fall back to the ENIGISH ordinal.
		switch(PID.values()[ProductRef.select_type]) {
			case HOSPITAL:
				language = SharedPrefsUtil.getValue(mContext, "hospital_language", LANGUAGE.ENIGISH.ordinal());
				break;
			default:
				language = SharedPrefsUtil.getValue(mContext, "language" + ProductRef.userId, LANGUAGE.ENIGISH.ordinal());
				break;
		}

		// keep nudging the volume every 100 ms while the voice plays
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				tweakVolume();
				// The callback reposts itself every 100 ms and stops only when either shared flag
				// is true at the moment it runs. onPostExecute sets VoiceTaskStop, so the loop
				// ends once playback is over.
				if (ProductRef.m_keep_running || ProductRef.VoiceTaskStop) {
				} else {
					handler.postDelayed(this, 100);
				}
			}
		}, 100);

		Log.i(TAG, "LANGUAGE: " + LANGUAGE.values()[language].toString());

		// English plays the bundled raw ids and every other language plays the path strings, so
		// the caller must fill the array that matches the stored language.
		switch (LANGUAGE.values()[language]) {
			case ENIGISH:
				// The playlist is rewritten only for KdRef CBT products with a nonzero KdRfcType,
				// and only when the package name does not contain "CBT".
				if ((ProductRef.KdRfcType > 0) && (KdRef.getProduct().equals(KdRef.PRODUCT.CBT) && !mContext.getPackageName().contains("CBT"))) {
					switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
						case LIQUID:
						case HOTWATER:
						case AMBIENT:
							// Shifts the entries one place left to drop the first clip. For
							// example, {a, b, c, 0} becomes {b, c, 0, 0}, and the walk stops at
							// the first 0.
							for (int i = 0; i < mPlaylistResId.length && mPlaylistResId[i] != 0; i++) {
								mPlaylistResId[i] = mPlaylistResId[i + 1];
							}
							break;
						case HUMIDITY:
						case ANIMMAL:
							// Humidity and animal modes play only the 8-second emergency beep when
							// a beep is pending, clearing both the flag and the list. With no beep
							// pending, the task ends without playing anything.
							if (ProductRef.AlarmBeep8s) {
								ProductRef.AlarmBeep8s = false;
								for (int i = 0; i < mPlaylistResId.length && mPlaylistResId[i] != 0; i++) {
									mPlaylistResId[i] = 0;
								}
								mPlaylistResId[0] = R.raw.beeper_emergency_call_8s;
							} else
								return null;
							break;
						case OUTSIDE_HUMIDITY:
							for (int i = 0; i < mPlaylistResId.length && mPlaylistResId[i] != 0; i++) {
								mPlaylistResId[i] = mPlaylistResId[i + 1];
							}

							Log.d("CurryBee", "mPlaylistResId: " + Arrays.toString(mPlaylistResId));
							break;
					}

					// A beep still pending while alarms are enabled is added at the first empty
					// slot. If the array has no 0 entry, the beep is not added, but the flag is
					// still cleared.
					if (ProductRef.AlarmBeep8s && ProductRef.KdRFCAlarmEnable) {
						ProductRef.AlarmBeep8s = false;
						for (int i = 0; i < mPlaylistResId.length; i++) {
							if (mPlaylistResId[i] == 0) {
								mPlaylistResId[i] = R.raw.beeper_emergency_call_8s;
								break;
							}
						}
					}
				}

				for (int resId : mPlaylistResId) {
					if (resId == 0) {
						break;
					}

					MediaPlayer mp = null;
					try {
						Log.i(TAG, "Play Voice: " + mContext.getResources().getResourceName(resId));
						mp = MediaPlayer.create(mContext, resId);
						if (mp != null) {
							mp.release();
						}
						// The player that plays is a new one pointed at an android.resource URI
						// built from the entry name, which lets it be set to the ring stream
						// before prepare.
						mp = new MediaPlayer();
						mp.setAudioStreamType(AudioManager.STREAM_RING);
						mp.setDataSource(mContext.getApplicationContext(),
								Uri.parse("android.resource://"
										+ mContext.getPackageName() + "/raw/"
										+ mContext.getResources().getResourceEntryName(resId)));
						// This flag is cleared again for each clip, so a stop set between two
						// clips does not keep the next one from playing.
						ProductRef.VoiceTaskStop = false;
						mp.prepare();
						mp.start();

						// Polls on the worker thread until the clip ends. Leaving the activity or
						// setting VoiceTaskStop stops the clip and ends the whole task, but only
						// when the start delay was over 10 ms.
						while (mp.isPlaying()) {
							if ((!ProductRef.isActRunning || ProductRef.VoiceTaskStop)
									&& msec[0] > 10) {

								mp.stop();
								mp.reset();
								mp.release();
								// Set to null so the finally block does not reset and release the
								// player a second time.
								mp = null;
								return null;
							}

						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();

					} catch (SecurityException e) {
						e.printStackTrace();

					} catch (IllegalStateException e) {
						e.printStackTrace();

					} catch (Resources.NotFoundException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();

					} finally {
						// Releases each clip's player once it finishes or fails, since a new
						// MediaPlayer is created for every entry.
						if (mp != null) {
							mp.reset();
							mp.release();
						}
					}
				}
				break;

			default:
				if ((ProductRef.KdRfcType > 0) && (KdRef.getProduct().equals(KdRef.PRODUCT.CBT) && !mContext.getPackageName().contains("CBT"))) {
					switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
						case LIQUID:
						case HOTWATER:
						case AMBIENT:
						case OUTSIDE_HUMIDITY:
							// Uses the same left shift as the id list, with null as the end
							// marker. Here OUTSIDE_HUMIDITY is shifted along with the other three
							// modes.
							for (int i = 0; i < mPlaylistPath.length && mPlaylistPath[i] != null; i++) {
								mPlaylistPath[i] = mPlaylistPath[i + 1];
							}
							break;
						case HUMIDITY:
						case ANIMMAL:
							if (ProductRef.AlarmBeep8s) {
								ProductRef.AlarmBeep8s = false;
								for (int i = 0; i < mPlaylistPath.length && mPlaylistPath[i] != null; i++) {
									mPlaylistPath[i] = null;
								}
								// The beep is stored as an android.resource URI built from its raw
								// entry name, because this list holds URI strings.
								mPlaylistPath[0] = "android.resource://"
										+ mContext.getPackageName() + "/raw/"
										+ mContext.getResources().getResourceEntryName(R.raw.beeper_emergency_call_8s);
							} else
								return null;
							break;
					}

					if (ProductRef.AlarmBeep8s && ProductRef.KdRFCAlarmEnable) {
						ProductRef.AlarmBeep8s = false;
						for (int i = 0; i < mPlaylistPath.length; i++) {
							if (mPlaylistPath[i] == null) {
								mPlaylistPath[i] = "android.resource://"
										+ mContext.getPackageName() + "/raw/"
										+ mContext.getResources().getResourceEntryName(R.raw.beeper_emergency_call_8s);
								break;
							}
						}
					}
				}

				for (String path : mPlaylistPath) {
					if (path == null) {
						break;
					}

					MediaPlayer mp = null;
					// Each path string is parsed as a URI and passed to the player as its data
					// source.
					Uri uri = Uri.parse(path);
					Log.i(TAG, "Play Voice: " + uri);

					try {
						mp = new MediaPlayer();
						mp.setAudioStreamType(AudioManager.STREAM_RING);
						mp.setDataSource(mContext.getApplicationContext(), uri);
						mp.prepare();
						mp.start();

						while (mp.isPlaying()) {
							if ((!ProductRef.isActRunning || ProductRef.VoiceTaskStop)
									&& msec[0] > 10) {
								mp.stop();
								mp.reset();
								mp.release();
								mp = null;
								return null;
							}

						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();

					} catch (SecurityException e) {
						e.printStackTrace();

					} catch (IllegalStateException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();

					} finally {
						if (mp != null) {
							mp.reset();
							mp.release();
						}
					}
				}
				break;
		}//Switch

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Marks playback finished for other code, and the volume callback stops the next time it
		// runs.
		ProductRef.VoiceTaskStop = true;
		ProductRef.voiceMode = true;
	}

	/**
	 * Lowers then raises the ring volume, leaving its level unchanged without sound. At level 1 it
	 * raises then lowers instead, so the stream never passes through 0, and a muted stream is left
	 * alone. On API 26 and up the same work goes through the notification-policy check. Every
	 * exception is only logged, so the repeating callback keeps running.
	 */
	private void tweakVolume(){
		try{
			AudioManager audioManager;
			if (Build.VERSION.SDK_INT < 26) {//23 -> 6.0 , 24 -> 7.0
				audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
					// muted: leave the volume alone
				}else if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 1) {
					audioManager.adjustStreamVolume ( AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					audioManager.adjustStreamVolume ( AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}else{
					audioManager.adjustStreamVolume ( AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					audioManager.adjustStreamVolume ( AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}
			} else if (Build.VERSION.SDK_INT >= 26) {//26 -> 8.0.0
				requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp();
			}else{
				Log.d("notificationManager","else:");
			}
		}catch(Exception ex){
			Log.d("notificationManager","Exception:"+ex);
		}

	}

		// only adjusts the volume when notification policy access is granted
		public static void requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp() {
			// Does the same volume nudge as tweakVolume, but uses the static
			// EvvaVikActivity.activity instead of the task's context, so that field must be set
			// before this is called.
			AudioManager audioManager;
			NotificationManager notificationManager = (NotificationManager)EvvaVikActivity.activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			Log.d("notificationManager","notificationManager:"+notificationManager.isNotificationPolicyAccessGranted());
			if (notificationManager.isNotificationPolicyAccessGranted()) {
				audioManager = (AudioManager) EvvaVikActivity.activity.getSystemService(Context.AUDIO_SERVICE);
				if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
					// muted: leave the volume alone
				}else if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 1) {
					audioManager.adjustStreamVolume ( AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					audioManager.adjustStreamVolume ( AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}else{
					audioManager.adjustStreamVolume ( AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					audioManager.adjustStreamVolume ( AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}
			}
		}

}
