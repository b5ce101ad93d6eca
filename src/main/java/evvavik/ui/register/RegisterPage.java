/*
 * Builds and drives a registration list. initData puts one row per INIT_ITEM into a ListAdapter
 * set on the ListActivity. The adapter's getView fills each row's label and value from
 * SharedPrefsUtil and shows grey placeholder text until a value is stored. onListItemClick maps
 * the row position back to INIT_ITEM and, depending on the ProductRef flags getRegAcount and
 * getRegDataFromServer, opens a DialogSwitch popup, toggles the stored gender, or starts a
 * RegHttpTask. The static curActivity is shared by the page and its adapter, so initData must run
 * before the adapter is built and before any click.
 */
package evvavik.ui.register;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Date;
import java.util.Vector;

import evvavik.HTTP_CMD;
import evvavik.com.frame.AlarmDataBase;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.GenerateXML;
import evvavik.pub.POP;
import evvavik.pub.RegHttpTask;

public class RegisterPage implements RegisterInterface{
	/**
	 * Replaced on every initData call; the last page initialised owns it.
	 */
	public static ListAdapter lanAdpter;
	/**
	 * Set in initData. Click handling casts it to EvvaVikActivity, so a ListActivity of any other
	 * type throws ClassCastException as soon as a row opens a dialog.
	 */
	static ListActivity curActivity;
	static float scale = 1;
	
	/**
	 * Constant order is row order: position i in the list is values()[i], and getView also reads
	 * REGISTER_ITEM[i]. Reordering constants therefore moves labels, values and click actions
	 * together, and that string array needs at least as many entries as there are constants.
	 */
	public enum INIT_ITEM {
		EMAIL, AGE,FIRST_NAME,LAST_NAME,GANDER,COUNTRY,DEVICE_MODEL,DEVICE_SN,PURCHASE,
	}


	public void initData(ListActivity act) {
		// getCount takes its value from this vector's size, so the list has exactly one row per
		// INIT_ITEM constant.
		final Vector<AlarmDataBase> items = new Vector<AlarmDataBase>();
		// Must be assigned before the ListAdapter below is constructed, because its constructor
		// reads resources through curActivity.
		curActivity = act;
		// one list entry per item
		for (INIT_ITEM p : INIT_ITEM.values()) {

			items.add(new AlarmDataBase(R.drawable.view_list_cf));

		}
		// create adapter to ListView
		lanAdpter = new ListAdapter(act, items,
				ProductRef.ALARM_ON_OFF);
		act.setListAdapter(lanAdpter);
		// The flag is only ever lowered here: if it is already true, it stays true only when both
		// the email and the birth value are stored. If either is missing it becomes false, and a
		// false flag is left as it is.
		if(ProductRef.getRegAcount){
			String emailCheck= SharedPrefsUtil.getValue(act, SharedPrefsUtil.REG_EMAIL, null);
			String birthCheck= SharedPrefsUtil.getValue(act, SharedPrefsUtil.REG_BIRTH, null);
			if(emailCheck ==null || birthCheck == null) ProductRef.getRegAcount = false;
			else ProductRef.getRegAcount = true;
			
		}
	}


