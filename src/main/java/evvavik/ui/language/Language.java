/*
 * Builds the language chooser list: the built-in language names from resources plus one user-named
 * "other" slot, shown through ListAdapter. initData fills the rows and installs the adapter.
 * The first time row 0 is drawn, getView starts a server scan on a worker thread. Each
 * row's look depends on its LANGUAGE entry, on saved download dates and on saved names. The chosen
 * row index is kept in temp and saved under a hospital-wide or per-user key. The activity, the
 * preferences handle and the change flag are static and shared by every adapter instance.
 */
package evvavik.ui.language;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import evvavik.LANGUAGE;
import evvavik.PID;
import evvavik.com.cloud.ConnectServer;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class Language {

	/**
	 * Number of user-named extra language slots; it sizes other_lang and bounds the loops in
	 * initData.
	 */
	public static int other_lang_length = 1;
	/**
	 * Count of built-in names copied from R.array.CONTRTY_NAME; getView treats positions below
	 * this value as built-in rows.
	 */
	public static int tatal_lang = 5;
	static String other_lang[] = new String[other_lang_length];
	/**
	 * Keys in the "data" preferences that hold each language's saved download date, indexed by row
	 * position.
	 */
	public static String[] LANGE = { "ENGLISH", "CHINESE", "ES", "DE", "FR" };
	/**
	 * Passed whole to the server scan the first time row 0 is drawn.
	 */
	public static String[] lange = { "english", "chinese", "es", "de", "fr" };
	/**
	 * Set by initData; getView and the check listener read preferences and call languageSpeaker
	 * through it, so initData must run before any row is drawn.
	 */
	static ListActivity cur_activity;

	public static ListAdapter lanAdpter;

	static SharedPreferences sharedPreferences;
	static boolean isChangeLang;

	/**
	 * CONTRTY_NAME must hold at least tatal_lang entries, or the first arraycopy throws.
	 */
	public static void initData(ListActivity activity) {
		String[] def_lang_name = activity.getResources().getStringArray(
				R.array.CONTRTY_NAME);
		// With the current sizes the array has 5 + 1 + 1 = 7 slots: 0-4 come from resources and 5
		// from other_lang, while slot 6 is filled by neither copy and stays null.
		String[] lange_name = new String[tatal_lang + other_lang.length + 1];
		System.arraycopy(def_lang_name, 0, lange_name, 0, tatal_lang);
		cur_activity = activity;
		Vector<String> listdata = new Vector<String>();
		// Full builds read each extra slot's saved name from "other_language_name0" and so on,
		// defaulting to "Others"; lite builds always show "Others".
		if (!ProductRef.isLiteVersion) {

			for (int i = 0; i < other_lang_length; i++) {
				other_lang[i] = SharedPrefsUtil.getValue(
						cur_activity,
						"other_language_name"
								+ (i), "Others");
			}
		} else {
			for (int i = 0; i < other_lang_length; i++) {
				other_lang[i] = "Others";
			}
		}
		System.arraycopy(other_lang, 0, lange_name, tatal_lang,
				other_lang_length);
		for (int i = 0; i < lange_name.length; i++) {
			listdata.add(lange_name[i]);
		}
		// The constructor reads the saved selection into temp before the list is attached.
		lanAdpter = new ListAdapter(activity, listdata);
		activity.setListAdapter(lanAdpter);
	}

	/**
	 * Runs ConnectServer.scanLang on a worker thread with the first array argument; the Bitmap
	 * result is always null.
	 */
	public static class update extends
			AsyncTask<String[], Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String[]... params) {
			chickDate(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (lanAdpter != null) {
				lanAdpter.notifyDataSetChanged();
			}
		}
	}

	private static void chickDate(String[] lange) {
		ConnectServer.scanLang(lange);
	}

	static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<String> data;
		/**
		 * Selected row index; saved on each new check and compared with each position in getView.
		 */
		int temp = -1;
		public static Map<Integer, Boolean> isSelected;
		int pre_lang = 0;
		int cpostion = 0;
		boolean scanStarted = false;
		Activity activity;

		public ListAdapter(Context context, Vector<String> listData) {
			mInflater = LayoutInflater.from(context);

			data = listData;
			activity = (Activity) context;
			// This first read is always overwritten by the switch below, which picks the key from
			// select_type rather than hospitalMode.
			if (ProductRef.hospitalMode) {
				temp = SharedPrefsUtil.getValue(
						context, "hospital_language", 0);
			} else {
				temp = SharedPrefsUtil.getValue(
						context, "language"
								+ ProductRef.userId, 0);
			}
			// HOSPITAL products share one "hospital_language" key; all others use "language" plus
			// the user id, and both default to row 0.
			switch (PID.values()[ProductRef.select_type]) {
			case HOSPITAL:
				temp = SharedPrefsUtil.getValue(
						context, "hospital_language", 0);
				break;
			default:
				temp = SharedPrefsUtil.getValue(
						context, "language"
								+ ProductRef.userId, 0);
				break;
			}
			pre_lang = temp;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the saved selection read in the constructor until the user checks a different
		 * row.
		 */
		public int getLanguageSet() {
			return temp;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The scan starts once, without holding this call; the list redraws when it ends.
			if (position == 0 && !scanStarted) {
				scanStarted = true;
				new update().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, lange);
			}

			String item = data.get(position);

			ViewHolder holder;
			// Views are recycled, so text, id, listener and check state are applied again on every
			// call after this block.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lang_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.languageRadioButton = (RadioButton) convertView
						.findViewById(R.id.radioButtonLanguage);
				holder.languageTextView = (TextView) convertView
						.findViewById(R.id.textViewLanguage);
				holder.voiceImageButton = (ImageButton) convertView
						.findViewById(R.id.imageButtonVoice);
				holder.downloadImg = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);
				holder.languageTextView.setTextSize(ProductRef.listTeatSize);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.languageTextView.setText(item);
			holder.languageTextView.setTextColor(Color.BLUE);
			// The button id equals its row position; the check listener reads it back as the
			// chosen index and finds the previously checked button with findViewById(temp).
			holder.languageRadioButton.setId(position);
			holder.languageRadioButton
					.setOnCheckedChangeListener(muOnCheckedChangeListener);

			// Keyed by this row's position, so each row reads its own entry; a row with no saved
			// name gets "Others".
			String other_language = SharedPrefsUtil.getValue(cur_activity,
					"other_language_name" + (position), "Others");
			switch (LANGUAGE.values()[position]) {
			case ENIGISH:
				sharedPreferences = cur_activity.getSharedPreferences("data", Context.MODE_PRIVATE);
				holder.languageRadioButton.setVisibility(View.VISIBLE);
				holder.voiceImageButton.setVisibility(View.INVISIBLE);
				holder.languageTextView.setVisibility(View.VISIBLE);
				holder.languageRadioButton.setClickable(true);
				holder.languageRadioButton.setEnabled(true);
				// An update is flagged when the saved date differs from download_date[position]
				// and that date is not null; a language never saved reads "new download", so any
				// non-null download date marks it.
				isChangeLang = !(sharedPreferences.getString(LANGE[position],
						"new download")
						.equals(SharedPrefsUtil.download_date[position]))
						&& !(SharedPrefsUtil.download_date[position] == null);

				// With an update pending, the update icon shows and the radio button loses
				// focusability.
				if (isChangeLang) {
					holder.downloadImg.setVisibility(View.VISIBLE);
					holder.languageRadioButton.setFocusable(false);
				} else {
					holder.downloadImg.setVisibility(View.INVISIBLE);
					holder.languageRadioButton.setFocusable(true);
				}
				holder.downloadImg.setImageResource(R.drawable.update_lang);
				break;
			case SPEAKER:
				holder.downloadImg.setVisibility(View.INVISIBLE);
				holder.languageRadioButton.setVisibility(View.INVISIBLE);
				holder.voiceImageButton.setVisibility(View.VISIBLE);
				holder.languageTextView.setVisibility(View.INVISIBLE);
				// This row has no radio button; its image button toggles voice output instead.
				holder.voiceImageButton.setOnClickListener(myOnClickListener);
				if (ProductRef.voiceStatus) {
					holder.voiceImageButton
							.setBackgroundResource(R.drawable.view_voice_on);
				} else {
					holder.voiceImageButton
							.setBackgroundResource(R.drawable.view_voice_off);
				}
				break;
			// The four built-in languages fall through to one shared block.
			case FRANCE:

			case DEUTSCH:

			case SPANISH:

			case CHINESE:
				// For positions below tatal_lang this block ends in break; at tatal_lang or above,
				// control falls through into the OTHER case.
				if (tatal_lang > position) {
					holder.downloadImg.setVisibility(View.INVISIBLE);
					holder.languageRadioButton.setVisibility(View.VISIBLE);
					holder.languageTextView.setVisibility(View.VISIBLE);
					holder.voiceImageButton.setVisibility(View.INVISIBLE);
					// A row whose saved name is still "Others" is disabled and shows the download
					// icon instead of being selectable.
					if (other_language.equals("Others")) {
						holder.languageRadioButton.setFocusable(false);
						holder.languageRadioButton.setClickable(false);
						holder.languageRadioButton.setEnabled(false);
						holder.downloadImg.setVisibility(View.VISIBLE);
					} else {
						holder.languageRadioButton.setClickable(true);
						holder.languageRadioButton.setEnabled(true);
						sharedPreferences = cur_activity.getSharedPreferences(
								"data", Context.MODE_PRIVATE);
						System.out.println(LANGE[position] + " "
								+ lange[position] + "  "
								+ sharedPreferences.getString(LANGE[position],
										"new download")
								+ "--------------------"
								+ SharedPrefsUtil.download_date[position]);
						isChangeLang = !(sharedPreferences.getString(
								LANGE[position], "new download")
								.equals(SharedPrefsUtil.download_date[position]))
								&& !(SharedPrefsUtil.download_date[position] == null);

						if (isChangeLang) {
							holder.downloadImg.setVisibility(View.VISIBLE);
							holder.languageRadioButton.setFocusable(false);
						} else {
							holder.downloadImg.setVisibility(View.INVISIBLE);
							holder.languageRadioButton.setFocusable(true);
						}
						holder.downloadImg.setImageResource(R.drawable.update_lang);
					}
					break;
				}
			// The radio button stays disabled until a custom name is saved, and the label shows
			// that name in place of the list text.
			case OTHER:
				holder.downloadImg.setVisibility(View.VISIBLE);
				holder.languageRadioButton.setVisibility(View.VISIBLE);
				holder.voiceImageButton.setVisibility(View.INVISIBLE);
				holder.languageTextView.setVisibility(View.VISIBLE);
				holder.languageRadioButton.setFocusable(false);

				if (other_language.equals("Others")) {
					holder.languageRadioButton.setClickable(false);
					holder.languageRadioButton.setEnabled(false);
				} else {
					holder.languageRadioButton.setFocusable(false);
					holder.languageRadioButton.setClickable(true);
					holder.languageRadioButton.setEnabled(true);
				}

				holder.languageTextView.setText(other_language);
				break;
			default:
				break;
			}
			// Set on every bind because views are recycled; the listener is already attached, so
			// setChecked(true) calls it, but temp equals the id and nothing is saved again.
			if (position == temp) {
				pre_lang = temp;
				holder.languageRadioButton.setChecked(true);
			} else {
				holder.languageRadioButton.setChecked(false);
			}
			return convertView;
		}

		/**
		 * Flips the global voice flag, swaps the icon on the pressed view and saves the flag under
		 * "voice_status" plus the user id.
		 */
		View.OnClickListener myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductRef.voiceStatus = !ProductRef.voiceStatus;
				if (ProductRef.voiceStatus) {
					v.setBackgroundResource(R.drawable.view_voice_on);
				} else {
					v.setBackgroundResource(R.drawable.view_voice_off);
				}
				SharedPrefsUtil.putValue(activity,
						"voice_status" + ProductRef.userId,
						ProductRef.voiceStatus);
			}
		};

		private class ViewHolder {
			RadioButton languageRadioButton;
			ImageButton voiceImageButton;
			TextView languageTextView;
			ImageView downloadImg;
		}

		/**
		 * Acts only when a different row becomes checked: it unchecks the old button, records the
		 * new index, saves it under the same key the constructor read, then speaks the language if
		 * voice is on.
		 */
		CompoundButton.OnCheckedChangeListener muOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (temp != buttonView.getId()) {
						// 出现两个选择的时候
						RadioButton temp_p = (RadioButton) activity
								.findViewById(temp);
						// findViewById returns null when no view carries that id, for example
						// while temp is still -1.
						if (temp_p != null) {
							temp_p.setChecked(false);
						}
						temp = buttonView.getId();
						switch (PID.values()[ProductRef.select_type]) {
						case HOSPITAL:
							SharedPrefsUtil.putValue(activity,
									"hospital_language", temp);
							break;
						default:
							SharedPrefsUtil.putValue(activity, "language"
									+ ProductRef.userId, temp);
							break;
						}

						if (ProductRef.voiceStatus) {
							try {
								((EvvaVikActivity) cur_activity)
										.languageSpeaker(temp);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

		};
	}

}
