/*
 * Shows a fixed set of per-user email slots in a list, each row with a name, an address and a
 * selection checkbox, all stored in shared preferences. initData reads every slot, writes defaults
 * into slot 0 when it is empty, and installs the adapter. Each row's checkbox writes its checked
 * state back to preferences. Every preference key is built as a slot prefix from SharedPrefsUtil
 * plus ProductRef.userId, so each user keeps separate slots.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evvavik.com.frame.NameDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class Email {
    /**
     * Assigned by initData and kept in a static field, so it refers to the adapter of the most
     * recently initialised list.
     */
    public static ListAdapter userIdAdpter;

    static class ListAdapter extends BaseAdapter {

        int cpostion = 0;
        private Activity activity;

        /**
         * The checkbox's view id is set to its row position in getView, and that id is used here
         * to pick the matching email_select key for the current user.
         */
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtil.putValue(activity, SharedPrefsUtil.email_select[buttonView.getId()] + ProductRef.userId, isChecked);
            }
        };
        private LayoutInflater mInflater;
        private Vector<NameDataBase> data;

        public ListAdapter(Context context, Vector<NameDataBase> data) {
            mInflater = LayoutInflater.from(context);
            this.data = data;
            activity = (Activity) context;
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
         * Row views are recycled, so every per-row property is set again on each call, including
         * text, checkbox id, background, colour and checked state.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            NameDataBase bean = data.get(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sms_item, null);
                holder = new ViewHolder();

                holder.idTextView = (TextView) convertView.findViewById(R.id.textViewID);
                holder.nameEditText = (TextView) convertView.findViewById(R.id.editTextName);
                holder.userCheckBox = (CheckBox) convertView.findViewById(R.id.radioButtonUser);
                holder.userIcon = (ImageView) convertView.findViewById(R.id.imageViewTitle);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.itemList);

                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

                RelativeLayout.LayoutParams res = new RelativeLayout.LayoutParams(ProductRef.userImg[0], ProductRef.userImg[1]);
                holder.userIcon.setLayoutParams(res);

                convertView.setTag(holder);

                holder.idTextView.setTextSize(ProductRef.listTeatSize);
                holder.nameEditText.setTextSize(ProductRef.litTitleSize);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.idTextView.setText(bean.getName());
            holder.nameEditText.setText(bean.getData());

            // Rows are given their id by position before the listener is attached, because the
            // listener relies on getId to find the slot.
            holder.userCheckBox.setId(position);
            holder.userCheckBox.setOnCheckedChangeListener(myOnCheckedChangeListener);

            // Even and odd rows alternate between the two background drawables.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }

            holder.idTextView.setTextColor(Color.BLACK);
            holder.userIcon.setAlpha(255);
            holder.userCheckBox.setEnabled(true);
            holder.userCheckBox.setClickable(true);

            holder.userIcon.setImageResource(R.drawable.view_list_email);

            // The listener is already attached at this point, so this setChecked call can trigger
            // it, which writes the stored value back unchanged.
            holder.userCheckBox.setChecked(SharedPrefsUtil.getValue(activity, SharedPrefsUtil.email_select[position] + ProductRef.userId, false));
            // A slot whose stored name is null or empty gets a checkbox that cannot be clicked.
            if (SharedPrefsUtil.getValue(activity, SharedPrefsUtil.email_names[position] + ProductRef.userId, null) == null) {
                holder.userCheckBox.setClickable(false);
            } else {
                if (SharedPrefsUtil.getValue(activity, SharedPrefsUtil.email_names[position] + ProductRef.userId, null).length() == 0) {
                    holder.userCheckBox.setClickable(false);
                }
            }

            return convertView;

        }

        private class ViewHolder {
            TextView idTextView;
            CheckBox userCheckBox;
            TextView nameEditText;

            RelativeLayout background;
            ImageView userIcon;
            Drawable dr1;
            Drawable dr2;
        }

    }

    /**
     * Loops over email_items.length and indexes email_names by the same counter, so email_names
     * must have at least as many entries as email_items.
     */
    public static void initData(ListActivity mListActivity) {
        Vector<NameDataBase> dataVctor = new Vector<NameDataBase>();

        for (int i = 0; i < SharedPrefsUtil.email_items.length; i++) {
            String insName = SharedPrefsUtil.getValue(mListActivity, SharedPrefsUtil.email_names[i] + ProductRef.userId, null);
            if (insName == null) {
                // Only slot 0 is given a default name, and that default is also saved. Other empty
                // slots keep a null name.
                if (i == 0) {
                    insName = ProductRef.defaultUser;
                    SharedPrefsUtil.putValue(mListActivity, SharedPrefsUtil.email_names[0] + ProductRef.userId, insName);
                }
            } else {
                if (insName.length() == 0 && i == 0) {
                    insName = ProductRef.defaultUser;
                    SharedPrefsUtil.putValue(mListActivity, SharedPrefsUtil.email_names[0] + ProductRef.userId, insName);
                }
            }

            String insEmail = SharedPrefsUtil.getValue(mListActivity, SharedPrefsUtil.email_items[i] + ProductRef.userId, null);
            // The email uses the same rule: only slot 0 receives ProductRef.defaultEmail, which is
            // then saved.
            if (insEmail == null) {
                if (i == 0) {
                    insEmail = ProductRef.defaultEmail;
                    SharedPrefsUtil.putValue(mListActivity, SharedPrefsUtil.email_items[0] + ProductRef.userId, insEmail);
                }
            } else {
                if (insEmail.length() == 0 && i == 0) {
                    insEmail = ProductRef.defaultEmail;
                    SharedPrefsUtil.putValue(mListActivity, SharedPrefsUtil.email_items[0] + ProductRef.userId, insEmail);
                }
            }

            dataVctor.add(new NameDataBase(insName, insEmail));
        }
        userIdAdpter = new ListAdapter(mListActivity, dataVctor);
        mListActivity.setListAdapter(userIdAdpter);
    }

    /**
     * The local part may contain word characters, dots and hyphens. The domain must be one or more
     * labels, each followed by a dot, and then a final part of 2 to 4 letters. Matching ignores
     * case.
     */
    public static boolean isEmailValid(String inputStr) {

        String filter = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
        Matcher mathcer;
        boolean flage;

        mathcer = pattern.matcher(inputStr);
        flage = mathcer.matches();

        return flage;

    }
}
