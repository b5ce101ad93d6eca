/*
 * Shows five name rows in a ListActivity, each with a check box, using names stored in the "LINE"
 * preferences file. initData copies each stored name into SharedPrefsUtil under line_names[i] plus
 * ProductRef.userId, putting "EvvaVik" in row 0 when that name is missing or empty, and then
 * installs the adapter. When binding rows, the adapter reads those copies back: a row whose copy
 * is null or empty gets an unclickable check box. Toggling a box saves its state under
 * line_select[position] plus the user id, so these keys are what link the two parts.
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

public class LINE {
    /**
     * Set by initData and null until initData has run.
     */
    public static ListAdapter userIdAdpter;
    static SharedPreferences sharedPreferences;

    public static void initData(ListActivity inActivity) {

        sharedPreferences = inActivity.getSharedPreferences("LINE", Context.MODE_PRIVATE);
        String nameString;
        Vector<NameDataBase> dataBases = new Vector<>();
        // The row count is fixed at five, so line_names and line_select need at least five entries
        // each.
        for (int i = 0; i < 5; i++) {
            nameString = sharedPreferences.getString("LINE_NAME" + i, null);
            // The raw value is copied first, null included. For row 0 it is then overwritten with
            // the default when missing or empty, while rows 1 to 4 keep null or empty.
            evvavik.ou21010518.SharedPrefsUtil.putValue(inActivity, evvavik.ou21010518.SharedPrefsUtil.line_names[i] + ProductRef.userId,
                    nameString);
            if (nameString != null) {
                if (nameString.length() == 0 && i == 0) {
                    nameString = "EvvaVik";
                    evvavik.ou21010518.SharedPrefsUtil.putValue(inActivity, evvavik.ou21010518.SharedPrefsUtil.line_names[0] + ProductRef.userId,
                            nameString);
                }
            } else {
                if (i == 0) {
                    nameString = "EvvaVik";
                    evvavik.ou21010518.SharedPrefsUtil.putValue(inActivity, evvavik.ou21010518.SharedPrefsUtil.line_names[0] + ProductRef.userId,
                            nameString);

                }
            }
            // Rows 1 to 4 with no stored name are added with a null name.
            dataBases.add(new NameDataBase(nameString, ""));
        }
        userIdAdpter = new ListAdapter(inActivity, dataBases);
        inActivity.setListAdapter(userIdAdpter);
    }

    // Adapter
    static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater; // InputInflater
        private Vector<NameDataBase> data;
        private Activity activity;
        int cpostion = 0;

        public ListAdapter(Context context, Vector<NameDataBase> name) {
            mInflater = LayoutInflater.from(context);
            data = name;
            // context must be an Activity; otherwise the cast throws ClassCastException.
            activity = (Activity) context;
        }

        @Override
        public int getCount() { // Array Size
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View inView, ViewGroup parent) {
            ViewHolder holder;
            NameDataBase Chat = data.get(position);
            // Views are inflated once and then reused. The holder caches the view lookups, both
            // background drawables and the icon size, which is read from ProductRef at inflation
            // time.
            if (inView == null) {
                inView = mInflater.inflate(R.layout.sms_item, null);
                holder = new ViewHolder();
                holder.idTextView = (TextView) inView.findViewById(R.id.textViewID);
                holder.nameEditText = (TextView) inView.findViewById(R.id.editTextName);
                holder.userCheckBox = (CheckBox) inView
                        .findViewById(R.id.radioButtonUser);
                holder.userIcon = (ImageView) inView.findViewById(R.id.imageViewTitle);
                holder.background = (RelativeLayout) inView.findViewById(R.id.itemList);
                holder.dr1 = parent.getResources().getDrawable(
                        R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(
                        R.drawable.history_bg2);

                RelativeLayout.LayoutParams RefWH2 = new RelativeLayout.LayoutParams(
                        ProductRef.userImg[0], ProductRef.userImg[1]);
                holder.userIcon.setLayoutParams(RefWH2);

                inView.setTag(holder);
                holder.idTextView.setTextSize(ProductRef.listTeatSize);
                holder.nameEditText.setTextSize(ProductRef.litTitleSize);

            } else {
                holder = (ViewHolder) inView.getTag();
            }
            // Everything from here runs on every bind, because a recycled view may still carry
            // another row's state.
            holder.idTextView.setText(Chat.getName());
            holder.nameEditText.setText(Chat.getData());

            // The checkbox id carries the row position for the listener
            holder.userCheckBox.setId(position);

            // The listener is set after setId and before setChecked. Binding a recycled view whose
            // box changes state therefore fires it with this row's id and stores the restored
            // value under this row's key.
            holder.userCheckBox
                    .setOnCheckedChangeListener(myOnCheckedChangeListener);
            // Alternates the backgrounds: even rows get dr1 and odd rows get dr2.
            if (position % 2 == 0)
                holder.background.setBackgroundDrawable(holder.dr1);
            else
                holder.background.setBackgroundDrawable(holder.dr2);
            holder.idTextView.setTextColor(Color.BLACK);
            holder.userIcon.setAlpha(255); // 0-255
            holder.userCheckBox.setEnabled(true);
            holder.userCheckBox.setClickable(true);
            holder.userIcon.setImageResource(R.drawable.line);
            holder.userCheckBox.setChecked(evvavik.ou21010518.SharedPrefsUtil.getValue(activity,
                    evvavik.ou21010518.SharedPrefsUtil.line_select[position] + ProductRef.userId, false));

            // Reads the copy that initData wrote. An unset or empty name makes the box
            // unclickable, but the box still shows its saved check state.
            if (evvavik.ou21010518.SharedPrefsUtil.getValue(activity, evvavik.ou21010518.SharedPrefsUtil.line_names[position]
                    + ProductRef.userId, null) == null) {
                holder.userCheckBox.setClickable(false);
            } else if (evvavik.ou21010518.SharedPrefsUtil.getValue(activity, evvavik.ou21010518.SharedPrefsUtil.line_names[position]
                    + ProductRef.userId, null).length() == 0) {
                holder.userCheckBox.setClickable(false);
            }

            return inView;
        }

        /**
         * Uses the view id as the row index, which relies on getView having set the id to the
         * position.
         */
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                evvavik.ou21010518.SharedPrefsUtil.putValue(activity, evvavik.ou21010518.SharedPrefsUtil.line_select[buttonView.getId()]
                        + ProductRef.userId, isChecked);

            }

        };

        // 位置暫存處理
        private class ViewHolder {
            RelativeLayout background;
            TextView idTextView;
            TextView nameEditText;
            CheckBox userCheckBox;
            ImageView userIcon;
            Drawable dr1;
            Drawable dr2;
        }
    }

}
