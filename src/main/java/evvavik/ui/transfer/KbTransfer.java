/*
 * Builds a four-row settings list for the selected product: height unit, weight unit, and two
 * checkbox rows for reading and clearing device memory. initData sets the shared static
 * curActivity, creates one row per INIT_ITEM with its icon and installs the adapter. The adapter's
 * constructor loads the two memory flags from shared preferences into ProductRef.isSelected.
 * getView maps each position to an INIT_ITEM by ordinal and draws the unit text from KbRef and
 * ProductRef. onListItemClick cycles the units and calls notifyDataSetChanged so the rows redraw.
 * Preference keys end with ProductRef.select_type, so each product type keeps its own settings.
 */
package evvavik.ui.transfer;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.frame.AlarmDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.kb.KbRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class KbTransfer extends TransferPage {

    /**
     * Declaration order is the row order: ordinals double as list positions, ProductRef.isSelected
     * keys and selectCheck ids, so reordering the constants shifts all three.
     */
    public enum INIT_ITEM {
        H_UNIT,
        W_UNIT,
        NFC_READ_MEM,
        NFC_CLEAR_MEN
    }

    /**
     * Static adapter, so it reaches the activity and shared preferences through the static
     * curActivity.
     */
    static class ListAdapter extends BaseAdapter {

        /**
         * Maps the checkbox back to its row through its id, which getView sets to the position,
         * and saves the new state for the two memory rows; the unit rows store nothing here.
         */
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                INIT_ITEM tmpInit = INIT_ITEM.values()[buttonView.getId()];
                switch (tmpInit) {
                    case NFC_CLEAR_MEN:
                        // The key is "clear_mem" followed by ProductRef.select_type, the same key
                        // the constructor reads back.
                        SharedPrefsUtil.putValue(curActivity, "clear_mem" + ProductRef.select_type, isChecked);
                        break;
                    case NFC_READ_MEM:
                        SharedPrefsUtil.putValue(curActivity, "read_mem" + ProductRef.select_type, isChecked);
                        break;
                    default:
                }
            }
        };

        private LayoutInflater mInflater;
        Activity activity;

        private Vector<AlarmDataBase> data;

        /**
         * Preferences are read through curActivity rather than the context argument, so
         * curActivity must be set before construction, as initData does.
         */
        public ListAdapter(Context context, Vector<AlarmDataBase> kbListData, int alarmOnOff) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            data = kbListData;
            activity = (Activity) context;

            // Seeds ProductRef.isSelected for every ordinal. When nothing is stored, read memory
            // defaults to true and clear memory to false, and the unit rows always get false, so
            // getView's lookup finds an entry for every position.
            for (INIT_ITEM val : INIT_ITEM.values()) {
                boolean isTrue = false;
                switch (val) {
                    case NFC_READ_MEM:
                        isTrue = SharedPrefsUtil.getValue(curActivity, "read_mem" + ProductRef.select_type, true);
                        break;
                    case NFC_CLEAR_MEN:
                        isTrue = SharedPrefsUtil.getValue(curActivity, "clear_mem" + ProductRef.select_type, false);
                        break;

                    default:
                }
                ProductRef.isSelected.put(val.ordinal(), isTrue);
            }

        }

        /**
         * The number of items in the list is the number of entries in data.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return data.size();
        }

        /**
         * Returns the entry of data at the given position.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }


        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;
            // Supplies only the row icon chosen in initData.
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
                holder.textViewAlarmTime = (TextView) convertView
                        .findViewById(R.id.TextViewAlarmTime);
                holder.selectCheck = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
                holder.unitCheck = (CheckBox) convertView.findViewById(R.id.checkBoxCF);
                holder.titelImageView = (ImageView) convertView.findViewById(R.id.imageViewTitle);
                holder.dataTextView = (TextView) convertView.findViewById(R.id.textViewData);
                holder.kPaTextView = (TextView) convertView.findViewById(R.id.textViewUnit);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.itemList);
                // Both backgrounds are loaded once per inflated row and cached in the holder.
                holder.dr1 = parent.getResources().getDrawable(
                        R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(
                        R.drawable.history_bg2);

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
            // Even positions get dr1 and odd positions get dr2, so rows 0 and 2 alternate with
            // rows 1 and 3.
            holder.background.setBackground((position % 2 == 0) ? holder.dr1 : holder.dr2);

            // Uses the position as an ordinal; this is valid for positions 0 to 3 because initData
            // adds exactly one row per constant.
            INIT_ITEM tmpInitItem = INIT_ITEM.values()[position];
            holder.textViewAlarmTime.setVisibility(View.VISIBLE);

            switch (tmpInitItem) {
                // The unit rows show the current unit as the value text, with both checkboxes
                // hidden.
                case H_UNIT:

                    holder.dataTextView.setText("HEIGHT :");
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    holder.textViewAlarmTime.setText(KbRef.getHeightUnitText());
                    break;
                case W_UNIT:

                    holder.dataTextView.setText("WEIGHT :");
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setVisibility(View.INVISIBLE);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);
                    // ProductRef.iWeiUnitShow indexes ProductRef.WeiUnit; onListItemClick keeps it
                    // within 0 to 2.
                    holder.textViewAlarmTime.setText(ProductRef.WeiUnit[ProductRef.iWeiUnitShow]);
                    break;


                case NFC_CLEAR_MEN:
                case NFC_READ_MEM:

                    // The nested switch only picks the label; both memory rows share the view
                    // settings that follow it.
                    switch (tmpInitItem) {
                        case NFC_CLEAR_MEN:
                            holder.dataTextView.setText(R.string.clear_data_say);
                            break;
                        case NFC_READ_MEM:
                            holder.dataTextView.setText(R.string.read_data_say);
                            break;

                    }
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setVisibility(View.VISIBLE);
                    holder.unitCheck.setVisibility(View.INVISIBLE);
                    holder.selectCheck.setAlpha(100f);
                    // The box only displays the stored flag; it is not clickable here and is
                    // disabled further down.
                    holder.selectCheck.setClickable(false);
                    holder.kPaTextView.setVisibility(View.INVISIBLE);

                    break;
                default:
                    break;

            }

            holder.dataTextView.setTextColor(Color.BLUE);
            holder.textViewAlarmTime.setTextColor(Color.BLACK);
            holder.titelImageView.setAlpha(1f);
            // Every row's select box is disabled, so it changes only through the setChecked call
            // below.
            holder.selectCheck.setEnabled(false);
            holder.selectCheck
                    .setOnCheckedChangeListener(myOnCheckedChangeListener);
            // The id is set before setChecked, so any change event that setChecked fires maps to
            // this row's INIT_ITEM and writes this row's own key, not that of the row the view was
            // recycled from.
            holder.selectCheck.setId(position);
            holder.unitCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
            holder.unitCheck.setId(position + 10);
            // Reads the flag seeded by the constructor; every position has an entry because the
            // constructor fills all four ordinals.
            holder.selectCheck.setChecked(ProductRef.isSelected.get(position));

            return convertView;

        }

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
        super.initData(aActivity,scale);
        KbTransfer.curActivity = aActivity;
        Vector<AlarmDataBase> tmpData = new Vector<AlarmDataBase>();
        // Reloads the stored "kpunit" flag and keeps the current ProductRef.is_mmHg when nothing
        // is stored.
        ProductRef.is_mmHg = SharedPrefsUtil.getValue(curActivity,
                "kpunit",
                ProductRef.is_mmHg);
        // Adds one row per constant, each with its own icon, so the data size always equals the
        // INIT_ITEM count that getView indexes.
        for (INIT_ITEM val : INIT_ITEM.values()) {
            switch (val) {
                case H_UNIT:
                    tmpData.add(new AlarmDataBase(R.drawable.view_height_unit,
                            true));
                    break;
                case W_UNIT:
                    tmpData.add(new AlarmDataBase(R.drawable.view_weight_unit,
                            true));
                    break;
                case NFC_READ_MEM:
                    tmpData.add(new AlarmDataBase(R.drawable.transfer_in,
                            true));
                    break;

                case NFC_CLEAR_MEN:
                    tmpData.add(new AlarmDataBase(R.drawable.clear_mem,
                            true));
                    break;


                default:
            }
        }

        lanAdpter = new KbTransfer.ListAdapter(aActivity,
                tmpData, ProductRef.ALARM_ON_OFF);
        aActivity.setListAdapter(lanAdpter);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        INIT_ITEM tmpItemID = INIT_ITEM.values()[position];

        // The unit rows cycle their unit; the memory rows toggle and save their stored flag.
        switch (tmpItemID) {
            case NFC_READ_MEM:
            case NFC_CLEAR_MEN:
                boolean newValue = !ProductRef.isSelected.get(position);
                ProductRef.isSelected.put(position, newValue);
                SharedPrefsUtil.putValue(curActivity, (tmpItemID == INIT_ITEM.NFC_READ_MEM ? "read_mem" : "clear_mem")
                        + ProductRef.select_type, newValue);
                lanAdpter.notifyDataSetChanged();
                break;

            case W_UNIT:
                // Cycles the weight unit 0, 1, 2, 0: from 2 the increment gives 3 and the modulo
                // wraps it to 0. The new index is saved under "wei_unit" followed by the product
                // type.
                ProductRef.iWeiUnitShow++;
                ProductRef.iWeiUnitShow %= 3;

                SharedPrefsUtil.putValue(curActivity,
                        "wei_unit" + ProductRef.select_type, ProductRef.iWeiUnitShow);
                // Redraws the list so getView picks up the new unit text.
                lanAdpter.notifyDataSetChanged();
                break;
            case H_UNIT:
                // Toggles the height unit between 0 and 1: (0 + 1) % 2 is 1 and (1 + 1) % 2 is 0.
                KbRef.setHeightUnit((KbRef.getHeightUnit() + 1) % 2);
                lanAdpter.notifyDataSetChanged();
                break;

        }

    }
}
