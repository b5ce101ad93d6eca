/*
 * Runs a bound, sticky service whose Messenger lets a bound activity send STATUS-coded requests,
 * which ServiceHandler handles on the looper taken from mWorkerThread: registering the reply
 * messenger, speaking measurement results through VoiceTask, starting audio command tasks, sending
 * SMS and posting results to servers. Replies go through sendMessageToActivity, which holds them
 * in a buffer while no reply messenger is registered and flushes them on REGISTER_ACTIVITY.
 * HandSetTask polls the wired headset every 500 ms into curStatus. While the activity is bound, an
 * 800 ms timer reports a countdown and starts the recorder tasks when curStatus is set. Much of
 * the state is shared through static ProductRef flags such as isActRunning, m_keep_running and
 * VoiceTaskStop, which these loops read to decide when to stop.
 */
package evvavik.ou21010518;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.evvavik.dev.R;

import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.FRAME;
import evvavik.LANGUAGE;
import evvavik.PID;
import evvavik.STATUS;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.kp.KpRef;
import evvavik.lang.decode.ArType;
import evvavik.lang.decode.DeType;
import evvavik.lang.decode.En;
import evvavik.lang.decode.EnType;
import evvavik.lang.decode.EsType;
import evvavik.lang.decode.FrType;
import evvavik.lang.decode.IdType;
import evvavik.lang.decode.ItType;
import evvavik.lang.decode.KoType;
import evvavik.lang.decode.LangCountry;
import evvavik.lang.decode.PtType;
import evvavik.lang.decode.RuType;
import evvavik.lang.decode.ThType;
import evvavik.lang.decode.TrType;
import evvavik.lang.decode.TwType;
import evvavik.lang.decode.VnType;
import evvavik.lang.decode.ZhType;
import evvavik.pub.AudioCmdTask;
import evvavik.pub.AudioCmdTaskGrad;
import evvavik.pub.AudioRecTaskGrad;
import evvavik.pub.AudioRecTaskKI;
import evvavik.pub.RollbarSetup;
import evvavik.pub.ServerTask;
import evvavik.pub.VoiceTask;
import evvavik.util.NotificationUtils;

public class MyService extends Service {

	/**
	 * Capture settings for the AudioRecord in AudioRecTask: 44100 samples per second, one channel,
	 * 16-bit PCM, so each sample fills one short of m_in_bytes.
	 */
	private static final int RECORDER_SAMPLERATE = 44100;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final long SCAN_PERIOD = 10000L;

	private final String TAG = "MyService";

	public static BluetoothAdapter mBluetoothAdapter;
	private Handler mHandler;
	private MediaPlayer mPlayer;
	private boolean mScanning;

	private WorkerThread mWorkerThread = null;

	/**
	 * Static reply channel to the bound activity; it is set by REGISTER_ACTIVITY and cleared by
	 * onUnbind. While it is null, outgoing messages are buffered.
	 */
	private static Messenger mActivityMessenger = null;
	private static Messenger mMessenger = null;
	private static Resources res;
	private Handler mServiceHandler = null;

	private boolean handSetDetect = false;
	private boolean curStatus = false;
	private boolean preStatus;

	private Timer mTimer = new Timer(true);
	private TimerTask mTimerTask = null;
	private boolean isRecStop = true;
	private boolean isKIRecStop = true;

	/**
	 * Seconds already counted against restSec; each timer tick reports restSec - busBusy and then
	 * adds one, and several events reset it to 0 to restart the count.
	 */
	private int busBusy = 0;
	/**
	 * Starts at -1 until HANDSET_QUERY or AUDIO_IDEL_TIME supplies a value, so ticks before that
	 * report a negative remainder.
	 */
	private int restSec = -1;

	/**
	 * Set by onUnbind and cleared on bind or rebind; actPauseCount lets the timer cancel itself on
	 * the second tick after an unbind.
	 */
	private static boolean isActPause;

	private static int actPauseCount;

	private AudioRecord m_in_rec = null;
	private int m_in_buf_size;
	private short[] m_in_bytes;
	private AudioManager amAudioManager;

	private int rec_length = 0;
	private int byteCount;

	public String smsAddress;

	/**
	 * Holds messages sent while mActivityMessenger is null; it is guarded by the service's monitor
	 * and swapped for a new list on REGISTER_ACTIVITY.
	 */
	private List<Message> mMessagesBuffer = new ArrayList<Message>();
	AudioRecTaskGrad audioRecTaskGrad;
	AudioRecTaskKI audioRecTaskKI;
	protected static int protocolType;
	LANGUAGE language;
	int[] resultShow;
	/**
	 * Output of the ResultVoice methods: English fills playlist with raw resource ids, other
	 * languages fill str_playlist with strings, and both are cleared before each result.
	 */
	int[] playlist = new int[20];
	String[] str_playlist = new String[20];
	ArrayList<Double> receviveList = new ArrayList<Double>();
	final int learnningSize = 50;

