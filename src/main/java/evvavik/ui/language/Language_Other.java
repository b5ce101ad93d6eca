/*
 * Builds the list of downloadable extra languages from parallel lists in ProductRef (names, codes,
 * links and modes), one OtherLangItem per index. initData resets the selection, pre-selects the
 * row whose name matches the saved other-language name, and installs ListAdapter as
 * ProductRef.resultDataAdpter. When a radio button is checked, the listener saves that row index
 * and publishes the chosen item in seclect. temp is static and shared by initData, the adapter and
 * the listener.
 */
package evvavik.ui.language;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.bbt_evvavik.methods.CheckLanguage;
import com.evvavik.bbt_evvavik.methods.LanguageCountry;
import com.evvavik.dev.R;

import java.io.File;
import java.util.Map;
import java.util.Vector;

import evvavik.PID;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class Language_Other {
	/**
	 * The item the user last picked; null after initData until a row is checked.
	 */
	public static OtherLangItem seclect;

	/**
	 * Selected row index; -1 when no item matches the saved name.
	 */
	static int temp = -1;
	public static String other_lang;
	public static int seclectPos;

	public static void initData(ListActivity activty) {
		// name_Text, code, arr_linkText and mode are read at the same index, so each must be at
		// least this long.
		int size = ProductRef.name_Text.size();
		ProductRef.cur_activity = activty;
		Vector<OtherLangItem> listdata = new Vector<OtherLangItem>();
		temp = -1;
		seclect = null;
		// Saved name for the slot chosen by select_other_language, defaulting to "Others".
		other_lang = SharedPrefsUtil
				.getValue(ProductRef.cur_activity,
						"other_language_name"
								+ (ProductRef.select_other_language),
						"Others");
		for (int i = 0; i < size; i++) {
			OtherLangItem lange_name = new OtherLangItem();
			lange_name.setLanguage(ProductRef.name_Text.get(i));
			lange_name.setCountry(ProductRef.code.get(i));
			lange_name.setUrl(ProductRef.arr_linkText.get(i));
			// Each mode entry must be a decimal integer, or parseInt throws NumberFormatException
			// here.
			lange_name.setLangType(Integer.parseInt(ProductRef.mode.get(i)));
			// When names repeat, the last matching index wins.
			if (other_lang.equals(lange_name.getLanguage())) {
				temp = i;
			}
			// The index doubles as the flag file name: item 3 loads rawFileDir/3.png.
			lange_name.setFlagId(i);
			listdata.add(lange_name);
		}
		// Kept in ProductRef so the check listener can fetch the chosen OtherLangItem by position.
		ProductRef.resultDataAdpter = new ListAdapter(activty, listdata);
		activty.setListAdapter(ProductRef.resultDataAdpter);
	}

	static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<OtherLangItem> data;

		public static Map<Integer, Boolean> isSelected;
		int pre_lang = 0;
		int cpostion = 0;
		Activity activity;

		public ListAdapter(Context context, Vector<OtherLangItem> listData) {
			mInflater = LayoutInflater.from(context);

			data = listData;
			activity = (Activity) context;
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

		public int getLanguageSet() {
			return temp;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			OtherLangItem item = data.get(position);

			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.other_lang_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.languageRadioButton = (RadioButton) convertView
						.findViewById(R.id.radioButtonLanguage);
				holder.languageTextView = (TextView) convertView
						.findViewById(R.id.textViewLanguage);
				holder.downloadImageButton = (ImageView) convertView
						.findViewById(R.id.imageView2);
				convertView.setTag(holder);
				holder.languageTextView.setTextSize(ProductRef.listTeatSize);
				holder.countryTextView = (TextView) convertView
						.findViewById(R.id.textViewCountry);
				holder.flagImageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.background = (RelativeLayout) convertView
						.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(
						R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(
						R.drawable.history_bg2);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Alternates backgrounds: even rows get dr1 and odd rows dr2, so row 3 uses dr2.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}

			holder.languageTextView.setText(item.getLanguage());
			holder.countryTextView.setText(item.getCountry());
			File flagfile = new File(ProductRef.rawFileDir + "/"
					+ item.getFlagId() + ".png");
			// The flag is set only when the file exists and CheckLanguage reports Others; any
			// other result leaves the image view as it was.
			if (flagfile.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(flagfile.getAbsolutePath());
				LanguageCountry language_countty = CheckLanguage.INSTANCE
						.check();
				switch (language_countty) {
				case Others:
					holder.flagImageView.setImageBitmap(bm);
					break;
				default:
					break;
				}

			}

			holder.languageTextView.setTextColor(Color.BLUE);
			// The id equals the position; the listener uses it as the index and to find the
			// earlier selection.
			holder.languageRadioButton.setId(position);
			holder.languageRadioButton.setId(position);
			holder.languageRadioButton
					.setOnCheckedChangeListener(muOnCheckedChangeListener);
			holder.languageRadioButton.setVisibility(View.VISIBLE);
			holder.languageTextView.setVisibility(View.VISIBLE);
			holder.languageRadioButton.setFocusable(false);

			holder.languageRadioButton.setClickable(true);
			holder.languageRadioButton.setFocusable(true);

			holder.downloadImageButton.setVisibility(View.INVISIBLE);
			holder.languageRadioButton.setVisibility(View.VISIBLE);


			// Applied on every bind because views are recycled; the listener's temp check stops
			// this from saving again.
			if (position == temp) {
				pre_lang = temp;
				holder.languageRadioButton.setChecked(true);
			} else {
				holder.languageRadioButton.setChecked(false);
			}
			return convertView;
		}

		private class ViewHolder {
			RelativeLayout background;
			RadioButton languageRadioButton;
			TextView languageTextView, countryTextView;
			ImageView flagImageView, downloadImageButton;
			Drawable dr1, dr2;
		}

		/**
		 * Same flow as the built-in list, except that non-hospital products save under
		 * "other_language" plus the user id, and the chosen item is fetched from resultDataAdpter
		 * into seclect.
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
						if (temp_p != null) {
							temp_p.setChecked(false);
						}
						temp = buttonView.getId();
						switch (PID.values()[ProductRef.select_type]) {
						case HOSPITAL:
							SharedPrefsUtil.putValue(ProductRef.cur_activity,
									"hospital_language", temp);
							break;
						default:
							SharedPrefsUtil.putValue(
									ProductRef.cur_activity,
									"other_language" 
											+ ProductRef.userId,
									temp);
							break;
						}



						seclect = (OtherLangItem) ProductRef.resultDataAdpter
								.getItem(buttonView.getId());


					}
				}
			}

		};

	}

}