	public void doDraw(Canvas c){
		
	}
	/**
	 * on list item click
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes the enum directly, so a position past the last constant throws
		// ArrayIndexOutOfBoundsException.
		INIT_ITEM title = INIT_ITEM.values()[position];
		switch (title) {
		// AGE and EMAIL open the same dialog and, unlike the other rows, do not check
		// getRegAcount. They are skipped only when the data came from the server.
		case AGE:
			if(!ProductRef.getRegDataFromServer)DialogSwitch.info((EvvaVikActivity)curActivity,POP.EMAIL_AGE_SETTING.ordinal());
			break;
		case EMAIL:
			if(!ProductRef.getRegDataFromServer)DialogSwitch.info((EvvaVikActivity)curActivity,POP.EMAIL_AGE_SETTING.ordinal());
			break;
		case GANDER:
			// Every other row falls back to the email and age dialog when getRegAcount is false.
			if( ProductRef.getRegAcount){
				if(!ProductRef.getRegDataFromServer){
					String gender =SharedPrefsUtil.getValue(curActivity, SharedPrefsUtil.REG_GANDER_BOOL, "1");
					// Toggle: a stored "0" becomes "1", and anything else becomes "0". With
					// nothing stored the default is "1", so the first tap writes "0", which
					// getView shows as FEMALE.
					if(gender.equals("0"))SharedPrefsUtil.putValue(curActivity, SharedPrefsUtil.REG_GANDER_BOOL, "1");
					else SharedPrefsUtil.putValue(curActivity, SharedPrefsUtil.REG_GANDER_BOOL, "0");
					// Raises the shared ProductRef.refashScreen flag after the stored value
					// changes.
					ProductRef.refashScreen= true;
						
				}
			}else DialogSwitch.info((EvvaVikActivity)curActivity,POP.EMAIL_AGE_SETTING.ordinal());
			break;
		// FIRST_NAME falls through, so both name rows open one shared name dialog.
		case FIRST_NAME:
		case LAST_NAME:
			if( ProductRef.getRegAcount){
				if(!ProductRef.getRegDataFromServer)DialogSwitch.info((EvvaVikActivity)curActivity,POP.NAME_SETTING.ordinal());
			}else DialogSwitch.info((EvvaVikActivity)curActivity,POP.EMAIL_AGE_SETTING.ordinal());
				
			
			break;
		case COUNTRY:
			if( ProductRef.getRegAcount){
				if(!ProductRef.getRegDataFromServer)DialogSwitch.info((EvvaVikActivity)curActivity,POP.SELECT_COUNTRY.ordinal());
			}else DialogSwitch.info((EvvaVikActivity)curActivity,POP.EMAIL_AGE_SETTING.ordinal());
			
				
			break;
		case DEVICE_MODEL:
			// request the model names from the server
			if( ProductRef.getRegAcount){
				String cagetory = "customer";
				String filedName = "registration";
				// Sends the XML built from the two strings through RegHttpTask on
				// THREAD_POOL_EXECUTOR, so it can run beside other AsyncTasks instead of waiting
				// in the default serial queue. The SN row depends on this request when no model is
				// stored.
				new RegHttpTask(curActivity, HTTP_CMD.GET_MODEEL_NAME).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,	GenerateXML.getXmlString(filedName, cagetory));
				
			}else DialogSwitch.info((EvvaVikActivity)curActivity,POP.EMAIL_AGE_SETTING.ordinal());
			break;
		case DEVICE_SN:
			if( ProductRef.getRegAcount){
				String model = SharedPrefsUtil.getValue(curActivity, SharedPrefsUtil.REG_PRODUCT_MODEL, null);
				// The recursive call takes the DEVICE_MODEL branch, which never recurses, so the
				// recursion stops after one level.
				if(model == null)onListItemClick(l, v, INIT_ITEM.DEVICE_MODEL.ordinal(), id); // the model first, from the service's list
				else DialogSwitch.info((EvvaVikActivity)curActivity,POP.PRODUCT_SETTING.ordinal());
			}else DialogSwitch.info((EvvaVikActivity)curActivity,POP.EMAIL_AGE_SETTING.ordinal());
				
			break;
			
		case PURCHASE:
		// Unlike the other editable rows, this one ignores getRegDataFromServer.
		if( ProductRef.getRegAcount){
			DialogSwitch.info((EvvaVikActivity)curActivity,POP.PURCHASE_DATE.ordinal());	
		}else DialogSwitch.info((EvvaVikActivity)curActivity,POP.EMAIL_AGE_SETTING.ordinal());	
			break;
		default:
			break;

		}
	}
	
	/**
	 * Static nested adapter that reads its label strings and activity through the outer static
	 * curActivity, and reads row values from SharedPrefsUtil each time a row is bound.
	 */
	static class ListAdapter extends BaseAdapter {

