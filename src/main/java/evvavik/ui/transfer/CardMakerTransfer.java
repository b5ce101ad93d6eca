/*
 * Shows a fixed seven-row list of the user's card details (card number, email, phone, name,
 * birthday, gender, height) and opens an edit dialog for the tapped row. initData must run first.
 * It stores the list activity in the shared static curActivity, builds one placeholder
 * AlarmDataBase per INIT_ITEM and installs the ListAdapter. getView maps each row position to an
 * INIT_ITEM by ordinal and reads the values from the shared ProductRef.cardinfo each time it
 * draws, so a redraw picks up any edits. onListItemClick uses the same ordinal mapping to choose
 * which dialog DialogSwitch.info opens.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.frame.AlarmDataBase;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class CardMakerTransfer extends TransferPage {
    /**
     * Declaration order is the row order: getView and onListItemClick both index
     * INIT_ITEM.values() by list position, and initData adds one row per constant, so reordering
     * or adding constants changes which field each row shows and which dialog it opens.
     */
    public enum INIT_ITEM {
        CARD_NUMBER,
        EMAIL,
        PHONE,
        NAME,
        BIRTHDAY,
        GENDER,
        HEIGHT

    }


    /**
     * Static adapter, so it reaches the activity through the static curActivity rather than an
     * enclosing instance; curActivity must be set before getView runs.
     */
    static class ListAdapter extends BaseAdapter {
        /**
         * Attached to both checkboxes in every row but ignores all changes; both boxes stay hidden
         * in this list.
         */
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                //nothing
            }
        };


        private LayoutInflater mInflater;
        Activity activity;
        private Vector<AlarmDataBase> data;

        /**
         * Keeps the caller's vector itself, so getCount follows that vector's size; the context
         * must be an Activity or the cast throws ClassCastException.
         */
        public ListAdapter(Context context, Vector<AlarmDataBase> kbListData, int alarmOnOff) {
            mInflater = LayoutInflater.from(context);
            data = kbListData;
            activity = (Activity) context;
        }

        /**
         * The number of items in the list is the number of entries in data.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            // The id also equals the INIT_ITEM ordinal that getView and onListItemClick derive
            // from the same position.
            return position;
        }

        public int getAlarmSelect() {
            int select = 0;
            return select;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;
            // Only the row's placeholder icon comes from data; all text comes from
            // ProductRef.cardinfo below.
            AlarmDataBase mData = data.get(position);

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to re-inflate it. We only inflate a new View when the
            // convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.kp_view_list_alarm_item,
                        null);

                // Creates a ViewHolder and store references to the children
                // views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.textViewAlarmTime = (TextView) convertView.findViewById(R.id.TextViewAlarmTime);
                holder.selectCheck = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
                holder.unitCheck = (CheckBox) convertView.findViewById(R.id.checkBoxCF);
                holder.titelImageView = (ImageView) convertView.findViewById(R.id.imageViewTitle);
                holder.dataTextView = (TextView) convertView.findViewById(R.id.textViewData);
                holder.kPaTextView = (TextView) convertView.findViewById(R.id.textViewUnit);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.itemList);
                // Both alternating backgrounds are loaded once per inflated row and kept in the
                // holder, so recycling a view never reloads them.
                holder.dr1 = parent.getResources().getDrawable(
                        R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(
                        R.drawable.history_bg2);

                // Sizes the title icon from ProductRef.titleImg, with the width at index 0 and the
                // height at index 1.
                RelativeLayout.LayoutParams tmpLp = new RelativeLayout.LayoutParams(
                        ProductRef.titleImg[0], ProductRef.titleImg[1]);
                holder.titelImageView.setLayoutParams(tmpLp);

                convertView.setTag(holder);
                holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
                holder.dataTextView.setTextSize(ProductRef.litTitleSize);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }


            // Bind the data efficiently with the holder.
            holder.titelImageView.setImageResource(mData.getResId());
            holder.dataTextView.setTextColor(Color.BLUE);
            // Alternates backgrounds by parity: rows 0, 2, 4 and 6 get dr1, and rows 1, 3 and 5
            // get dr2. Both branches set a background, so a recycled view never keeps the previous
            // row's one.
            if (position % 2 == 0)
                holder.background.setBackgroundDrawable(holder.dr1);
            else
                holder.background.setBackgroundDrawable(holder.dr2);

            // Resets visibility on every bind, because a recycled view may come from any row; only
            // the label and the value text stay visible.
            holder.dataTextView.setVisibility(View.VISIBLE);
            holder.selectCheck.setVisibility(View.INVISIBLE);
            holder.unitCheck.setVisibility(View.INVISIBLE);
            holder.kPaTextView.setVisibility(View.INVISIBLE);

            // Uses the position directly as an ordinal; a position of seven or more would throw
            // ArrayIndexOutOfBoundsException, which initData avoids by adding exactly one row per
            // constant.
            INIT_ITEM tmpInitItem = INIT_ITEM.values()[position];

            switch (tmpInitItem) {
                case CARD_NUMBER:
                    holder.dataTextView.setText(curActivity.getString(R.string.card_number));
                    holder.titelImageView.setImageResource(R.drawable.maker_number);
                    // Each case also replaces the placeholder icon set above with that field's own
                    // icon.
                    holder.textViewAlarmTime.setText(ProductRef.cardinfo.getCardNumber());

                    break;

                case EMAIL:
                    holder.dataTextView.setText(curActivity.getString(R.string.email));
                    holder.titelImageView.setImageResource(R.drawable.mark_mail);
                    holder.textViewAlarmTime.setText(ProductRef.cardinfo.getEmail());
                    Log.v("email", "email:" + ProductRef.cardinfo.getEmail());
                    break;
                case PHONE:
                    holder.dataTextView.setText(curActivity.getString(R.string.phone));
                    holder.titelImageView.setImageResource(R.drawable.mark_phone);

                    // Builds "prefix phone" with a single space only when a prefix exists: prefix
                    // "44" and phone "123" give "44 123", a null or empty prefix gives just "123",
                    // and both null give an empty string.
                    String prefix_value  = "";
                    if (ProductRef.cardinfo.getPhonePrefix() != null) {
                        prefix_value += ProductRef.cardinfo.getPhonePrefix();
                    }

                    if (!prefix_value.isEmpty()) {
                        prefix_value += " ";
                    }

                    if (ProductRef.cardinfo.getPhone() != null) {
                        prefix_value += ProductRef.cardinfo.getPhone();
                    }

                    holder.textViewAlarmTime.setText(prefix_value);

                    break;
                case NAME:
                    holder.dataTextView.setText(curActivity.getString(R.string.name));
                    holder.titelImageView.setImageResource(R.drawable.maker_name);
                    holder.textViewAlarmTime.setText(ProductRef.cardinfo.getName());
                    break;
                case BIRTHDAY:
                    holder.dataTextView.setText(curActivity.getString(R.string.birthday));
                    holder.titelImageView.setImageResource(R.drawable.view_list_date);
                    // The value shown comes from getShowBirthday; the month is only written to the
                    // log.
                    holder.textViewAlarmTime.setText(ProductRef.cardinfo.getShowBirthday());
                    Log.v("datep", "month" + ProductRef.cardinfo.getMonth());
                    break;
                case GENDER:
                    holder.dataTextView.setText(curActivity.getString(R.string.gender));
                    holder.titelImageView.setImageResource(R.drawable.maker_sex);

                    // Sex code 1 shows male and 2 shows female; any other value, such as 0, clears
                    // the text so a recycled row does not keep the previous row's value.
                    if (ProductRef.cardinfo.getSex() == 1) {
                        holder.textViewAlarmTime.setText(curActivity.getString(R.string.male));
                    } else if (ProductRef.cardinfo.getSex() == 2) {
                        holder.textViewAlarmTime.setText(curActivity.getString(R.string.female));
                    } else {
                        holder.textViewAlarmTime.setText("");
                    }
                    break;
                case HEIGHT:
                    holder.dataTextView.setText(curActivity.getString(R.string.height));
                    holder.titelImageView.setImageResource(R.drawable.maker_height);
                    holder.textViewAlarmTime.setText(ProductRef.cardinfo.getHeight());
                    Log.v("Hei", "HEI" + ProductRef.cardinfo.getHeight());

                    break;
            }

            // Colours, alpha and listeners are reapplied after the switch for every row, so
            // nothing set for one row carries over when its view is recycled.
            holder.dataTextView.setTextColor(Color.BLUE);
            holder.textViewAlarmTime.setTextColor(Color.BLACK);
            holder.titelImageView.setAlpha(255);
            holder.selectCheck.setEnabled(true);
            holder.selectCheck
                    .setOnCheckedChangeListener(myOnCheckedChangeListener);
            // The checkbox ids come from the position, with the select box at position and the
            // unit box at position + 10, so the two boxes in a row never share an id.
            holder.selectCheck.setId(position);
            holder.unitCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
            holder.unitCheck.setId(position + 10);
            // The hidden select box still mirrors the ProductRef.isSelected entry for this
            // position, a map that KbTransfer also fills by ordinal.
            holder.selectCheck.setChecked(ProductRef.isSelected.get(position));

            return convertView;
        }

        /**
         * Holds one row's child views and its two backgrounds; it is stored as the row view's tag
         * and read back when the view is recycled.
         */
        private class ViewHolder {
            TextView textViewAlarmTime;
            CheckBox selectCheck;
            CheckBox unitCheck;
            ImageView titelImageView;
            TextView dataTextView;
            TextView kPaTextView;

            RelativeLayout background;
            Drawable dr1;
            Drawable dr2;
        }
    }

    @Override
    public void initData(ListActivity aActivity, float scale) {
        // Lets TransferPage initialise first, then sets curActivity, which the adapter and the
        // click handler both read.
        super.initData(aActivity,scale);
        CardMakerTransfer.curActivity = aActivity;
        Vector<AlarmDataBase> tmpData = new Vector<AlarmDataBase>();
        // Reloads the stored "kpunit" flag and keeps the current ProductRef.is_mmHg when nothing
        // is stored.
        ProductRef.is_mmHg = SharedPrefsUtil.getValue(curActivity,
                "kpunit",
                ProductRef.is_mmHg);
        // Every row starts with the same placeholder icon; getView sets the real one
        for (INIT_ITEM val : INIT_ITEM.values()) {
            tmpData.add(new AlarmDataBase(R.drawable.clear_mem,
                    true));
        }

        // The adapter is kept in the inherited lanAdpter field and installed as the activity's
        // list adapter.
        lanAdpter = new CardMakerTransfer.ListAdapter(aActivity,
                tmpData, ProductRef.ALARM_ON_OFF);
        aActivity.setListAdapter(lanAdpter);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        // Same ordinal mapping as getView, so the tapped row's position selects its field.
        INIT_ITEM tmpItemID = INIT_ITEM.values()[position];

        switch (tmpItemID) {
            case CARD_NUMBER:
                // curActivity is cast to EvvaVikActivity, so this page works only when its list
                // activity is one; otherwise the cast throws ClassCastException.
                DialogSwitch.info((EvvaVikActivity) curActivity, POP.CARD_INFO_INPUT.ordinal());
                break;
            // NAME and GENDER fall through to the BIRTHDAY case, so all three open the same user
            // info dialog.
            case NAME:
                //Go to user Info dlg
            case GENDER:
                //Go to user Info dlg
            case BIRTHDAY:
                //Go to user Info dlg
                DialogSwitch.info((EvvaVikActivity) curActivity, POP.USER_INFO_INPUT.ordinal());
                break;
            case HEIGHT:
                DialogSwitch.info((EvvaVikActivity) curActivity, POP.SET_HIGHT_VALUE.ordinal());
                break;
            // Email and phone share one settings dialog.
            case EMAIL:
            case PHONE:
                DialogSwitch.info((EvvaVikActivity) curActivity, POP.EMAIL_PHONE_SETTING.ordinal());
                break;
            // No constant reaches this branch, because every INIT_ITEM value has its own case
            // above.
            default:
        }
    }


}