	@Override
	public void onCreate() {
		super.onCreate();

		NotificationUtils.getInstance(MyService.this).createChannel2StartService(MyService.this);

		RollbarSetup.init(this);

		amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Handler messages run on the looper from mWorkerThread, so the blocking cases in
		// handleMessage hold up only that looper. The Messenger returned by onBind wraps this
		// handler.
		mWorkerThread = new WorkerThread("Service Worker");
		mServiceHandler = new ServiceHandler(mWorkerThread.getLooper());
		mMessenger = new Messenger(mServiceHandler);
		res = getResources();

		// The music stream volume is saved once at creation into a shared field.
		ProductRef.MediaVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The thread pool is used because HandSetTask loops until onDestroy; on the default serial
		// executor it would hold back every other AsyncTask started with execute().
		new HandSetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Has one entry, so countryLanguage[language.ordinal()] in the ENIGISH branches needs ENIGISH
	 * to have ordinal 0.
	 */
	LangCountry[] countryLanguage = { new En() };

	/**
	 * Sixteen decoders, indexed by the downloaded-language preference, so valid indexes are 0 to
	 * 15; ZhType sits at both 1 and 11.
	 */
	LangCountry[] otherCountryLanguage = { new EnType(), new ZhType(), new DeType(), new FrType(), new ArType(),
			new PtType(), new EsType(), new ItType(), new IdType(), new VnType(), new ThType(), new ZhType(),
			new TrType(), new RuType(), new KoType(), new TwType(), };

	/**
	 * Builds a new task on each bind, because a TimerTask can be scheduled only once and a
	 * cancelled Timer cannot take new tasks.
	 */
	private void timerTaskStart() {
		mTimerTask = new TimerTask() {
			@Override
			public void run() {

				KdRef.SelectMode = APP.selsectModeForKD;

				// Ticks do nothing once isActRunning is false, which also happens when this task
				// cancels the timer below.
				if (ProductRef.isActRunning) {
					// Reports the countdown as arg1; for example, restSec 60 with busBusy 0 gives
					// 60, 59, 58 on successive 800 ms ticks.
					sendMessageToActivity(Message.obtain(null, evvavik.MSG.TIMER.ordinal(), restSec - busBusy, 0, curStatus));
					busBusy++;
					isRecStop = audioRecTaskGrad == null ? true : audioRecTaskGrad.isRecStop();
					isKIRecStop = audioRecTaskKI == null ? true : audioRecTaskKI.isRecStop();
					boolean keepRunning = ProductRef.m_keep_running; // both recorders start on one tick: the first sets m_keep_running

					// A recorder starts only if the headset is detected, its previous task has
					// finished, voice playback is marked stopped, no recorder loop is flagged as
					// running, and a reply messenger exists to receive its results.
					if (curStatus && isRecStop && ProductRef.VoiceTaskStop && !keepRunning
							&& mActivityMessenger != null) {
						audioRecTaskGrad = new AudioRecTaskGrad(getApplicationContext(), mActivityMessenger);
						audioRecTaskGrad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					if (curStatus && isKIRecStop && ProductRef.VoiceTaskStop && !keepRunning
							&& mActivityMessenger != null) {
						audioRecTaskKI = new AudioRecTaskKI(getApplicationContext(), mActivityMessenger);
						audioRecTaskKI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}

					// The first paused tick only increments actPauseCount from 0 to 1; the next
					// one cancels the timer and clears isActRunning, so one more TIMER message
					// goes out after the unbind.
					if (isActPause) {
						if (actPauseCount > 0) {
							mTimer.cancel();
							ProductRef.isActRunning = false;
							isActPause = false;
							actPauseCount = 0;
						}
						actPauseCount++;
					}
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		// Clearing m_keep_running ends the capture loops that poll it. Setting handSetDetect false
		// ends the HandSetTask loop after its current 500 ms sleep.
		stopForeground(true);
		ProductRef.m_keep_running = false;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mWorkerThread.quit();
		if (ProductRef.cmdTaskisAlive) {
			ProductRef.keepRunCmdTask = false;
		}
		handSetDetect = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// isActRunning guards against a second timer when the timer from an earlier bind is still
		// active; a fresh Timer replaces the one whose cancel made it unusable.
		actPauseCount = 0;
		if (!ProductRef.isActRunning) {
			ProductRef.isActRunning = true;
			timerTaskStart();
			mTimer = new Timer(true);
			// The first tick comes 800 ms after binding; onRebind uses 10 ms so a returning
			// activity gets a tick almost at once.
			mTimer.schedule(mTimerTask, 800, 800);
		}
		isActPause = false;
		return mMessenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		actPauseCount = 0;
		// The timer is not stopped here; isActPause makes it stop itself two ticks later.
		// Returning true makes the system call onRebind for later binds.
		isActPause = true;
		mActivityMessenger = null;
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		actPauseCount = 0;
		if (!ProductRef.isActRunning) {
			ProductRef.isActRunning = true;
			timerTaskStart();
			mTimer = new Timer(true);
			mTimer.schedule(mTimerTask, 10, 800);
		}
		isActPause = false;
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it kills the process; the
		// intent is ignored either way.
		return Service.START_STICKY;
	}

	/**
	 * Synchronized on the service, so buffering here and the buffer swap in REGISTER_ACTIVITY do
	 * not interleave. When send throws RemoteException, the message is printed and dropped, not
	 * buffered.
	 */
	private synchronized void sendMessageToActivity(Message msg) {
		try {
			if (mActivityMessenger != null) {
				mActivityMessenger.send(msg);
			} else {
				mMessagesBuffer.add(msg);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private static boolean validateHTTP_URI(String check) {
		URL url;
		try {
			url = new URL(check);
		} catch (Exception e) {
			return false;
		}
		return "http".equals(url.getProtocol()) || "https".equals(url.getProtocol());
	}

	/**
	 * Builds the XML body posted by ServerTask. Text fields go through htmlEncode, numeric fields
	 * are inserted as they are, and Gender, DeviceId and DeviceType are fixed.
	 */
	private String KpXmlStr() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<Request><Body>");
		buffer.append("<Username> " + "Guest " + "</Username>");
		buffer.append("<HisId>" + TextUtils.htmlEncode(String.valueOf(ProductRef.NHIStr)) + "</HisId>");
		buffer.append("<Birthday>" + TextUtils.htmlEncode(String.valueOf(ProductRef.BirthStr)) + "</Birthday>");
		buffer.append("<Gender>" + 1 + "</Gender>");
		buffer.append("<Systolic>" + ProductRef.Systolic + "</Systolic>");
		buffer.append("<Diastolic>" + ProductRef.Diastolic + "</Diastolic>");
		buffer.append("<Pulse>" + ProductRef.Pulse + "</Pulse>");
		buffer.append("<Ipd>" + ProductRef.IPD + "</Ipd>");
		// resultDate and resultTime must match DATE_FORMAT and TIME_FORMAT. If they do not, parse
		// returns null and format throws. The result is resultDate, a space, then the same moment
		// in TIMEZONE_FORMAT.
		buffer.append("<MeasureDate>" + TextUtils.htmlEncode(ProductRef.resultDate + " " + new SimpleDateFormat(ProductRef.TIMEZONE_FORMAT).format(new SimpleDateFormat(ProductRef.DATE_FORMAT + " " + ProductRef.TIME_FORMAT).parse(ProductRef.resultDate + " " + ProductRef.resultTime, new ParsePosition(0))))
				+ "</MeasureDate>");
		buffer.append("<DeviceType>" + "Bmp" + "</DeviceType>");
		buffer.append("<DeviceId>" + 1 + "</DeviceId>");
		buffer.append("</Body></Request>");

		return buffer.toString();
	}

	/**
	 * Each encoder call appends clips starting at the index it receives and returns the next free
	 * index. firstcount shifts the three clip ids, so 0 uses 1, 2 and 3 and 3 uses 4, 5 and 6.
	 */
	private void kpResultVoice(LANGUAGE language, int firstcount) {
		// Clean playlist
		for (int i = 0; i < playlist.length; i++) {
			playlist[i] = 0;
			str_playlist[i] = null;
		}
		switch (language) {
		case ENIGISH:

			LangCountry enCountry = countryLanguage[language.ordinal()];
			int index = 0;
			if (ProductRef.is_mmHg) {
				// In mmHg the raw integers are spoken; otherwise each is divided by 7.5, so 120
				// becomes 16.0. resultShow[2] is always spoken unconverted.
				index = enCountry.encoder((1 + firstcount), resultShow[0], index, playlist);
				index = enCountry.encoder((2 + firstcount), resultShow[1], index, playlist);
			} else {
				index = enCountry.encoder((1 + firstcount), (float) (resultShow[0] / 7.5), index, playlist);
				index = enCountry.encoder((2 + firstcount), (float) (resultShow[1] / 7.5), index, playlist);
			}

			index = enCountry.encoder((3 + firstcount), resultShow[2], index, playlist);

			switch (language) {
			case ENIGISH:
				// The clip goes at the index returned after the third value, right after the last
				// clip written.
				playlist[index] = R.raw.english_per_minute;
				break;
			default:
				break;
			}
			break;
		default:
			int beSelect = 0;
			if (ProductRef.hospitalMode) {
				beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
			} else {
				beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "language" + ProductRef.userId, 0);
			}
			ProductRef.select_other_language = language.ordinal();
			// The index that takes effect comes from the key "download_language" followed by the
			// LANGUAGE ordinal, which is also stored in ProductRef.select_other_language.
			beSelect = SharedPrefsUtil.getValue(getApplicationContext(),
					"download_language" + ProductRef.select_other_language, 0);
			// Out-of-range preference values fall back to decoder 0, so a stored 20 or -1 selects
			// EnType.
			if (beSelect > otherCountryLanguage.length - 1 || beSelect < 0)
				beSelect = 0;
			LangCountry otherCountry = otherCountryLanguage[beSelect];
			int index2 = 0;
			if (ProductRef.is_mmHg) {
				index2 = otherCountry.encoder((1 + firstcount), resultShow[0], index2, str_playlist);
				index2 = otherCountry.encoder((2 + firstcount), resultShow[1], index2, str_playlist);
			} else {
				index2 = otherCountry.encoder((1 + firstcount), (float) (resultShow[0] / 7.5), index2, str_playlist);
				index2 = otherCountry.encoder((2 + firstcount), (float) (resultShow[1] / 7.5), index2, str_playlist);
			}

			index2 = otherCountry.encoder((3 + firstcount), resultShow[2], index2, str_playlist);

			// The closing clip depends on the decoder: indexes 1 and 11 add none, 12 adds clip 12
			// only for the earlier-result call (firstcount 3), and all others add clip 7.
			switch (beSelect) {
			case 1:
			case 11:
				break;
			case 12:
				if (firstcount == 3) {
					index2 = otherCountry.encoder(12, 0, index2, str_playlist);
				}
				break;

			default:
				index2 = otherCountry.encoder(7, 0, index2, str_playlist);

				break;
			}

			break;
		}
	}

	/**
	 * Speaks one value, resultShow[0] divided by 10, followed by a unit clip chosen by
	 * ProductRef.KGUNIT.
	 */
	private void kgResultVoice(LANGUAGE language) {
		System.out.println("Kg kgResultVoice");
		// Clean playlist
		for (int i = 0; i < playlist.length; i++) {
			playlist[i] = 0;
			str_playlist[i] = null;
		}
		switch (language) {
		case ENIGISH:
			LangCountry enCountry = countryLanguage[language.ordinal()];
			int index = 0;
			if (ProductRef.KGUNIT) {
				// With KGUNIT the division is integer, so 105 is spoken as 10; otherwise it
				// divides by 10.0 and gives 10.5.
				index = enCountry.encoder(10, resultShow[0] / 10, index, playlist);
				if (language == LANGUAGE.ENIGISH) {
					playlist[index] = R.raw.english_mili_gram;
				}
			} else {
				index = enCountry.encoder(10, (float) (resultShow[0] / 10.0), index, playlist);
				if (language == LANGUAGE.ENIGISH) {
					playlist[index] = R.raw.english_mili_mole;
				}
			}
			break;
		default:
			int beSelect = 0;
			if (ProductRef.hospitalMode) {
				beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
			} else {
				beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "language" + ProductRef.userId, 0);
			}
			ProductRef.select_other_language = language.ordinal();
			beSelect = SharedPrefsUtil.getValue(getApplicationContext(),
					"download_language" + ProductRef.select_other_language, 0);
			System.out.println("beSelect " + beSelect);

			LangCountry otherCountry = otherCountryLanguage[beSelect];
			int index2 = 0;
			if (ProductRef.KGUNIT) {
				// For other languages, clip 9 carries the value and clip 11 or 10 carries the
				// unit, matching the two English unit clips.
				index2 = otherCountry.encoder(9, resultShow[0] / 10, index2, str_playlist);
				index2 = otherCountry.encoder(11, 0, index2, str_playlist);
			} else {
				index2 = otherCountry.encoder(9, (float) (resultShow[0] / 10.0), index2, str_playlist);
				index2 = otherCountry.encoder(10, 0, index2, str_playlist);
			}
			break;
		}
	}

	/**
	 * The two-argument encoder takes the whole resultShow array and fills the playlist itself, so
	 * this method sets no index or suffix.
	 */
	private void kiResultVoice(LANGUAGE language) {
		// Clean playlist
		for (int i = 0; i < playlist.length; i++) {
			playlist[i] = 0;
			str_playlist[i] = null;
		}
		switch (language) {
		case ENIGISH:
			countryLanguage[language.ordinal()].encoder(resultShow, playlist);
			break;
		default:
			int beSelect = 0;
			if (ProductRef.hospitalMode) {
				beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "hospital_language", 0);
			} else {
				beSelect = SharedPrefsUtil.getValue(getApplicationContext(), "language" + ProductRef.userId, 0);
			}
			ProductRef.select_other_language = language.ordinal();
			beSelect = SharedPrefsUtil.getValue(getApplicationContext(),
					"download_language" + ProductRef.select_other_language, 0);
			System.out.println("beSelect " + beSelect);
			otherCountryLanguage[beSelect].encoder(resultShow, str_playlist);
			break;
		}
	}

	@Deprecated
	private void sendSMS(String address, String content) {

		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		// Both PendingIntents broadcast the action strings that the receivers registered below
		// listen for, so the radio reports sending and delivery back to this service.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);

		// ---when the SMS has been sent---
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				getResultCode();
			}
		}, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				getResultCode();
			}
		}, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(address, null, content, sentPI, deliveredPI);
	}

