/*
 * Shows the same five notification slots as a list whose only action is the per-slot on/off
 * checkbox. initData rebuilds the list from the "data" preferences, mirrors each name into
 * SharedPrefsUtil and hands a new ListAdapter to the activity. getView then reads those mirrored
 * names and selections back for each row. Taps and long presses get listeners that do nothing, and
 * there is no swipe or delete handling.
 */
package evvavik.pub;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.frame.NameDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class Notification_delect {

	static SharedPreferences sharedPreferences;
	public static ListAdapter userIdAdpter;

	public static void initData(ListActivity activity) {
		sharedPreferences = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
		Vector<NameDataBase> tmpData = new Vector<NameDataBase>();
		// Five fixed slots; the name for slot i is stored under "NOTIFI_NAME" + i + userId, and
		// whatever is read, including null, overwrites the notifi_names[i] mirror.
		for (int i = 0; i < 5; i++) {
			String idstr = sharedPreferences.getString("NOTIFI_NAME" + i + ProductRef.userId, null);
			SharedPrefsUtil.putValue(activity, SharedPrefsUtil.notifi_names[i] + ProductRef.userId, idstr);
			// Slot 0 alone becomes "" when it is absent or empty, so it shows as a blank row; e.g.
			// with nothing stored, slot 0 mirrors "" while slots 1 to 4 mirror null.
			if (idstr != null) {
				if (idstr.length() == 0 && i == 0) {
					SharedPrefsUtil.putValue(activity, SharedPrefsUtil.notifi_names[0] + ProductRef.userId, "");
					idstr = "";
				}
			} else if (i == 0) {
				SharedPrefsUtil.putValue(activity, SharedPrefsUtil.notifi_names[0] + ProductRef.userId, "");
				idstr = "";
			}
			tmpData.add(new NameDataBase(idstr, ""));
		}
		userIdAdpter = new ListAdapter(activity, tmpData);
		activity.setListAdapter(userIdAdpter);
	}

	static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<NameDataBase> data;
		private Activity activity;
		int cpostion = 0;

		public ListAdapter(Context context, Vector<NameDataBase> data) {
			this.mInflater = LayoutInflater.from(context);
			this.data = data;
			// Any Activity is accepted here; the context only has to be an Activity for this cast
			// to succeed.
			this.activity = (Activity) context;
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

		private class ViewHolder {
			TextView idTextView;
			CheckBox userCheckBox;
			ImageView userIcon;
			RelativeLayout background;
			Drawable dr1;
			Drawable dr2;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			NameDataBase nameData = data.get(position);
			RelativeLayout.LayoutParams params;
			// Layout inflation and icon sizing run only for a new view; a recycled view brings its
			// ViewHolder back through the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.notify_item, null);
				holder = new ViewHolder();

				holder.idTextView = (TextView) convertView.findViewById(R.id.textViewID);
				holder.userCheckBox = (CheckBox) convertView.findViewById(R.id.radioButtonUser);
				holder.userIcon = (ImageView) convertView.findViewById(R.id.imageViewTitle);
				holder.background = (RelativeLayout) convertView.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				params = new RelativeLayout.LayoutParams(ProductRef.userImg[0], ProductRef.userImg[1]);
				params.setMargins(10, 20, 0, 0);

				holder.userIcon.setLayoutParams(params);
				convertView.setTag(holder);
				holder.idTextView.setTextSize(ProductRef.listTeatSize);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.idTextView.setText(nameData.getName());

			// Stores the slot index as the checkbox id so myOnCheckedChangeListener knows which
			// slot to update.
			holder.userCheckBox.setId(position);

			// Long press and tap both get empty handlers; returning false leaves the long press
			// unconsumed.
			holder.idTextView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					return false;
				}
			});


			holder.idTextView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
				}
			});


			holder.userCheckBox.setOnCheckedChangeListener(myOnCheckedChangeListener);
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}
			holder.idTextView.setTextColor(Color.BLACK);
			holder.userIcon.setAlpha(255);
			holder.userCheckBox.setEnabled(true);
			holder.userIcon.setImageResource(R.drawable.icon_notify_connect);

			// Checkbox state and clickability come from the SharedPrefsUtil mirror: an unset
			// selection reads as false, and a null or empty name makes the box unclickable.
			holder.userCheckBox.setChecked(SharedPrefsUtil.getValue(activity, SharedPrefsUtil.notifi_select[position] + ProductRef.userId, false));

			if (SharedPrefsUtil.getValue(activity, SharedPrefsUtil.notifi_names[position] + ProductRef.userId, null) == null)
				holder.userCheckBox.setClickable(false);
			else if (SharedPrefsUtil.getValue(activity, SharedPrefsUtil.notifi_names[position] + ProductRef.userId, null).length() == 0)
				holder.userCheckBox.setClickable(false);
			else
				holder.userCheckBox.setClickable(true);

			return convertView;
		}

		// switch on/off
		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggling writes the new state under notifi_select[id] + userId, so the choice
				// persists to the next bind.
				int position = buttonView.getId();
				SharedPrefsUtil.putValue(activity, SharedPrefsUtil.notifi_select[position] + ProductRef.userId, isChecked);

			}
		};
	}
}
