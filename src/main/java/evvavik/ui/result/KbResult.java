/*
 * Builds a read-only list of body-measurement results inside a ListActivity. initData adds one
 * SaveDataBase row for each ITEM constant, in enum order, and installs a new ListAdapter on the
 * activity. The adapter's getView turns each row position back into an ITEM by index, so the row
 * order must match ITEM.values(). Value rows read scaled numbers from static ProductRef fields,
 * and date and time rows show values parsed from ProductRef.resultDate and resultTime. lanAdpter,
 * languageData and the adapter's inputValue and isIPD are static, so every instance shares them
 * and the latest initData call wins.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.ProductRef;

public class KbResult extends ResultPage {
	/**
	 * Adapter most recently installed by initData; replaced on every call.
	 */
	public static ListAdapter lanAdpter;
	/**
	 * Rows backing the adapter, one per ITEM constant, rebuilt from empty by each initData call.
	 */
	static Vector<SaveDataBase> languageData;

	/**
	 * Declaration order fixes both the row order on screen and the position-to-item mapping in
	 * getView.
	 */
	public enum ITEM {
		WEIGHT_EDIT,
		BMI_EDIT, FAT_EDIT,
		VISFAT_EDIT, BONE_EDIT, WATER_EDIT, MUSCLE_EDIT,BMR_EDIT,
		DATE, TIME,
			};

	public KbResult(ListActivity activity) {
		super(activity);
	}

	public void initData(float fontratio) {
		// Row 0 holds year, month and day and row 1 holds hour and minute; the DATE and TIME cases
		// overwrite these defaults before the rows are built.
		int[][] stringID = new int[][] {
				// Date Save Data Base
				{ 2011, 10, 21 },
				// Time Save Data Base
				{ 12, 12 },
				// Alarm Save Data Base 1
				{ 8, 0 },
				// Alarm Save Data Base 2
				{ 12, 0 },
				// Alarm Save Data Base 3
				{ 14, 0 },
				// Alarm Save Data Base 4
				{ 20, 0 } };

		languageData = new Vector<SaveDataBase>();
		// Iterating values() keeps languageData index equal to ITEM ordinal, which getView depends
		// on when it indexes ITEM.values() by position.
		for (ITEM item : KbResult.ITEM.values()) {
			switch (item) {
			case WEIGHT_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_weight));
				break;

			case BMI_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_bmi));
				break;
			case BONE_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_bone));
				break;
			case FAT_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_fat));
				break;
			case VISFAT_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_visfat));
				break;
			case WATER_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_water));
				break;
			case MUSCLE_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_muscle));
				break;
			case BMR_EDIT:
				languageData.add(new SaveDataBase(R.drawable.view_bmr));
				break;
			case DATE:
				// resultDate must have the year at 0-3, the month at 5-6 and the day at 8-9, e.g.
				// "2011-10-21" gives 2011, 10, 21; a shorter string throws
				// StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
				stringID[0][0] = Integer.parseInt(ProductRef.resultDate
						.substring(0, 4));

				stringID[0][1] = Integer.parseInt(ProductRef.resultDate
						.substring(5, 7));

				stringID[0][2] = Integer.parseInt(ProductRef.resultDate
						.substring(8, 10));

				languageData.add(new SaveDataBase(R.drawable.view_list_date,
						stringID[0]));
				break;
			case TIME:
				// Hour is the first two characters and minute is everything from index 3, so
				// "12:05" gives 12 and 5.
				stringID[1][0] = Integer.parseInt(ProductRef.resultTime.substring(0, 2));

				stringID[1][1] = Integer.parseInt(ProductRef.resultTime.substring(3));

				languageData.add(new SaveDataBase(R.drawable.view_list_clock,
						stringID[1]));
				break;

			default:
				break;
			}

		}

		// Every initData call installs a fresh adapter over the new rows, which also resets the
		// adapter's static inputValue and isIPD.
		lanAdpter = new ListAdapter(context, languageData,
				ProductRef.ALARM_ON_OFF);

		((ListActivity) context).setListAdapter(lanAdpter);

	}

	@Override
	public void POSInit(int offsetLeft, final float scaleWidth,
			final float scaleHeight, int reachScale) {
	
		// Superclass positioning runs first, then the list is rebuilt on every POSInit call.
		super.POSInit(offsetLeft, scaleWidth, scaleHeight, reachScale);

		initData(0.0F);

	}

	@Override
	public void paintInit(final Typeface tf) {
		super.paintInit(tf);

	}

	@Override
	public void doDraw(Canvas canvas, boolean dirty) {
		super.doDraw(canvas, dirty);

	}

	/**
	 * Adapter that renders each SaveDataBase row with the ViewHolder pattern; text and visibility
	 * come from the row's ITEM and ProductRef values.
	 */
	public static class ListAdapter extends BaseAdapter {
		/**
		 * Snapshot of ProductRef.EDIT_IPD taken at construction; getIPD returns it.
		 */
		public static Boolean isIPD;
		public Context context;
		/**
		 * Static and shared; each constructor replaces it with one zero per row.
		 */
		public static ArrayList<Integer> inputValue = new ArrayList<Integer>();
		/**
		 * Starts true so the first getView call always inflates a new row, even when a convertView
		 * is passed in; after that, recycled views are reused.
		 */
		private Boolean falshListview = true;
		private LayoutInflater mInflater;
		private Vector<SaveDataBase> data;

		public ListAdapter(Context context, Vector<SaveDataBase> list,
				int alarmOnOff) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

			// Must be assigned before the loop below, because getCount reads data.size().
			data = list;
			this.context = context;
			inputValue = new ArrayList<Integer>();
			for (int i = 0; i < getCount(); i++) {
				inputValue.add(0);
			}
			isIPD = ProductRef.EDIT_IPD;
		}

		/**
		 * The number of items in the list is the number of entries in the
		 * data vector.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the data entry of the given row.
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
			// Position doubles as the id, so ids stay stable only while the row order does.
			return position;
		}

		public Boolean getIPD() {
			return isIPD;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null or the list has to be refreshed.
			SaveDataBase cs = data.get(position);
			// A recycled convertView is trusted to carry a ViewHolder tag, which every view
			// inflated here receives.
			if (convertView == null || falshListview) {
				convertView = mInflater.inflate(
						R.layout.view_list_savedata_item, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.textViewAlarmTime = (TextView) convertView
						.findViewById(R.id.TextViewAlarmTime);
				holder.selectCheck = (CheckBox) convertView
						.findViewById(R.id.checkBoxSelect);
				holder.titelImageView = (ImageView) convertView
						.findViewById(R.id.imageViewTitle);
				holder.modeImageView = (ImageView) convertView
						.findViewById(R.id.imageViewMode);
				holder.dataTextView = (TextView) convertView
						.findViewById(R.id.textViewData);
				holder.inputEditText = (EditText) convertView
						.findViewById(R.id.editTextInput);

				// One params object sized from ProductRef.titleImg width and height is shared by
				// both image views.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						ProductRef.titleImg[0], ProductRef.titleImg[1]);
				holder.titelImageView.setLayoutParams(param);
				holder.modeImageView.setLayoutParams(param);

				// Text is 5% larger than litTitleSize, e.g. 20 becomes 21.
				holder.textViewAlarmTime.setTextSize((float) (ProductRef.litTitleSize * (1.05)));
				holder.dataTextView.setTextSize((float) (ProductRef.litTitleSize * (1.05)));
				holder.inputEditText.setTextSize((float) (ProductRef.litTitleSize * (1.05)));

				convertView.setTag(holder);
				falshListview = false;
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();

			}

			holder.titelImageView.setImageResource(cs.getResId());
			holder.dataTextView.setTextColor(Color.BLUE);
			// Each row's edit text gets its row position as its view id.
			holder.inputEditText.setId(position);
			holder.modeImageView.setVisibility(View.INVISIBLE);
			// A position at or beyond the number of ITEM constants throws
			// ArrayIndexOutOfBoundsException, so data must not hold more rows than ITEM has
			// constants.
			ITEM item = ITEM.values()[position];
			switch (item) {
				case WEIGHT_EDIT:
					holder.dataTextView.setText("WEIGHT  :");
					// getWeight's result is in hundredths, e.g. 7250 shows as "72.5" followed by
					// the unit label chosen by iWeiUnitShow.
					holder.textViewAlarmTime.setText(ProductRef.getWeight(ProductRef.Weight)
					        /100.0 + " " + ProductRef.WeiUnit[ProductRef.iWeiUnitShow]);
					break;
				case BMI_EDIT:
					holder.dataTextView.setText("BMI  :");
					// The remaining values are stored in tenths, e.g. a Bmi of 215 shows as "21.5
					// Kg/m2".
					holder.textViewAlarmTime.setText(ProductRef.Bmi
					        / 10.0 + " Kg/m2");
					break;
				case FAT_EDIT:
					holder.dataTextView.setText("FAT  :");
					holder.textViewAlarmTime.setText(ProductRef.Fat/
					        10.0 + " %");
					break;
			    case VISFAT_EDIT:
					holder.dataTextView.setText("VISFAT  :");
					holder.textViewAlarmTime.setText(ProductRef.Visfat/
					        10.0 + " %");
					break;
				case BONE_EDIT:
					holder.dataTextView.setText("BONE  :");
					holder.textViewAlarmTime.setText(ProductRef.Bone
					        / 10.0 + " Kg");
					break;
				case WATER_EDIT:
					holder.dataTextView.setText("WATER  :");
					holder.textViewAlarmTime.setText(ProductRef.Water/
					        10.0+ " %");
					break;
					
				case MUSCLE_EDIT:
					holder.dataTextView.setText("MUSCLE  :");
					holder.textViewAlarmTime.setText(ProductRef.Muscle/
					        10.0+ " %");
					break;

					
				case BMR_EDIT:
					holder.dataTextView.setText("BMR  :");
					holder.textViewAlarmTime.setText(ProductRef.Bmr/
					        10.0 + " Kcal");
					break;
				case DATE:
					// Date and time rows set every visibility explicitly because a recycled view
					// may arrive with another row's settings.
					holder.titelImageView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setText(cs.dateString(context));
					holder.dataTextView.setText(R.string.date_say);
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.inputEditText.setVisibility(View.INVISIBLE);
					break;
				case TIME:
					holder.titelImageView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setText(cs.alarmString(context));
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					holder.dataTextView.setText(R.string.time_say);
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.inputEditText.setVisibility(View.INVISIBLE);
					break;
			}

	           // Value rows show their data read-only; date and time rows are set up above.
	           switch (item) {
			    // Every value case falls through to default on purpose; only DATE and TIME skip
			    // the shared visibility setup.
			    case DATE:
			    case TIME:
				break;
			    case BMI_EDIT:	
			    case FAT_EDIT:
			    case VISFAT_EDIT:
		     	case MUSCLE_EDIT:
				 case WATER_EDIT:
			    case BONE_EDIT:
			    case BMR_EDIT:
				case 	WEIGHT_EDIT:
			
			
			    
			    default:
			    holder.inputEditText.setVisibility(View.INVISIBLE);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.titelImageView.setVisibility(View.VISIBLE);
				// Making the hidden edit text unfocusable keeps it from taking focus on a row that
				// only displays data.
				holder.inputEditText.setFocusable(false);
				break;
			}

			return convertView;
		}

		/**
		 * Holds the child views found once at inflate time, so rebinding a recycled row needs no
		 * findViewById calls.
		 */
		public class ViewHolder {
			TextView textViewAlarmTime;
			CheckBox selectCheck;
			ImageView titelImageView;
			ImageView modeImageView;
			TextView dataTextView;
			EditText inputEditText;
		}

		/**
		 * Each call adds another listener to et1, so calling it twice on the same field makes
		 * focus move twice.
		 */
		public static void changeEdit(final EditText et1, final EditText et2) {
			// Moves the focus on to the next field once three characters are entered.
			et1.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					// Fires only at exactly three characters; a null et2 leaves focus where it is.
					if (et1.getText().length() == 3 && et2 != null) {
						et2.requestFocus();
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

			});

		}

	}
}
