/*
 * Shows every stored user slot as a list row, each with its display name and a radio button, and
 * records which row is chosen. initData loads one display name for each slot up to the user count
 * and installs a shared static adapter on the activity. Checking a row's radio button saves its
 * position under the "userid" preference and updates ProductRef's current user id and name and
 * SharedPrefsUtil.CARDID.
 */
package evvavik.pub;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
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

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class UserId {

	 public  static ListAdapter userIdAdpter;

	public static void initData(ListActivity activity) { 
		Vector<String> data = new Vector<String>();
		for (int i = 0; i < User.getUserCount(activity); i++) {
			data.add(User.load(activity, i).getDisplayName());
		}
		userIdAdpter = new ListAdapter(activity,data) ;
		activity.setListAdapter(userIdAdpter );
	}

	public static class ListAdapter extends BaseAdapter {
		/**
		 * Holds the position of the selected row, which also serves as the view id of that row's
		 * radio button.
		 */
		private int isSelected = 0;
		private Activity activity;
		/**
		 * Remembers the last selection written to preferences, so getView writes "userid" only
		 * when the selection changes.
		 */
		private int pre_lang = 0;
		int cpostion = 0;

		private LayoutInflater mInflater;

		private Vector<String> data;

		public class ViewHolder {
			TextView idTextView;
			TextView nameEditText;
			RadioButton userCheckBox;
			RelativeLayout background;
			ImageView userIcon;
			Drawable dr1;
			Drawable dr2;
		}

		public ListAdapter(Context context, Vector<String> data) {

			mInflater = LayoutInflater.from(context);
			this.data = data;
			activity = (Activity) context;
		 	// Starts from the selection saved by earlier sessions or by User.setCurrentUser,
		 	// defaulting to row 0.
		 	isSelected = SharedPrefsUtil.getValue(context, "userid", 0);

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
		 * Runs for programmatic setChecked changes as well as taps, so clearBackScreenType runs on
		 * every change.
		 */
		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ProductRef.clearBackScreenType();
				if (isChecked ) {
					// radio buttons live in separate rows, so uncheck the previous one by hand
					if(isSelected!= buttonView.getId())
					{
						RadioButton checkBox= (RadioButton) (activity).findViewById(isSelected) ;
						if (checkBox != null) {
							checkBox.setChecked(false);
					}}
					isSelected = buttonView.getId();
					SharedPrefsUtil.putValue(activity, "userid", isSelected);
					ProductRef.userId = isSelected;
					User userInfo = User.load(activity,   ProductRef.userId);
					ProductRef.userName = userInfo.getDisplayName();
					if (userInfo.getUid() != null) {
						SharedPrefsUtil.CARDID = userInfo.getUid();
					}
				}
			}


		};
		/**
		 * Recycled rows keep their ViewHolder in the view tag, so the child lookups and drawables
		 * are created only once per row view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final String title = data.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.user_item, null);
				holder = new ViewHolder();

				holder.idTextView = (TextView) convertView.findViewById(R.id.textViewID);
				holder.nameEditText = (TextView) convertView.findViewById(R.id.editTextName);
				holder.userCheckBox = (RadioButton) convertView.findViewById(R.id.radioButtonUser);
				holder.userIcon = (ImageView) convertView.findViewById(R.id.imageViewTitle);
				holder.background = (RelativeLayout) convertView.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);


				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ProductRef.userImg[0], ProductRef.userImg[1]);
				holder.userIcon.setLayoutParams(params);

				holder.idTextView.setTextSize(ProductRef.listTeatSize);
				holder.nameEditText.setTextSize(ProductRef.listTeatSize);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.idTextView.setText((position + 1) + ".");
			holder.nameEditText.setText(title);
			// The button's id is set to the row position, which the listener uses both as the
			// selected slot and to find the previous button.
			holder.userCheckBox.setId(position);
			// The listener is attached before the checked state is set below, so binding the
			// selected row can fire it and reselect the same slot.
			holder.userCheckBox.setOnCheckedChangeListener(myOnCheckedChangeListener);
			holder.userIcon.setImageResource(R.drawable.title_user);
			holder.idTextView.setTextColor(Color.BLACK);
			holder.userIcon.setAlpha(0xff);
			holder.userCheckBox.setEnabled(true);

			if (position % 2 == 0) {//偶数
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {//奇数
				holder.background.setBackgroundDrawable(holder.dr2);
			}

			// The checked state is recomputed from isSelected on every bind, because a recycled
			// view may still carry another row's state.
			if (position == isSelected) {
				if(pre_lang !=  isSelected)
				{
					pre_lang =  isSelected;
					SharedPrefsUtil.putValue(activity, "userid", isSelected);
				}
				holder.userCheckBox.setChecked(true);
			} else {
				holder.userCheckBox.setChecked(false);
			}
			return convertView;
		}

	}

}
