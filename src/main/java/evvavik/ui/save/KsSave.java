/*
 * Builds and runs the manual body-measurement entry list. initData fills languageData with five
 * rows: four rows of paired number boxes and one date/time row. ListAdapter binds each row,
 * publishes the bound boxes to static fields and gives every box its ITEM ordinal as view id. When
 * a box loses focus or gets an editor action, checkData validates its text and writes the value
 * into the matching ProductRef field, storing 0 for an empty or out-of-range entry; weight also
 * derives BMI. The date and time boxes open pickers that update ProductRef.calendar and redraw the
 * list.
 */
package evvavik.ui.save;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.dialog.CustomToast;
import evvavik.dialog.DatepickerDialogFragment;
import evvavik.dialog.TimepickerDialogFragment;
import evvavik.pub.User;

public class KsSave extends SavePage {

    private static final String TAG = "KsSave";
    /**
     * Built by initData and held statically so the picker callbacks can call notifyDataSetChanged
     * on it.
     */
    public static ListAdapter lanAdpter;

    /**
     * These eight are set by getView to the boxes it last bound for their rows. checkData reads
     * bmiEt and clearFoucus reads all eight, so they stay null until the four measurement rows
     * have been drawn.
     */
    public static EditText weightEt;
    public static EditText bmiEt;
    public static EditText fatEt;
    public static EditText visfatEt;
    public static EditText boneEt;
    public static EditText waterEt;
    public static EditText muscleEt;
    public static EditText bmrEt;

    /**
     * Bounds handed to the date and time pickers. initData sets the maximum to the moment it runs
     * and the minimum to five years before that.
     */
    public static Calendar mMinCalendar;
    public static Calendar mMaxCalendar;

    /**
     * Ordinals double as list positions and as EditText view ids. The first five constants are
     * exactly the five rows initData adds, in the same order, so ITEM.values()[position] names a
     * row. The remaining constants name only the second box of a row. Reordering the constants
     * breaks both mappings.
     */
    public enum ITEM {
        WEIGHT_EDIT, FAT_EDIT, BONE_EDIT, MUSCLE_EDIT,
        DATE, TIME, BMI_EDIT, VISFAT_EDIT, WATER_EDIT, BMR_EDIT
    }

    public KsSave(ListActivity activity) {
        super(activity);
    }

