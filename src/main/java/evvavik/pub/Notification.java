/*
 * Builds the five-slot notification list shown by a ListActivity and handles what the user does on
 * each row. initData reads the stored slot names from the "data" preferences, mirrors them into
 * SharedPrefsUtil and installs a fresh ListAdapter. getView then binds each row with rename on
 * long press, a pairing dialog on tap, a per-slot on/off checkbox and a swipe-to-delete button.
 * Deleting calls initData again, so the adapter is rebuilt from preferences rather than edited in
 * place. The static sets collection is shared by every row's MyOnSlipStatusListener and tracks the
 * swiped-open row so only one stays open.
 */
package evvavik.pub;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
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

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import evvavik.com.cloud.ConnectServerN;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.NameDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.listview.SwipeListLayout;
import evvavik.momisure.PushPair;
import evvavik.ou21010518.SharedPrefsUtil;

public class Notification {

	static SharedPreferences sharedPreferences;
	public static ListAdapter userIdAdpter;
	/**
	 * Rows whose swipe layout is currently open; MyOnSlipStatusListener keeps this to at most one
	 * entry.
	 */
	private static Set<SwipeListLayout> sets = new HashSet();

	public static void initData(ListActivity activity) {
		sharedPreferences = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
		Vector<NameDataBase> tmpData = new Vector<NameDataBase>();
		// Slot i's name is read under "NOTIFI_NAME" + i + userId and copied, null or not, into the
		// SharedPrefsUtil key notifi_names[i] + userId, which getView later tests to decide
		// whether a row is usable.
		for (int i = 0; i < 5; i++) {
			String idstr = sharedPreferences.getString("NOTIFI_NAME" + i + ProductRef.userId, null);
			SharedPrefsUtil.putValue(activity, SharedPrefsUtil.notifi_names[i] + ProductRef.userId, idstr);
			// Only slot 0 is normalised: a missing or empty name becomes "" both in the mirror and
			// in the row, so the first row always shows; slots 1 to 4 keep null when nothing is
			// stored.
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
		// A new adapter is built on every call, so row state always comes from preferences, never
		// from an earlier adapter.
		userIdAdpter = new ListAdapter(activity, tmpData);
		activity.setListAdapter(userIdAdpter);
	}

	/**
	 * Binds one row per NameDataBase entry; a row's position is also its slot index into
	 * notifi_names and notifi_select.
	 */
	static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<NameDataBase> data;
		private ListActivity activity;
		int cpostion = 0;

		public ListAdapter(Context context, Vector<NameDataBase> data) {
			this.mInflater = LayoutInflater.from(context);
			this.data = data;
			// The context must be a ListActivity, otherwise this cast throws ClassCastException.
			this.activity = (ListActivity) context;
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
			sharedPreferences = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
			NameDataBase nameData = data.get(position);
			final int location = position;
			RelativeLayout.LayoutParams params;
			// Rows are recycled: inflation and icon sizing run once per view and the ViewHolder in
			// the tag is reused, so the code below must reset anything an earlier position left
			// behind.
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

			holder.userCheckBox.setVisibility(View.VISIBLE);
			// The checkbox id carries the slot index so the one shared myOnCheckedChangeListener
			// can tell which slot changed.
			holder.userCheckBox.setId(position);

			holder.idTextView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Renaming is offered only when the mirrored name for this slot is non-null;
					// initData always stores "" for slot 0, so the first row can always be
					// renamed. The new name goes straight to preferences and refashScreen is
					// raised, but this adapter is not rebuilt here. The long press is consumed,
					// so the release does not also tap the row (the pairing dialog).
					if (
							SharedPrefsUtil.getValue(activity,
									SharedPrefsUtil.notifi_names[position] + ProductRef.userId, null) != null
					) {
						MyDialog.setContext(activity);
						MyDialog.changeName();
						MyDialog.editText.setText(sharedPreferences.getString("NOTIFI_NAME" + location + ProductRef.userId, null));
						MyDialog.btnOK.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								sharedPreferences.edit().putString("NOTIFI_NAME" + location + ProductRef.userId, MyDialog.editText.getText().toString()).apply();
								ProductRef.refashScreen = true;
								MyDialog.cancel();
							}
						});
					}
					return true;
				}
			});


			holder.idTextView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Records the tapped slot in ProductRef.pos before the six-digit entry dialog
					// opens; on OK the pairing task runs on the thread pool and the dialog is
					// closed.
					ProductRef.pos = position;

					MyDialog.setContext(activity);
					MyDialog.enterSixPen();
					MyDialog.btnOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							new NetworkConnect().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							MyDialog.cancel();
						}
					});
				}
			});


			holder.userCheckBox.setOnCheckedChangeListener(myOnCheckedChangeListener);
			// Even and odd rows alternate backgrounds, e.g. positions 0, 2 and 4 get history_bg1.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}
			holder.idTextView.setTextColor(Color.BLACK);
			holder.userIcon.setAlpha(255);
			holder.userCheckBox.setEnabled(true);
			holder.userCheckBox.setClickable(true);
			holder.userIcon.setImageResource(R.drawable.icon_notify_connect);

			// Checked state comes from notifi_select[position] + userId and defaults to false for
			// a slot that was never toggled.
			holder.userCheckBox.setChecked(SharedPrefsUtil.getValue(activity, SharedPrefsUtil.notifi_select[position] + ProductRef.userId, false));
			Log.d("MAT SIX", "getView: " + SharedPrefsUtil.notifi_select[position] + ProductRef.userId);
			final ViewHolder rowHolder = holder;
			// A slot whose mirrored name is null or empty gets a checkbox that cannot be clicked.
			if (SharedPrefsUtil.getValue(activity, SharedPrefsUtil.notifi_names[position] + ProductRef.userId, null) == null)
				holder.userCheckBox.setClickable(false);
			else if (SharedPrefsUtil.getValue(activity, SharedPrefsUtil.notifi_names[position] + ProductRef.userId, null).length() == 0)
				holder.userCheckBox.setClickable(false);

			final SwipeListLayout sll_main = (SwipeListLayout) convertView.findViewById(R.id.sll_main);
			TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

			sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main));
			tv_delete.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deleting closes the swipe, clears this slot's stored name and
							// selection, resets the checkbox from the cleared selection, then
							// rebuilds the adapter through initData so the mirror and the rows
							// match preferences again.
							sll_main.setStatus(SwipeListLayout.Status.Close, true);
							sharedPreferences.edit().putString("NOTIFI_NAME" + location + ProductRef.userId, null).apply();
							SharedPrefsUtil.putValue(activity, SharedPrefsUtil.notifi_select[location] + ProductRef.userId, null);
							rowHolder.userCheckBox.setChecked(
									SharedPrefsUtil.getValue(activity, SharedPrefsUtil.notifi_select[position] + ProductRef.userId, false));
							Notification.initData(activity);
						}
					});

			return convertView;
		}

		// switch on/off
		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int position = buttonView.getId();
				SharedPrefsUtil.putValue(activity, SharedPrefsUtil.notifi_select[position] + ProductRef.userId, isChecked);

			}
		};

		/**
		 * Pairs with the server using the number typed into MyDialog.editText; results are kept in
		 * SharedPrefsUtil static fields, not in the task result.
		 */
		private class NetworkConnect extends AsyncTask<String, Integer, Bitmap> {

			@Override
			protected Bitmap doInBackground(String... params) {
				PushPair.Source source;
				PushPair push;
				// When no matching source is found, the task ends with nothing stored.
				if ((source = ConnectServerN.getConnentDevics(MyDialog.editText.getText().toString())) == null)
					return null;

				SharedPrefsUtil.sourceName = source.getName();

				Log.d("rob", "setConnectDevices");
				push = ConnectServerN.setConnectDevice(MyDialog.editText.getText().toString(), SharedPrefsUtil.device, SharedPrefsUtil.model);
				// Only a non-null pairing reply stores the ID and secret, sets WATEREBACK and names
				// the tapped slot (ProductRef.pos) after the other side; the task returns null on
				// every path.
				if (push != null) {
					SharedPrefsUtil.ID = push.getId();
					SharedPrefsUtil.secret = push.getSecret();
					SharedPrefsUtil.WATEREBACK = true;
					sharedPreferences.edit().putString("NOTIFI_NAME" + ProductRef.pos + ProductRef.userId, SharedPrefsUtil.sourceName).apply();
					ProductRef.refashScreen = true;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
			}

		}
	}

	/**
	 * Opening a row closes and forgets every other open row before recording this one; any other
	 * status removes this row from the set.
	 */
	static class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
		private SwipeListLayout slipListLayout;

		public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
			this.slipListLayout = slipListLayout;
		}

		@Override
		public void onStatusChanged(SwipeListLayout.Status status) {
			if (status == SwipeListLayout.Status.Open) {
				//若有其他的item的状态为Open，则Close，然后移除
				if (sets.size() > 0) {
					for (SwipeListLayout s : sets) {
						s.setStatus(SwipeListLayout.Status.Close, true);
						sets.remove(s);
					}
				}
				sets.add(slipListLayout);
			} else {
				if (sets.contains(slipListLayout))
					sets.remove(slipListLayout);
			}
		}

		@Override
		public void onStartCloseAnimation() {
		}

		@Override
		public void onStartOpenAnimation() {
		}
	}

}