	/**
	 * Opens the user's messaging app with the address and body filled in; the message is sent only
	 * if the user sends it there.
	 */
	private void sendSMSByIntent(String address, String content) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		smsIntent.setData(Uri.parse("smsto:" + address));
		smsIntent.putExtra("sms_body", content);
		// A Service is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// When no installed app handles smsto:, nothing happens instead of startActivity throwing
		// ActivityNotFoundException.
		if (smsIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(smsIntent);
		}
	}

	/**
	 * Turns a raw resource id into an android.resource URI through its entry name; for example,
	 * R.raw.beep becomes .../raw/beep.
	 */
	private void ringtone(Context context, int newinstamp) {
		String resourceName = context.getResources().getResourceEntryName(newinstamp);
		final Uri ringtone = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + resourceName);

		Ringtone alarm = RingtoneManager.getRingtone(context, ringtone);
		if (alarm != null) {
			alarm.play();
			// Polls every millisecond until playback ends, so the caller's thread blocks for the
			// whole sound. A null Ringtone skips playback.
			while (alarm.isPlaying()) {
				SystemClock.sleep(1);
			}
		}
	}

	private class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.what must be a STATUS ordinal; a value outside the enum throws
			// ArrayIndexOutOfBoundsException on this looper.
			STATUS status = STATUS.values()[msg.what];

			switch (status) {
			case REGISTER_ACTIVITY:
				mActivityMessenger = msg.replyTo;
				// The sender must put an Integer in obj; a null obj fails when it is unboxed.
				protocolType = (int) msg.obj;

				synchronized (MyService.this) {
					// The buffer is swapped before replaying, so that resending, which could add
					// to mMessagesBuffer, never changes the list being iterated. The monitor is
					// reentrant, so the synchronized send inside works.
					List<Message> pending = mMessagesBuffer;
					mMessagesBuffer = new ArrayList<Message>();
					for (Message mMsg : pending) {
						Log.i(TAG, "Pop mMessagesBuffer " + mMsg);
						sendMessageToActivity(mMsg);
					}
				}
				if (ProductRef.isActRunning) {
					sendMessageToActivity(Message.obtain(null, evvavik.MSG.REG.ordinal()));
				}
				break;
			case HANDSET_QUERY:
				// Sets the countdown used by the timer ticks; for example, arg1 30 and arg2 5 make
				// the next tick report 25.
				restSec = msg.arg1;
				busBusy = msg.arg2;
				if (ProductRef.isActRunning) {
					sendMessageToActivity(Message.obtain(null, evvavik.MSG.DETECT.ordinal(), curStatus));
				}
				break;
			case AUDIO_IDEL_TIME:
				restSec = msg.arg1;
				busBusy = msg.arg2;
				break;
			case VOICE_RESULT:
				Log.d("NFCA", " myservice VOICE_RESULT");
				resultShow = (int[]) msg.obj;
				// arg1 is a PID ordinal choosing the encoder and arg2 a LANGUAGE ordinal; PIDs
				// other than KP, KD, KE, KI and KG leave both playlists as they were.
				PID mPid = PID.values()[msg.arg1];
				language = LANGUAGE.values()[msg.arg2];

				switch (mPid) {
				case KP:
					kpResultVoice(language, 0);
					break;
				case KD:
				case KE:
				case KI:
					kiResultVoice(language);
					break;
				case KG:
					kgResultVoice(language);
					break;
				default:
					break;
				}

				VoiceTask task = new VoiceTask(getApplicationContext(), playlist, str_playlist);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 300);
				break;
			case VOICE_RESULT_AGO:
				resultShow = (int[]) msg.obj;

				language = LANGUAGE.values()[msg.arg2];
				// Same as VOICE_RESULT for KP only, with firstcount 3 to pick the alternate clip
				// ids and a different VoiceTask argument.
				kpResultVoice(language, 3);

				VoiceTask taskAgo = new VoiceTask(getApplicationContext(), playlist, str_playlist);
				taskAgo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1200);
				break;

			case VOICE_BEEP:
				// ringtone blocks until the beep ends, and the extra 100 ms sleep keeps the next
				// queued message from starting straight after it.
				ringtone(getApplicationContext(), R.raw.beep);
				SystemClock.sleep(100);
				break;
			case VOICE_STOP:
				ProductRef.VoiceTaskStop = true;
				break;
			case LOCK_DIDADI:
				// Any exception, including a null Ringtone, is swallowed and the case ends; the
				// loop busy-waits while the sound is playing.
				try {
					Uri notification = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
							+ getApplicationContext().getPackageName() + "/" + R.raw.didadi);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
					// Replay the sound for as long as VoiceTaskStop stays set
					while (true) {
						if (r.isPlaying()) {
							continue;
						}
						r.play();
						SystemClock.sleep(500);

						if (!ProductRef.VoiceTaskStop) {
							ProductRef.VoiceTaskStop = false;
							break;
						}
					}
				} catch (Exception e) {
				}
				break;
			case LOCK_BEEP:
				try {
					Uri notification = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
							+ getApplicationContext().getPackageName() + "/" + R.raw.beep);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
					// Spins until the tone is no longer playing, then starts it and returns
					// without waiting for it to finish.
					do {
					} while (r.isPlaying());
					r.play();
				} catch (Exception e) {
				}
				break;
			case STOP_COMMAND:
				// Clearing keepRunCmdTask asks the running command task to stop; it changes
				// nothing when no task is alive.
				if (ProductRef.cmdTaskisAlive) {
					ProductRef.keepRunCmdTask = false;
				}
				break;
			case SEND_COMMAND:
				 // isRecStop is refreshed on each timer tick from audioRecTaskGrad, so commands
				 // are accepted only while that recorder is running.
				 if (isRecStop)
				 return;

				if (ProductRef.cmdTaskisAlive) {

					// While a command task is alive, repeating its command is ignored and a
					// different command only stops it; the new command must be sent again once the
					// task has ended.
					if (ProductRef.preCmd == msg.arg1) {
						return;
					}
					ProductRef.keepRunCmdTask = false;
				} else if (msg.arg1 >= COMMAND.GRAD_UNITF.ordinal()) { // the KD-2206's commands
					new AudioCmdTaskGrad(getApplicationContext(), res, amAudioManager, COMMAND.values()[msg.arg1]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {

					AudioCmdTask cmdTask = new AudioCmdTask(getApplicationContext(), res, amAudioManager);
					// This path needs obj to hold an Integer, which is passed with arg1 and arg2
					// as the task's three parameters.
					cmdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.arg1, msg.arg2, (Integer) msg.obj);

				}
				break;

			case SET_SMS:
				smsAddress = (String) msg.obj;
				break;
			case SEND_SMS:
				// SEND_SMS does nothing until SET_SMS has stored an address.
				if (smsAddress != null) {

					sendSMSByIntent(smsAddress, (String) msg.obj);
				}
				break;
			case VOICE_LANG_SET:
				for (int i = 0; i < playlist.length; i++) {
					playlist[i] = 0;
					str_playlist[i] = null;
				}
				// arg1 serves as the LANGUAGE ordinal, the DEFAULT_VOICE index and the folder
				// name; for example, arg1 3 plays rawFileDir/3/999.mp3.
				LANGUAGE language_replace = LANGUAGE.values()[msg.arg1];
				switch (language_replace) {
				case ENIGISH:
					TypedArray arrayEn = getResources().obtainTypedArray(R.array.DEFAULT_VOICE);
					int enDefaultVoice = arrayEn.getResourceId(msg.arg1, 0);
					arrayEn.recycle();
					playlist[0] = enDefaultVoice;
					ProductRef.voiceMode = false;
					break;
				default:
					str_playlist[0] = ProductRef.rawFileDir + "/" + msg.arg1 + "/999.mp3";
					ProductRef.voiceMode = true;
					System.out.println(str_playlist[0]);
					break;
				}
				// Clearing m_keep_running ends any capture loop that polls it, so recording stops
				// while the sample plays.
				ProductRef.m_keep_running = false;
				ProductRef.VoiceTaskStop = false;
				VoiceTask taskVoice_newCountry = new VoiceTask(getApplicationContext(), playlist, str_playlist);
				taskVoice_newCountry.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 9);
				break;
			case SET_PROTOCOL:
				protocolType = msg.arg1;
				break;
			case SEND_TO_SERVER:
				ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo networkIfo = connMgr.getActiveNetworkInfo();

				if (networkIfo != null && networkIfo.isAvailable()) {
					int sr_sel_count = 0;
					// Checks five server slots. Each selected slot with a valid URL gets its own
					// ServerTask and a freshly built XML body; each selected slot with an invalid
					// URL sends NETWORK with arg1 3.
					for (int i = 0; i < 5; i++) {
						boolean b = SharedPrefsUtil.getValue(getApplicationContext(),
								SharedPrefsUtil.server_select[i], false);
						if (b) {
							sr_sel_count++;

							String mUrl = SharedPrefsUtil.getValue(getApplicationContext(),
									SharedPrefsUtil.server_items[i], null);
							String mName = SharedPrefsUtil.getValue(getApplicationContext(),
									SharedPrefsUtil.server_names[i], null);
							boolean url_ok = validateHTTP_URI(mUrl);
							if (url_ok) {
								new ServerTask(mActivityMessenger).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										mUrl, mName, KpXmlStr());
							} else {
								if (ProductRef.isActRunning) {
									sendMessageToActivity(Message.obtain(null, evvavik.MSG.NETWORK.ordinal(), 3, 0));
								}
							}
						}
					}
					// NETWORK arg1 codes: 0 means no usable network, 1 means no server slot
					// selected, 3 means a selected slot has a URL that is not http or https.
					if (sr_sel_count == 0) {
						if (ProductRef.isActRunning) {
							sendMessageToActivity(Message.obtain(null, evvavik.MSG.NETWORK.ordinal(), 1, 0));
						}
					}
				} else {
					if (ProductRef.isActRunning) {
						sendMessageToActivity(Message.obtain(null, evvavik.MSG.NETWORK.ordinal(), 0, 0));
					}
				}
				break;
			}
		}
	}

	private class HandSetTask extends AsyncTask<Void, Integer, Void> {
		int out_Count = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both statuses start false, so the first headset detection while the activity runs
			// counts as a change and sends DETECT.
			preStatus = false;
			curStatus = false;
			handSetDetect = true;
		}

		@Override
		protected Void doInBackground(Void... params) {

			Thread.currentThread().setName("HandSetTask");
			// Loops until onDestroy clears handSetDetect, polling every 500 ms.
			while (handSetDetect) {

				// curStatus is true only with a wired headset plugged in and the activity running;
				// unplugging or pausing the activity both make it false.
				if (amAudioManager.isWiredHeadsetOn()) {
					curStatus = ProductRef.isActRunning;
				} else {
					curStatus = false;
				}

				if (ProductRef.isActRunning) {
					if (preStatus != curStatus) {
						preStatus = curStatus;
						sendMessageToActivity(Message.obtain(null, evvavik.MSG.DETECT.ordinal(), curStatus));

						// Plugging in restarts the countdown by resetting busBusy, so the next
						// tick reports restSec again.
						if (curStatus) {
							busBusy = 0;
						}
					}
				}
				// Without a detected headset, each poll resets the frame position, stops the
				// capture loops and signals a running command task to stop.
				if (!curStatus) {
					rec_length = 0;
					ProductRef.m_keep_running = false;
					if (ProductRef.cmdTaskisAlive) {
						ProductRef.keepRunCmdTask = false;
					}
				}
				SystemClock.sleep(500);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Records from the microphone and decodes the signal by measuring how long it stays positive
	 * or negative. Every complete frame is sent to the activity as an ECODER message.
	 */
	private class AudioRecTask extends AsyncTask<Void, Integer, Void> {
		private boolean isHigh = false;
		/**
		 * This field shadows the service's preStatus and holds the level recorded at the last
		 * accepted switch.
		 */
		private boolean preStatus = false;
		private int preCount = 0;
		/**
		 * Frame slots indexed by rec_length; END combines slots 2, 3 and 4 as hundreds, tens and
		 * ones.
		 */
		int rec_tmp_buffer[] = new int[9];
		public int rec_data;
		public int type;
		public int max_presure_data;
		private ArrayList<Short> recBuf = new ArrayList<Short>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			RecAudioInit();
			// Set here in onPreExecute, before the background loop starts, so the timer's
			// m_keep_running check sees this recorder as running right away.
			ProductRef.m_keep_running = true;
			max_presure_data = 0;
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (m_in_rec.getState() == AudioRecord.STATE_INITIALIZED)
				m_in_rec.startRecording();

			// If recording did not start, for example because the AudioRecord failed to
			// initialize, the activity gets AUDIO 0 and the task ends; otherwise AUDIO 1 is sent.
			if (m_in_rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				ProductRef.m_keep_running = false;
				if (ProductRef.isActRunning) {
					sendMessageToActivity(Message.obtain(null, evvavik.MSG.AUDIO.ordinal(), 0));
				}
				return null;
			}
			if (ProductRef.isActRunning) {
				sendMessageToActivity(Message.obtain(null, evvavik.MSG.AUDIO.ordinal(), 1));
			}

			// Reads a full buffer at a time until some other code clears m_keep_running, such as
			// headset removal, VOICE_LANG_SET or onDestroy.
			while (ProductRef.m_keep_running) {
				m_in_rec.read(m_in_bytes, 0, m_in_bytes.length);
				readAudioData_new(m_in_bytes);
			}
			return null;
		}

		private void RecAudioInit() {
			m_in_buf_size = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS,
					RECORDER_AUDIO_ENCODING);

			// Buffer size in bytes is at least 17600 * 2; for example, a minimum of 7104 becomes
			// 35200 and a minimum of 20000 becomes 40000.
			if (m_in_buf_size < 17600) {
				m_in_buf_size = 17600 * 2;
			} else {
				m_in_buf_size *= 2;
			}
			m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS,
					RECORDER_AUDIO_ENCODING, m_in_buf_size);

			// The size is in bytes and the array holds 16-bit samples, so 35200 bytes gives 17600
			// shorts.
			m_in_bytes = new short[m_in_buf_size / 2];

			// Normal mode with the speakerphone off routes the input to the wired headset path
			// instead of call or speaker routing.
			amAudioManager.setMode(AudioManager.MODE_NORMAL);
			amAudioManager.setSpeakerphoneOn(false);
		}

		// Turns the collected half-wave lengths into one symbol value
		private void decodeWave_new() {

			// Accepts a period whose two half-waves sum to 38 through 41 samples, counting the
			// first sample of the new level that byteCount already includes.
			if (preCount + byteCount > 37 && preCount + byteCount < 42) {
				if (recBuf.size() >= 4) {
					short sum = 0;
					for (short shortNum : recBuf) {
						sum += shortNum;
					}
					// The sum of the collected lengths divided by the mean of entries 2 and 3,
					// rounded; for example, 40, 40, 20 and 20 give 120 / 20 = 6.
					double avg = sum / ((recBuf.get(2) + recBuf.get(3)) / 2.0);
					int data = (int) (Math.rint(avg));
					// Values above 5 are symbols and start a frame if none is open; 5 marks the
					// start and sets rec_length to 1.
					if (data > 5) {
						rec_length = rec_length != 0 ? rec_length : 1;
						recTempData(data);
					} else if (data == 5) {
						rec_length = 1;
					}
				}

				recBuf.clear();
			} else {
				// Between periods, half-waves longer than 36 samples are collected. The list is
				// restarted when the previous run exceeds this one by more than 38, or when this
				// run exceeds 105.
				if (byteCount > 36) {
					if ((preCount - byteCount > 38))
						recBuf.clear();
					recBuf.add((short) byteCount);
					if (byteCount > 105)
						recBuf.clear();
				}
			}
		}

		private synchronized void readAudioData_new(short[] data) {

			for (int i = 0; i < data.length && ProductRef.m_keep_running; i++) {
				// Zero samples neither count toward a run nor switch the level.
				if (data[i] == 0) {
					continue;
				}
				byteCount++;
				if (data[i] > 0) {
					if (!isHigh) {
						// A sign change counts only after more than 5 samples, so shorter glitches
						// merge into the run around them.
						if (byteCount > 5) {
							// Decoding runs only when the previous accepted switch went the other
							// way, so the runs being measured form an opposite-level pair.
							if (preStatus) {
								decodeWave_new();
							}
							// The run just measured becomes preCount, and counting restarts at 1
							// for the sample that caused the switch.
							preCount = byteCount;
							byteCount = 1;
							preStatus = isHigh;
						}
					}
					isHigh = true;

				} else if (data[i] < 0) {
					if (isHigh) {
						if (byteCount > 5) {
							if (!preStatus) {
								decodeWave_new();
							}
							preCount = byteCount;
							byteCount = 1;
							preStatus = isHigh;
						}
					}
					isHigh = false;
				}
			}
		}

		private void recTempData(int symbol) {

			// rec_length must be a FRAME ordinal; decodeWave_new sets it to at least 1 before
			// calling, and END resets it to 0.
			switch (FRAME.values()[rec_length]) { // rec_length
			case TYPE:
				// A symbol carries symbol - 6; the type slot accepts 0 to 10 and each digit slot 0
				// to 9. Any larger value drops the frame.
				if (symbol - 6 < 11) {
					rec_tmp_buffer[rec_length] = symbol - 6;
					type = symbol - 6;
					rec_length++;
				} else {
					rec_length = 0;
				}
				break;

			case DATA_100:
			case DATA_10:
			case DATA_1:
				if (symbol - 6 < 10) {
					rec_tmp_buffer[rec_length] = (symbol - 6) % 10;
					rec_length++;
				} else {
					rec_length = 0;
				}
				break;
			case END:
				// The frame closes only on symbol 6. Any other symbol at END leaves rec_length
				// unchanged and waits for the next one.
				if (symbol - 6 == 0) {
					rec_data = rec_tmp_buffer[2] * 100 + rec_tmp_buffer[3] * 10 + rec_tmp_buffer[4];

					// For type 0 the peak is tracked. A value more than 35 below the peak also
					// sends HEARTBEAT; for example, a peak of 150 and a value of 110 give 145 <
					// 150.
					if (type == 0) {
						max_presure_data = max_presure_data > rec_data ? max_presure_data : rec_data;

						if (rec_data + 35 < max_presure_data) {
							if (ProductRef.isActRunning) {
								sendMessageToActivity(
										Message.obtain(null, evvavik.MSG.ECODER.ordinal(), DTYPE.HEARTBEAT.ordinal(), 1));
							}
						}
						busBusy = 0;
					}
					if (ProductRef.isActRunning) {
						sendMessageToActivity(Message.obtain(null, evvavik.MSG.ECODER.ordinal(), type, rec_data));
					}
					rec_length = 0;
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// stop is called only on an initialized recorder, but release and clearing the fields
			// always happen, so the next task allocates fresh ones.
			if (m_in_rec.getState() == AudioRecord.STATE_INITIALIZED)
				m_in_rec.stop();
			m_in_rec.release();
			m_in_rec = null;
			m_in_bytes = null;
		}
	}

}