    @Override
    public void initData(float scale) {
        mMaxCalendar = new GregorianCalendar();
        // The minimum is a clone shifted afterwards, so moving it leaves mMaxCalendar unchanged.
        mMinCalendar = (Calendar) mMaxCalendar.clone();
        mMinCalendar.add(Calendar.YEAR, -5); // five years ago
        // The shared entry time is created only once, so a time picked earlier survives a rebuild
        // of the list.
        if (ProductRef.calendar == null)
            ProductRef.calendar = new GregorianCalendar();
        languageData = new Vector<SaveDataBase>();
        // Only five cases add a row; TIME and the four second-box constants pass through the
        // switch without one. Each SaveDataBase carries the icons for the row's first and second
        // box.
        for (ITEM item : ITEM.values()) {
            switch (item) {
                case DATE:
                    languageData.add(new SaveDataBase(R.drawable.view_list_date, R.drawable.view_list_clock));
                    break;
                case WEIGHT_EDIT:
                    languageData.add(new SaveDataBase(R.drawable.view_weight, R.drawable.view_bmi));
                    break;
                case FAT_EDIT:
                    languageData.add(new SaveDataBase(R.drawable.view_fat, R.drawable.view_visfat));
                    break;
                case BONE_EDIT:
                    languageData.add(new SaveDataBase(R.drawable.view_bone, R.drawable.view_water));
                    break;
                case MUSCLE_EDIT:
                    languageData.add(new SaveDataBase(R.drawable.view_muscle, R.drawable.view_bmr));
                    break;
            }
        }
        lanAdpter = new ListAdapter(context, languageData, ProductRef.ALARM_ON_OFF);

        // Setting the adapter makes the ListActivity draw the rows through ListAdapter.getView.
        context.setListAdapter(lanAdpter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ITEM item = ITEM.values()[position];
        switch (item) {
            case DATE:
                break;
            case WEIGHT_EDIT:
                break;
            case FAT_EDIT:
                break;
            case BONE_EDIT:
                break;
            case MUSCLE_EDIT:
                break;
        }
    }

    /**
     * Binds each SaveDataBase row to a layout with two icons and two number boxes, and validates
     * what is typed into them. Its listeners identify a box only by its view id, which getView
     * sets to an ITEM ordinal.
     */
    public static class ListAdapter extends BaseAdapter {
        public Context context;
        private LayoutInflater mInflater;
        private Vector<SaveDataBase> data;

        /**
         * Keeps the caller's vector by reference, so a later change to languageData shows after
         * notifyDataSetChanged.
         */
        public ListAdapter(Context context, Vector<SaveDataBase> data, int alarmOnOff) {
            mInflater = LayoutInflater.from(context);
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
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
        public boolean isEnabled(int position) {
            // Every row reports disabled, so the ListView neither selects nor clicks rows; input
            // goes only through the boxes inside them.
            return false;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final SaveDataBase dataBase = data.get(position);

            // Inflation and sizing run only for a new view. A recycled view carries its ViewHolder
            // in its tag, so the findViewById lookups happen once per view.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.view_list_savedata_item_ks, null);
                viewHolder.titelImageView = ((ImageView) view.findViewById(R.id.imageViewTitle));
                viewHolder.modeImageView = ((ImageView) view.findViewById(R.id.imageViewMode));
                viewHolder.inputEditText = (EditText) view.findViewById(R.id.editTextInput);
                viewHolder.inputEditText1 = (EditText) view.findViewById(R.id.editTextInput1);

                // Icons take 80% of ProductRef.titleImg width and height. For example, 100 by 60
                // gives 80 by 48, with intValue truncating any fraction.
                TableRow.LayoutParams para = new TableRow.LayoutParams(
                        Double.valueOf(ProductRef.titleImg[0] * 0.8).intValue(),
                        Double.valueOf(ProductRef.titleImg[1] * 0.8).intValue()
                );
                viewHolder.titelImageView.setLayoutParams(para);
                viewHolder.modeImageView.setLayoutParams(para);
                // Only the first box is resized: 1.05 times ProductRef.litTitleSize, e.g. 20 gives
                // 21.
                viewHolder.inputEditText.setTextSize(
                        Double.valueOf((ProductRef.litTitleSize * 1.05)).floatValue());
                viewHolder.inputEditText.requestFocus();

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // From here on the code runs on every bind, new or recycled, because a recycled view
            // may last have shown a different row.
            viewHolder.titelImageView.setImageResource(dataBase.getResId());
            viewHolder.modeImageView.setImageResource(dataBase.getResSetid());
            viewHolder.inputEditText.setOnEditorActionListener(myOnEditorActionListener);
            viewHolder.inputEditText.setOnFocusChangeListener(myOnFocusChangeListener);
            viewHolder.inputEditText1.setOnEditorActionListener(myOnEditorActionListener);
            viewHolder.inputEditText1.setOnFocusChangeListener(myOnFocusChangeListener);
            // setRawInputType changes only the content type reported to the keyboard and adds no
            // key filter. Other characters can still arrive, so checkData must handle parse
            // failures.
            viewHolder.inputEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            viewHolder.inputEditText1.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            viewHolder.inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // setFocusableInTouchMode(true) makes the box focusable again, and the click listeners
            // below are cleared. This undoes what the DATE case sets when this view was last bound
            // as the date row.
            viewHolder.inputEditText.setFocusableInTouchMode(true);
            viewHolder.inputEditText1.setFocusableInTouchMode(true);
            viewHolder.inputEditText.setOnClickListener(null);
            viewHolder.inputEditText1.setOnClickListener(null);

            // Position is read as an ITEM ordinal, which holds because rows 0 to 4 are the first
            // five constants.
            ITEM item = ITEM.values()[position];
            switch (item) {
                case DATE:
                    // Both boxes are refilled from the shared calendar on each bind, which is how
                    // a picker callback's notifyDataSetChanged makes a new pick appear.
                    viewHolder.inputEditText.setText(sDateFmt.format(ProductRef.calendar.getTime()));
                    viewHolder.inputEditText1.setText(sTimeFmt.format(ProductRef.calendar.getTime()));
                    // Date and time boxes take no focus and no typing. A tap goes to
                    // myOnClickListener, which chooses the picker from the id set below.
                    viewHolder.inputEditText.setFocusable(false);
                    viewHolder.inputEditText1.setFocusable(false);
                    viewHolder.inputEditText.setOnClickListener(myOnClickListener);
                    viewHolder.inputEditText1.setOnClickListener(myOnClickListener);
                    viewHolder.inputEditText.setId(ITEM.DATE.ordinal());
                    viewHolder.inputEditText1.setId(ITEM.TIME.ordinal());
                    break;
                case WEIGHT_EDIT:
                    // Publishes this row's boxes to the static fields used by checkData and
                    // clearFoucus.
                    weightEt = viewHolder.inputEditText;
                    bmiEt = viewHolder.inputEditText1;
                    viewHolder.inputEditText.setHint(ProductRef.WeiUnit[ProductRef.iWeiUnitShow]);
                    // The BMI box is filled only by checkData from weight and height and never
                    // takes focus, so it cannot be typed into.
                    viewHolder.inputEditText1.setHint("Kg/m2");
                    viewHolder.inputEditText.setId(ITEM.WEIGHT_EDIT.ordinal());
                    viewHolder.inputEditText1.setId(ITEM.BMI_EDIT.ordinal());
                    // Five characters allow a weight such as 180.5.
                    viewHolder.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                    viewHolder.inputEditText1.setFocusable(false);
                    // A stored 0 means no value and shows as an empty box. %4.1f prints one
                    // decimal padded to width four: 72.5 stays 72.5 and 5 becomes " 5.0".
                    if (ProductRef.WEIGHT_EDIT != 0)
                        viewHolder.inputEditText.setText(String.format("%4.1f", ProductRef.WEIGHT_EDIT));
                    else
                        viewHolder.inputEditText.setText("");
                    if (ProductRef.BMI_EDIT != 0)
                        viewHolder.inputEditText1.setText(String.format("%3.1f", ProductRef.BMI_EDIT));
                    else
                        viewHolder.inputEditText1.setText("");
                    break;
                case FAT_EDIT:
                    fatEt = viewHolder.inputEditText;
                    visfatEt = viewHolder.inputEditText1;
                    viewHolder.inputEditText.setHint("%");
                    viewHolder.inputEditText1.setHint("%");
                    // The fat box takes up to four characters, e.g. 23.5. The second box takes
                    // two, enough for the 0 to 30 range checkData allows.
                    viewHolder.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    viewHolder.inputEditText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                    viewHolder.inputEditText.setId(ITEM.FAT_EDIT.ordinal());
                    viewHolder.inputEditText1.setId(ITEM.VISFAT_EDIT.ordinal());
                    // %s prints the stored number as Java renders it, so 20 typed and accepted is
                    // redrawn as 20.0.
                    if (ProductRef.FAT_EDIT != 0)
                        viewHolder.inputEditText.setText(String.format("%s", ProductRef.FAT_EDIT));
                    else
                        viewHolder.inputEditText.setText("");
                    // VISFAT_EDIT is cut to an integer for display, e.g. 12.7 shows as 12.
                    if (ProductRef.VISFAT_EDIT != 0)
                        viewHolder.inputEditText1.setText(String.format("%d", (int) ProductRef.VISFAT_EDIT));
                    else
                        viewHolder.inputEditText1.setText("");
                    break;
                case BONE_EDIT:
                    boneEt = viewHolder.inputEditText;
                    waterEt = viewHolder.inputEditText1;
                    viewHolder.inputEditText.setHint(ProductRef.WeiUnit[ProductRef.iWeiUnitShow]);
                    viewHolder.inputEditText1.setHint("%");
                    // Bone takes at most three characters, e.g. 2.8; water takes four, e.g. 55.5.
                    viewHolder.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    viewHolder.inputEditText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    viewHolder.inputEditText.setId(ITEM.BONE_EDIT.ordinal());
                    viewHolder.inputEditText1.setId(ITEM.WATER_EDIT.ordinal());
                    if (ProductRef.BONE_EDIT != 0)
                        viewHolder.inputEditText.setText(String.format("%s", ProductRef.BONE_EDIT));
                    else
                        viewHolder.inputEditText.setText("");
                    if (ProductRef.WATER_EDIT != 0)
                        viewHolder.inputEditText1.setText(String.format("%s", ProductRef.WATER_EDIT));
                    else
                        viewHolder.inputEditText1.setText("");
                    break;
                case MUSCLE_EDIT:
                    muscleEt = viewHolder.inputEditText;
                    bmrEt = viewHolder.inputEditText1;
                    viewHolder.inputEditText.setHint("%");
                    viewHolder.inputEditText1.setHint("Kcal");
                    viewHolder.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    viewHolder.inputEditText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    viewHolder.inputEditText.setId(ITEM.MUSCLE_EDIT.ordinal());
                    viewHolder.inputEditText1.setId(ITEM.BMR_EDIT.ordinal());
                    if (ProductRef.MUSCLE_EDIT != 0)
                        viewHolder.inputEditText.setText(String.format("%s", ProductRef.MUSCLE_EDIT));
                    else
                        viewHolder.inputEditText.setText("");
                    // BMR is truncated for display, so 1450.6 shows as 1450.
                    if (ProductRef.BMR_EDIT != 0)
                        viewHolder.inputEditText1.setText(String.format("%d", (int) ProductRef.BMR_EDIT));
                    else
                        viewHolder.inputEditText1.setText("");
                    break;
            }
            return view;
        }

        /**
         * Validates a box when it loses focus, including focus removed by clearFoucus.
         */
        View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(TAG, "onFocusChange " + ITEM.values()[v.getId()] + " " + hasFocus);
                if (!hasFocus)
                    checkData((TextView) v);
            }
        };

        /**
         * Validates on an editor action such as Done. Returning false leaves the action
         * unconsumed, so the keyboard's default handling still runs.
         */
        TextView.OnEditorActionListener myOnEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.v(TAG, "onEditorAction " + ITEM.values()[v.getId()]);
                checkData(v);
                return false;
            }
        };

        /**
         * Stores the picked date in the shared calendar and redraws the list so the DATE row
         * reformats it. After both calls the calendar holds the picked instant capped at
         * mMaxCalendar. For example, a pick one hour past the maximum becomes the maximum. The
         * picker itself also receives both bounds.
         */
        private DatepickerDialogFragment.OnPickDateListener dateOpdl = new DatepickerDialogFragment.OnPickDateListener() {
            @Override
            public void onPickDate(Calendar date) {
                ProductRef.calendar.setTimeInMillis(
                        Math.max(date.getTimeInMillis(), mMinCalendar.getTimeInMillis()));
                ProductRef.calendar.setTimeInMillis(
                        Math.min(date.getTimeInMillis(), mMaxCalendar.getTimeInMillis()));
                lanAdpter.notifyDataSetChanged();
            }
        };

        /**
         * Works like dateOpdl for the time picker: the calendar ends at the picked instant capped
         * at mMaxCalendar, then the list redraws.
         */
        private TimepickerDialogFragment.OnPickTimeListener timeOpdl = new TimepickerDialogFragment.OnPickTimeListener() {
            @Override
            public void onPickTime(Calendar time) {
                ProductRef.calendar.setTimeInMillis(
                        Math.max(time.getTimeInMillis(), mMinCalendar.getTimeInMillis()));
                ProductRef.calendar.setTimeInMillis(
                        Math.min(time.getTimeInMillis(), mMaxCalendar.getTimeInMillis()));
                lanAdpter.notifyDataSetChanged();
            }
        };

        /**
         * getView attaches this only to the DATE row's boxes, whose ids are DATE and TIME. Each
         * dialog opens on the current calendar with the five-year bounds and reports back through
         * dateOpdl or timeOpdl.
         */
        protected View.OnClickListener myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (ITEM.values()[v.getId()]) {
                    case DATE:
                        DatepickerDialogFragment dp = DatepickerDialogFragment.newInstance(
                                ProductRef.calendar, mMinCalendar, mMaxCalendar, dateOpdl);
                        // Dialogs are shown through ProductRef.cur_activity rather than through
                        // the adapter's context.
                        dp.show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                        break;
                    case TIME:
                        TimepickerDialogFragment tp = TimepickerDialogFragment.newInstance(
                                ProductRef.calendar, mMinCalendar, mMaxCalendar, timeOpdl);
                        tp.show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                        break;
                }
            }
        };

        /**
         * Parses the box text as a double and checks it against that box's inclusive range. An
         * in-range value goes into the matching ProductRef field. An out-of-range value stores 0,
         * empties the box and shows a toast with the range. Text that does not parse, such as an
         * empty box, also stores 0. DATE and TIME ids reach default in both switches and change
         * nothing.
         */
        private void checkData(TextView v) {
            try {
                Double enteredValue = Double.parseDouble(((EditText) v).getText().toString());
                Log.i(TAG, "Value " + enteredValue);
                switch (ITEM.values()[v.getId()]) {
                    case WEIGHT_EDIT:
                        // Weight limits come from ProductRef.getWeight at 0 and at 1800, each
                        // divided by ten; the toast shows the same pair.
                        if (enteredValue >= ProductRef.getWeight(0) / 10.0
                                && enteredValue <= ProductRef.getWeight(1800) / 10.0) {
                            ProductRef.WEIGHT_EDIT = enteredValue;
                            // BMI needs the current user's height, which is loaded again on each
                            // accepted weight.
                            User categoryUser = User.load(context, ProductRef.userId);
                            int height = categoryUser.getHeightCm(); // cm
                            // Outside 50 to 250 cm no BMI is computed, so BMI_EDIT and its box
                            // keep their earlier contents.
                            if (height >= 50 && height <= 250) {
                                double wei = ProductRef.getWeightKg(enteredValue);
                                // Weight is converted to kilograms first. Kilograms divided by
                                // height in metres squared equals kg / cm / cm * 10000. For
                                // example, 70 kg at 175 cm gives 22.857.
                                ProductRef.BMI_EDIT = wei / height / height * 100 * 100;
                                Log.d("BMI_EDIT", "ProductRef.BMI_EDIT:" + ProductRef.BMI_EDIT);
                                // Keeps one decimal by truncation, not rounding: 22.857 gives
                                // value 228, bmiI 22 and bmiF 8, shown as 22.8.
                                int value = (int) (ProductRef.BMI_EDIT * 10);
                                int bmiI = value / 10;
                                int bmiF = value % 10;
                                Log.d("BMI_EDIT", "value:" + value);
                                Log.d("BMI_EDIT", "bmiI:" + bmiI);
                                Log.d("BMI_EDIT", "value:" + value);
                                bmiEt.setText(Integer.toString(bmiI) + "." + Integer.toString(bmiF));
                            }
                        } else {
                            // A rejected weight also clears BMI and its box, since BMI is derived
                            // from weight.
                            ProductRef.WEIGHT_EDIT = 0;
                            ProductRef.BMI_EDIT = 0;
                            ((EditText) v).setText("");
                            bmiEt.setText("");
                            new CustomToast((Activity) context).setText(String.format("Invalid input ! (%.1f~%.1f)",
                                    ProductRef.getWeight(0) / 10.0,
                                    ProductRef.getWeight(1800) / 10.0));
                        }
                        break;
                    case FAT_EDIT:
                        if (enteredValue >= 2 && enteredValue <= 55) {
                            ProductRef.FAT_EDIT = enteredValue;
                        } else {
                            ProductRef.FAT_EDIT = 0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText("Invalid input ! (2~55)");
                        }
                        break;
                    case BONE_EDIT:
                        // Bone limits use the same getWeight conversion as weight, with 50 as the
                        // top input.
                        if (enteredValue >= ProductRef.getWeight(0) / 10.0
                                && enteredValue <= ProductRef.getWeight(50) / 10.0) {
                            ProductRef.BONE_EDIT = enteredValue;
                        } else {
                            ProductRef.BONE_EDIT = 0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText(String.format("Invalid input ! (%.1f~%.1f)",
                                    ProductRef.getWeight(0) / 10.0,
                                    ProductRef.getWeight(50) / 10.0));
                        }
                        break;
                    case MUSCLE_EDIT:
                        if (enteredValue >= 20 && enteredValue <= 60) {
                            ProductRef.MUSCLE_EDIT = enteredValue;
                        } else {
                            ProductRef.MUSCLE_EDIT = 0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText("Invalid input ! (20~60)");
                        }
                        break;
                    case VISFAT_EDIT:
                        // An entry of 0 passes this check but stores 0, which getView shows as an
                        // empty box.
                        if (enteredValue >= 0 && enteredValue <= 30) {
                            ProductRef.VISFAT_EDIT = enteredValue;
                        } else {
                            ProductRef.VISFAT_EDIT = 0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText("Invalid input ! (0~30)");
                        }
                        break;
                    case WATER_EDIT:
                        if (enteredValue >= 40 && enteredValue <= 80) {
                            ProductRef.WATER_EDIT = enteredValue;
                        } else {
                            ProductRef.WATER_EDIT = 0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText("Invalid input ! (40~80)");
                        }
                        break;
                    case BMR_EDIT:
                        if (enteredValue >= 385 && enteredValue <= 5000) {
                            ProductRef.BMR_EDIT = enteredValue;
                        } else {
                            ProductRef.BMR_EDIT = 0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText("Invalid input ! (385~5000)");
                        }
                        break;
                    default:
                        break;
                }
            } catch (NumberFormatException e) { // an emptied box: its value is entered no more
                // Resets only the field for this box. WEIGHT also clears the derived BMI and its
                // box, as the rejected-weight path does.
                switch (ITEM.values()[v.getId()]) {
                    case WEIGHT_EDIT: ProductRef.WEIGHT_EDIT = ProductRef.BMI_EDIT = 0; bmiEt.setText(""); break;
                    case FAT_EDIT: ProductRef.FAT_EDIT = 0; break;
                    case BONE_EDIT: ProductRef.BONE_EDIT = 0; break;
                    case MUSCLE_EDIT: ProductRef.MUSCLE_EDIT = 0; break;
                    case VISFAT_EDIT: ProductRef.VISFAT_EDIT = 0; break;
                    case WATER_EDIT: ProductRef.WATER_EDIT = 0; break;
                    case BMR_EDIT: ProductRef.BMR_EDIT = 0; break;
                    default: break;
                }
            } catch (Exception e) {
                // Any other exception is only printed; steps already done before it stay in
                // effect.
                e.printStackTrace();
            }
        }

        /**
         * Adds a watcher that moves focus to next once start holds exactly three characters; a
         * null next leaves focus where it is.
         */
        public static void changeEdit(final EditText start, final EditText next) {
            start.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Inside this method start is the EditText passed to changeEdit; in the two
                // methods above, the int parameter named start hides it.
                @Override
                public void afterTextChanged(Editable s) {
                    // The check is equality, so deleting from four characters back to three also
                    // moves focus.
                    if (start.getText().length() == 3) {
                        if (next != null) {
                            next.requestFocus();
                        }
                    }
                }
            });
        }

        /**
         * Caches a row's four child views in the row's tag so a recycled row skips the
         * findViewById lookups.
         */
        public class ViewHolder {
            ImageView titelImageView;
            ImageView modeImageView;
            EditText inputEditText;
            EditText inputEditText1;
        }
    }

    /**
     * Clears focus from all eight shared boxes. The box that had focus gets onFocusChange with
     * hasFocus false and so runs checkData. getView must already have set all eight fields, or the
     * first null field throws.
     */
    public static void clearFoucus() {
        weightEt.clearFocus();
        bmiEt.clearFocus();
        fatEt.clearFocus();
        visfatEt.clearFocus();
        boneEt.clearFocus();
        waterEt.clearFocus();
        muscleEt.clearFocus();
        bmrEt.clearFocus();
    }
}
