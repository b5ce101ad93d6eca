/*
 * Builds a list screen of five WeChat contact names where the user ticks which ones are selected.
 * initData copies each name from the "WECHAT" preferences into per-user keys through
 * SharedPrefsUtil, puts "EvvaVik" in slot 0 when it is empty, and then installs a ListAdapter on
 * the activity. The adapter reads those per-user keys again on every getView to set up each
 * checkbox. Its shared listener writes the checked state back, keyed by the checkbox id, which
 * getView sets to the row position.
 */
package evvavik.pub;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

public class WECHAT {
    /**
     * Static so other code can reach the adapter once initData has run. It stays null until then.
     */
    public static ListAdapter userIdAdpter;
    /**
     * Opened by initData and read for the keys WECHAT_NAME0 to WECHAT_NAME4.
     */
    static SharedPreferences sharedPreferences;

    public static void initData(ListActivity activity) {
        sharedPreferences = activity.getSharedPreferences("WECHAT", activity.MODE_PRIVATE);

        //Fill User Data List
        Vector<NameDataBase> userDataBasesList = new Vector<NameDataBase>();

        // There are always five slots, so SharedPrefsUtil.wechat_names and wechat_select must each
        // have at least five entries.
        for (int i = 0; i < 5; i++) {
            String name = sharedPreferences.getString("WECHAT_NAME" + i, null);
            // The raw value is passed on as is, including null or empty, unless slot 0 replaces it
            // below.
            SharedPrefsUtil.putValue(activity, SharedPrefsUtil.wechat_names[i]+ ProductRef.userId, name);
            if (name != null) {
                // Slot 0 always ends up with a name, because null or empty becomes "EvvaVik". Other
                // slots keep null or empty, and getView makes their checkboxes unclickable.
                if (name.length() == 0 && i == 0) {
                    SharedPrefsUtil.putValue(activity, SharedPrefsUtil.wechat_names[0]+ ProductRef.userId, "EvvaVik");
                    name = "EvvaVik";
                }
            } else {
                if (i == 0) {
                    SharedPrefsUtil.putValue(activity, SharedPrefsUtil.wechat_names[0]+ ProductRef.userId, "EvvaVik");
                    name = "EvvaVik";
                }
            }

            // Every slot gets a row even when its name is null, so the list always shows five
            // rows.
            userDataBasesList.add(new NameDataBase(name, ""));
        }

        userIdAdpter = new ListAdapter(activity, userDataBasesList);
        activity.setListAdapter(userIdAdpter);
    }

    /**
     * Row adapter over the Vector built in initData. The context must be an Activity, because the
     * constructor casts it.
     */
    static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Vector<NameDataBase> data;
        private Activity activity;
        int cpostion = 0;

        public ListAdapter(Context context, Vector<NameDataBase> d) {
            mInflater = LayoutInflater.from(context);
            data = d;
            activity = (Activity) context;
        }

        public int getCount() {
            return data.size();

        }

        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * Holds a row's views and its two alternating backgrounds, so a reused row skips
         * findViewById and resource loading.
         */
        private class ViewHolder {
            TextView idTextView;
            TextView nameEditText;

            CheckBox userCheckBox;

            Drawable dr1, dr2;
            RelativeLayout background;
            ImageView userIcon;

        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            final NameDataBase nameData = data.get(position);
            ViewHolder holder;
            // Only newly inflated rows set text sizes, the icon size and the drawables. Recycled
            // rows reuse the holder kept in the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sms_item, null);
                holder = new ViewHolder();
                holder.idTextView = (TextView) convertView.findViewById(R.id.textViewID);
                holder.nameEditText = (TextView) convertView.findViewById(R.id.editTextName);
                holder.userCheckBox = (CheckBox) convertView.findViewById(R.id.radioButtonUser);
                holder.userIcon = (ImageView) convertView.findViewById(R.id.imageViewTitle);

                holder.background = (RelativeLayout) convertView.findViewById(R.id.itemList);

                Resources resources = parent.getResources();

                holder.dr1 = resources.getDrawable(R.drawable.history_bg1);
                holder.dr2 = resources.getDrawable(R.drawable.history_bg2);

                // The icon takes its width from ProductRef.userImg[0] and its height from
                // userImg[1].
                RelativeLayout.LayoutParams imgLP = new RelativeLayout.LayoutParams(ProductRef.userImg[0], ProductRef.userImg[1]);
                holder.userIcon.setLayoutParams(imgLP);

                convertView.setTag(holder);

                // change text size
                holder.idTextView.setTextSize(ProductRef.listTeatSize);
                holder.nameEditText.setTextSize(ProductRef.litTitleSize);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // idTextView shows the name and nameEditText shows the data string, which initData
            // always sets to empty.
            holder.idTextView.setText(nameData.getName());
            holder.nameEditText.setText(nameData.getData());
            // The checkbox id is replaced by the row position, so the shared listener can tell
            // which slot changed.
            holder.userCheckBox.setId(position);
            // The listener is attached before setChecked below, so restoring the saved state can
            // fire it, and it then writes the same value back.
            holder.userCheckBox.setOnCheckedChangeListener(myOnCheckedChangeListener);

            // Even rows use the first background and odd rows use the second.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }

            holder.idTextView.setTextColor(Color.BLACK);

            holder.userIcon.setAlpha(255);

            holder.userCheckBox.setEnabled(true);
            holder.userCheckBox.setClickable(true);

            holder.userIcon.setImageResource(R.drawable.wechat);
            holder.userCheckBox.setChecked(SharedPrefsUtil.getValue(activity, SharedPrefsUtil.wechat_select[position]+ ProductRef.userId, false));

            // A slot whose per-user name is null or empty gets an unclickable checkbox.
            if (SharedPrefsUtil.getValue(activity, SharedPrefsUtil.wechat_names[position]+ ProductRef.userId, null) == null)
                holder.userCheckBox.setClickable(false);
            else if (SharedPrefsUtil.getValue(activity, SharedPrefsUtil.wechat_names[position]+ ProductRef.userId, null).length() == 0)
                holder.userCheckBox.setClickable(false);

            return convertView;
        }

        /**
         * One listener serves every row. It stores the new state under wechat_select[id] plus the
         * user id, where id is the row position set in getView.
         */
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPrefsUtil.putValue(activity, SharedPrefsUtil.wechat_select[buttonView.getId()]+ ProductRef.userId, isChecked);
            }
        };
    }
}
