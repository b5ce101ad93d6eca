/*
 * Builds a five-row glucose save-data list (reading, unit, AC/PC, date, time) and handles taps on
 * it. initData sets a five-year window ending now for date picking, creates the shared
 * ProductRef.calendar if absent, and fills languageData in ITEM order, so list position and ITEM
 * ordinal match for onListItemClick and getView. Date and time taps open picker dialogs whose
 * listeners clamp the picked moment into the window, store it in ProductRef.calendar and refresh
 * the list. The glucose tap opens a value dialog, and the unit tap toggles and persists the unit.
 * The adapter renders each row from ProductRef state and keeps the AC and PC boxes mutually
 * exclusive through ProductRef.EDIT_ACPC.
 */
package evvavik.ui.save;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.dialog.DatepickerDialogFragment;
import evvavik.dialog.TimepickerDialogFragment;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KgSave extends SavePage {
    public KgSave(ListActivity activity) {
        super(activity);
    }

    /**
     * Declaration order fixes the list order: CLUCOSE 0, UNIT 1, ACPC 2, DATE 3, TIME 4. ACPC
     * sitting at position 2 is what gives its check boxes the ids 12 and 22 that the listener
     * looks for.
     */
    public enum ITEM {
        CLUCOSE, UNIT, ACPC, DATE, TIME
    }

    /**
     * Static reference to the adapter built by the latest initData call; the picker listeners call
     * notifyDataSetChanged on it.
     */
    public static ListAdapter lanAdpter;

    @Override
    public void initData(float scale) {
        // The window bounds are fixed when initData runs: max is that instant and min is five
        // years earlier. They do not move forward while the page stays open.
        mMaxCalendar = new GregorianCalendar();
        mMinCalendar = (Calendar)mMaxCalendar.clone();
        mMinCalendar.add(Calendar.YEAR, -5);

        // Created only when absent, so a calendar already set elsewhere or by an earlier pick
        // survives later initData calls.
        if (ProductRef.calendar == null) {
            ProductRef.calendar = new GregorianCalendar();
        }

        languageData = new Vector<SaveDataBase>();
        for (ITEM item : ITEM.values()) {
            switch (item) {
                case DATE:
                    languageData.add(new SaveDataBase(R.drawable.view_list_date));
                    break;
                case TIME:
                    languageData.add(new SaveDataBase(R.drawable.view_list_clock));
                    break;
                case CLUCOSE:
                    languageData.add(new SaveDataBase(R.drawable.view_list_blood));
                    break;
                case UNIT:
                    // The label passed here reflects KGUNIT at build time only: true gives mg/dL,
                    // false gives mmol/L.
                    if (ProductRef.KGUNIT) {
                        languageData.add(new SaveDataBase(R.drawable.stat_unit, "mg/dL"));
                    } else
                        languageData.add(new SaveDataBase(R.drawable.stat_unit, "mmol/L"));
                    break;
                case ACPC:
                    languageData.add(new SaveDataBase(R.drawable.view_list_acpc));
                    break;
            }
        }

        lanAdpter = new ListAdapter(context, languageData, ProductRef.ALARM_ON_OFF);
        context.setListAdapter(lanAdpter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Requires position to be below 5. ACPC has no case, so taps on that row do nothing here;
        // its check boxes take the input instead.
        ITEM item = ITEM.values()[position];
        switch (item) {
            case DATE:
                // Both pickers receive the shared calendar and the same bounds, and are shown on
                // ProductRef.cur_activity's fragment manager under the tag "dialog".
                DatepickerDialogFragment
                        .newInstance(ProductRef.calendar, mMinCalendar, mMaxCalendar, dateOpdl)
                        .show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                break;
            case TIME:
                TimepickerDialogFragment
                        .newInstance(ProductRef.calendar, mMinCalendar, mMaxCalendar, timeOpdl)
                        .show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                break;
            case CLUCOSE:
                DialogSwitch.info((EvvaVikActivity) context, POP.SET_CLUCOSE_VALUE.ordinal());
                break;

            case UNIT:
                // Flips the unit, saves it under "kgunit" and raises refashScreen; the list itself
                // is neither rebuilt nor notified here.
                ProductRef.KGUNIT = !ProductRef.KGUNIT;
                SharedPrefsUtil.putValue(context, "kgunit", ProductRef.KGUNIT);
                ProductRef.refashScreen = true;
                break;

        }
    }

    /**
     * Clamps the picked moment into the window in two steps: first it is raised to min, then
     * lowered to max. For example, a pick six years back ends at min, and a pick after initData's
     * instant ends at max. It then redraws the rows so DATE and TIME show the new value.
     */
    private DatepickerDialogFragment.OnPickDateListener dateOpdl = new DatepickerDialogFragment.OnPickDateListener() {
        @Override
        public void onPickDate(Calendar calendar) {
            // >= min
            ProductRef.calendar.setTimeInMillis(Math.max(calendar.getTimeInMillis(),
                    mMinCalendar.getTimeInMillis()));

            // <= max
            ProductRef.calendar.setTimeInMillis(Math.min(ProductRef.calendar.getTimeInMillis(),
                    mMaxCalendar.getTimeInMillis()));

            lanAdpter.notifyDataSetChanged();
        }
    };

    /**
     * Same two-step clamp as dateOpdl. Date and time picks both write the one ProductRef.calendar
     * that the DATE and TIME rows format.
     */
    private TimepickerDialogFragment.OnPickTimeListener timeOpdl = new TimepickerDialogFragment.OnPickTimeListener() {
        @Override
        public void onPickTime(Calendar calendar) {
            // >= min
            ProductRef.calendar.setTimeInMillis(Math.max(calendar.getTimeInMillis(),
                    mMinCalendar.getTimeInMillis()));

            // <= max
            ProductRef.calendar.setTimeInMillis(Math.min(ProductRef.calendar.getTimeInMillis(),
                    mMaxCalendar.getTimeInMillis()));

            lanAdpter.notifyDataSetChanged();
        }
    };

    /**
     * Static bounds shared by both listeners and handed to both picker dialogs; they are null
     * until initData first runs.
     */
    public static Calendar mMinCalendar;
    public static Calendar mMaxCalendar;

    /** Adapter **/
    static class ListAdapter extends BaseAdapter {
        private class ViewHolder {
            ImageView titelImageView;
            TextView textViewAlarmTime;
            TextView dataTextView;
            EditText inputEditText;
            CheckBox selectCheck1;
            CheckBox selectCheck2;
        }

        private LayoutInflater mInflater;
        private Vector<SaveDataBase> data;
        /**
         * Kept for the check box listener, which casts it to Activity to find the partner box by
         * id, so the adapter must be built with an Activity.
         */
        public Context context;

        public ListAdapter(Context context, Vector<SaveDataBase> items, int alarm_on_off) {
            mInflater = LayoutInflater.from(context);
            data = items;
            this.context = context;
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

        public View getView(int position, View convertView, ViewGroup parent) {
            SaveDataBase entry = data.get(position);
            ViewHolder holder;

            // Rows are reused whenever a convertView is supplied, so everything that varies per
            // row is set after this block.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_list_savedata_item_kg, null);

                holder = new ViewHolder();

                holder.textViewAlarmTime = (TextView) convertView
                        .findViewById(R.id.TextViewAlarmTime);
                holder.selectCheck1 = (CheckBox) convertView.findViewById(R.id.checkBoxCF);
                holder.selectCheck2 = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
                holder.titelImageView = (ImageView) convertView.findViewById(R.id.imageViewTitle);
                holder.dataTextView = (TextView) convertView.findViewById(R.id.textViewData);
                holder.inputEditText = (EditText) convertView.findViewById(R.id.editTextInput);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ProductRef.titleImg[0],
                        ProductRef.titleImg[1]);
                holder.titelImageView.setLayoutParams(params);

                holder.textViewAlarmTime.setTextSize(ProductRef.listTeatSize);
                holder.dataTextView.setTextSize(ProductRef.listTeatSize);
                holder.selectCheck1.setTextSize(ProductRef.listTeatSize);
                holder.selectCheck2.setTextSize(ProductRef.listTeatSize);
                holder.inputEditText.setTextSize(ProductRef.listTeatSize);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titelImageView.setImageResource(entry.getResId());
            holder.dataTextView.setTextColor(Color.BLUE);
            holder.inputEditText.setId(position);
            // Copies the edited glucose values into Glucose_Mg and Glucose_MMOL on every row bind,
            // so the CLUCOSE row always shows the latest EDIT_ values.
            ProductRef.Glucose_Mg = ProductRef.EDIT_MG;
            ProductRef.Glucose_MMOL = ProductRef.EDIT_MMOL;

            switch ((ITEM.values()[position])) {
                case DATE:
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setText(sDateFmt.format(ProductRef.calendar.getTime()));

                    holder.dataTextView.setText(R.string.date_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.selectCheck1.setVisibility(View.INVISIBLE);
                    holder.selectCheck2.setVisibility(View.INVISIBLE);
                    holder.inputEditText.setVisibility(View.INVISIBLE);

                    break;
                case TIME:
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setText(sTimeFmt.format(ProductRef.calendar.getTime()));
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.dataTextView.setText(R.string.time_say);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.selectCheck1.setVisibility(View.INVISIBLE);
                    holder.selectCheck2.setVisibility(View.INVISIBLE);
                    holder.inputEditText.setVisibility(View.INVISIBLE);

                    break;
                case CLUCOSE:
                    holder.dataTextView.setText("Glucose :");

                    // Values are held in tenths. In mg/dL, 1205 shows "120" because the fraction
                    // is dropped; in mmol/L, 55 shows "5.5". A value of 0 counts as unset, and the
                    // allowed range is shown instead.
                    if (ProductRef.KGUNIT) {
                        if (ProductRef.Glucose_Mg == 0f) {
                            holder.textViewAlarmTime.setText("20 ~ 600");
                        } else
                            holder.textViewAlarmTime.setText(""
                                    + (int) (ProductRef.Glucose_Mg / 10.0f));
                    } else {
                        if (ProductRef.Glucose_MMOL == 0f) {
                            holder.textViewAlarmTime.setText("1.1 ~ 33.3");
                        } else
                            holder.textViewAlarmTime.setText((int) (ProductRef.Glucose_MMOL / 10.0f)
                                    + "."
                                    + (int) (ProductRef.Glucose_MMOL % 10.0f));
                    }

                    holder.inputEditText.setVisibility(View.INVISIBLE);
                    holder.inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.selectCheck1.setVisibility(View.INVISIBLE);
                    holder.selectCheck2.setVisibility(View.INVISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.titelImageView.setVisibility(View.VISIBLE);

                    break;
                case UNIT:
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setText(entry.unitString());
                    holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.dataTextView.setText("Unit :");
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.selectCheck2.setVisibility(View.INVISIBLE);
                    holder.selectCheck1.setVisibility(View.INVISIBLE);
                    holder.inputEditText.setVisibility(View.INVISIBLE);

                    break;
                case ACPC:
                    holder.titelImageView.setVisibility(View.VISIBLE);
                    holder.dataTextView.setText("AC/PC :");
                    holder.dataTextView.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
                    holder.inputEditText.setVisibility(View.INVISIBLE);

                    holder.selectCheck1.setVisibility(View.VISIBLE);
                    holder.selectCheck1.setText("AC");
                    holder.selectCheck1.setTextColor(Color.BLACK);
                    holder.selectCheck2.setVisibility(View.VISIBLE);
                    holder.selectCheck2.setText("PC");
                    holder.selectCheck2.setTextColor(Color.BLACK);

                    // ACPC sits at position 2, so these ids are 12 and 22, the ids the listener
                    // switches on and looks up in the activity.
                    holder.selectCheck1.setId(position + 10);
                    holder.selectCheck2.setId(position + 20);

                    // EDIT_ACPC true means AC is selected; the two boxes are always set to
                    // opposite states here.
                    if (ProductRef.EDIT_ACPC == true) {
                        holder.selectCheck1.setChecked(true);
                        holder.selectCheck2.setChecked(false);
                    } else {
                        holder.selectCheck1.setChecked(false);
                        holder.selectCheck2.setChecked(true);
                    }
                    break;
            }

            // The listener is attached after the checked states are set, so the initial setChecked
            // calls on a freshly inflated row do not reach it.
            holder.selectCheck1.setOnCheckedChangeListener(myOnCheckedChangeListener);
            holder.selectCheck2.setOnCheckedChangeListener(myOnCheckedChangeListener);

            return convertView;
        }

        // AC (id 12) and PC (id 22) check boxes are kept mutually exclusive
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Only ids 12 and 22 are handled; a change on a box with any other id is ignored.
                int checkID = compoundButton.getId();

                switch (checkID) {
                    case 12:

                        // Checking AC stores true, and the PC box (id 22) is set to the opposite
                        // state. setChecked notifies the partner's listener only when its state
                        // actually changes. That callback's own setChecked on this box finds the
                        // state already matching, so the exchange stops after one round.
                        ProductRef.EDIT_ACPC = ischecked;
                        CheckBox checkRadioButton2 = (CheckBox) (((Activity) context))
                                .findViewById(22);
                        // findViewById returns null when the partner box is not in the activity's
                        // current view hierarchy; in that case only EDIT_ACPC is updated.
                        if (checkRadioButton2 != null) {
                            if (ischecked == true) {
                                checkRadioButton2.setChecked(false);
                            } else {
                                checkRadioButton2.setChecked(true);
                            }
                        }

                        break;

                    case 22:

                        // PC checked means AC is not, so the flag is stored inverted; for example,
                        // checking PC sets EDIT_ACPC to false and unchecks AC.
                        ProductRef.EDIT_ACPC = !ischecked;
                        CheckBox checkRadioButton = (CheckBox) ((Activity) context)
                                .findViewById(12);
                        if (checkRadioButton != null)
                            if (ischecked == true)
                                checkRadioButton.setChecked(false);
                            else
                                checkRadioButton.setChecked(true);
                        break;
                }
            }
        };

    }

}