		String[] item_data;
		private LayoutInflater mInflater;
		private Vector<AlarmDataBase> data ;
		Activity activity;

		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			
				
			}
		};
		public ListAdapter(Context context,
				Vector<AlarmDataBase> data, int content) {
			// Labels come from curActivity and not from the context argument, so initData must
			// have set curActivity first.
			item_data = curActivity.getResources().getStringArray(
					R.array.REGISTER_ITEM);
			// Cache the LayoutInflate to avoid asking for a new one each
			// time.
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.activity = (Activity) context;

		}

		/**
		 * The number of items in the list is the size of the data vector.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the data entry at the given position.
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
			// Ids equal positions, matching the position-to-INIT_ITEM mapping used for clicks.
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			AlarmDataBase item = data.get(position);

			View selectedView = null;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			ViewHolder holder;
			// A new view is inflated only when ListView has none to recycle. The holder stores its
			// child views and both background drawables, so later binds skip findViewById and
			// resource lookups.
			if (convertView == null) {

				// Inflate a new view
				selectedView = mInflater.inflate(R.layout.register_item, null);
				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.textViewItem = (TextView) selectedView
						.findViewById(R.id.textViewData);
				holder.editTextItem = (TextView) selectedView
						.findViewById(R.id.editTextData);
				holder.dr1 = parent.getResources().getDrawable(
						R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(
						R.drawable.history_bg2);
				holder.background = (RelativeLayout) selectedView
						.findViewById(R.id.itemList);

				// Bind the data efficiently with the holder.
				selectedView.setTag(holder);
				// Applied only to newly inflated views; recycled views keep the size set when they
				// were created.
				holder.textViewItem.setTextSize(ProductRef.litTitleSize);
				


			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				selectedView = convertView;
				holder = (ViewHolder) selectedView.getTag();
				
			}
			
			// Even rows get dr1 and odd rows get dr2, for example position 3 gets dr2. The
			// background is set on every bind because a recycled view may have sat at the other
			// parity.
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);
			
			
						// Bind the data efficiently with the holder.
			holder.textViewItem.setTextColor(Color.BLUE);
			// Every bind first resets the value to the grey placeholder for this position, so a
			// recycled row never keeps another row's black value. Each case below switches to
			// black only when a value is stored.
			holder.editTextItem.setText(item_data[position]);	
			holder.editTextItem.setTextColor(Color.GRAY);
			INIT_ITEM title = INIT_ITEM.values()[position];
			
			switch (title) {
			case AGE:
				holder.textViewItem.setText(curActivity.getResources().getString(
						R.string.AGE));
				String birth = SharedPrefsUtil.getValue(activity,
						SharedPrefsUtil.REG_BIRTH, null);
				if(birth != null){
					holder.editTextItem.setText(birth);
					holder.editTextItem.setTextColor(Color.BLACK);
				}
				else{
					// Date.getYear returns the year minus 1900, so adding 1900 restores the full
					// current year, which is appended to the placeholder text.
					Date mCurTime = new Date();
					holder.editTextItem.setText(item_data[position]
							+ (mCurTime.getYear() + 1900));
				}
				break;
			case EMAIL:
				holder.textViewItem.setText(curActivity.getResources().getString(
						R.string.EMAIL));
				String email =SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_EMAIL, null);
				if(email != null){
					holder.editTextItem.setText(email);
					holder.editTextItem.setTextColor(Color.BLACK);
				}
				break;
			case GANDER:
				holder.textViewItem.setText(curActivity.getResources().getString(
						R.string.GENDER));
				String gender =SharedPrefsUtil.getValue(activity,
						SharedPrefsUtil.REG_GANDER_BOOL, "1");
				// A stored "0" shows FEMALE, and any other value, including the default "1", shows
				// MALE. The text is always black because a value always exists.
				if(gender.equals("0"))holder.editTextItem.setText(activity.getResources().getString(R.string.FEMALE));
				else holder.editTextItem.setText(activity.getResources().getString(R.string.MALE));
				holder.editTextItem.setTextColor(Color.BLACK);
				break;
			case FIRST_NAME:
				holder.textViewItem.setText(curActivity.getResources().getString(
						R.string.FIRST_NAME));
				String first_name =SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_FIRST_NAME, null);
				if(first_name != null){
					holder.editTextItem.setText(first_name);
					holder.editTextItem.setTextColor(Color.BLACK);
				}
				break;
			case LAST_NAME:
				holder.textViewItem.setText(curActivity.getResources().getString(
						R.string.LAST_NAME));
				String last_name =SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_LAST_NAME, null);
				if(last_name != null){
					holder.editTextItem.setText(last_name);
					holder.editTextItem.setTextColor(Color.BLACK);
				}
				break;
			case COUNTRY:
				holder.textViewItem.setText(curActivity.getResources().getString(
						R.string.COUNTRY));
				String country =SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_COUNTRY, null);
				if(country != null){
					holder.editTextItem.setText(country);
					holder.editTextItem.setTextColor(Color.BLACK);
				}else holder.editTextItem.setText(curActivity.getResources().getString(R.string.COUNTRY));
				break;
			case DEVICE_MODEL:
				holder.textViewItem.setText(curActivity.getResources().getString(
						R.string.DEVICE_MODEL));
				String device_model =SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_PRODUCT_MODEL, null);
				if(device_model != null){
					holder.editTextItem.setText(device_model);
					holder.editTextItem.setTextColor(Color.BLACK);
				}
				
				break;
			case DEVICE_SN:
				holder.textViewItem.setText(curActivity.getResources().getString(
						R.string.DEVICE_SN));
				String device_sn =SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_PRODUCT_SN, null);
				if(device_sn !=null){
					holder.editTextItem.setText(device_sn);
					holder.editTextItem.setTextColor(Color.BLACK);
				}
				break;
				
			case PURCHASE:
				holder.textViewItem.setText(curActivity.getResources().getString(
						R.string.PURCHASE));
				String purchase =SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_PURCHASE, null);
				if(purchase !=null){
					holder.editTextItem.setText(purchase);
					holder.editTextItem.setTextColor(Color.BLACK);
				}
				break;
			default:
				break;
			} 
			
			// A focusable child in a ListView row takes the click away from the row, so
			// onListItemClick would not fire. Clearing focusability on every bind prevents this.
			holder.editTextItem.setFocusable(false);
			return selectedView;
		}

		/**
		 * When the widget is reused, needed to cache the views inside
		 * the reused
		 * View.
		 */
		private class ViewHolder {
			/**
			 * Label view. editTextItem holds the value or placeholder, and dr1 and dr2 are the
			 * even and odd row backgrounds applied to background.
			 */
			TextView textViewItem;
			TextView editTextItem;
			Drawable dr1, dr2;
			RelativeLayout background;
		}

	}
	
	
	

}
