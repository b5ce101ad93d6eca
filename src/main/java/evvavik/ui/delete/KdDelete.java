/*
 * Lists stored measurement rows so the user can pick them for deletion, and finds every row that
 * shares a calendar day with a given row. initData reads the resultdata table of the per-user
 * database, wraps each row in a DataBank, and installs a ListAdapter both on the activity and in
 * ProductRef.resultDataAdpter. The adapter's getView builds each row and stores a ViewHolder as
 * the view tag, which onListItemClick later reads to toggle the check box and record it in
 * ProductRef.isSelected. deleteData reopens the same database on its own to gather ids by date.
 * The query filter and the row layout both follow the shared ProductRef.KdRfcType and KdRef
 * product settings.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

/**
 * Relies on the context and db fields inherited from DeletePage, which the static deleteData also
 * uses.
 */
public class KdDelete extends DeletePage{
	public KdDelete(ListActivity context){
		super(context);
	}
	
	/**
	 * Loads rows newest first (mydatetime descending, then id descending on ties) and replaces the
	 * list adapter; the database is closed before returning on every path.
	 */
	@Override
	public void initData() {
		Log.d("isKdRfcMode","initData:");
	
		// The database name is the product's database name with the user id appended, so each user
		// has separate data.
		db = new DBConnection(context, KdRef.getDatabaseName() +  ProductRef.userId).getReadableDatabase();
		Cursor cursor;
		resultData = new Vector<DataBank>();
		
		Log.d("isKdRfcMode","getProduct:"+KdRef.getProduct());
		Log.d("isKdRfcMode","context.getPackageName():"+context.getPackageName());
		
		// The filtered mode applies only when the product is CBT but the package name lacks "CBT";
		// otherwise every row is read unfiltered.
		boolean isKdRfcMode = KdRef.getProduct() == KdRef.PRODUCT.CBT && !context.getPackageName().contains("CBT");
		if(isKdRfcMode){			
			String whereClause;
			String[] whereArgs=null;
			// A positive KdRfcType filters on the heartrate column holding a mode ordinal; zero or
			// less selects only rows whose heartrate is NULL.
			if(ProductRef.KdRfcType > 0){
				whereClause = String.format("%s = ?","heartrate");
				whereArgs = new String[1];
			}else{
				whereClause = String.format("%s IS NULL","heartrate");
			}
			Log.d("isKdRfcMode","isKdRfcMode:"+ProductRef.KdRfcType);
			if(ProductRef.KdRfcType > 0){
				// For each listed mode the argument equals KdRfcType itself, because
				// values()[n].ordinal() is n; for example KdRfcType 3 gives the argument "3".
				switch(KdRef.MODE.values()[ProductRef.KdRfcType]){
				case AMBIENT:
					whereArgs[0] = String.valueOf(KdRef.MODE.AMBIENT.ordinal());
					break;
				case AXILLARY:
					whereArgs[0] = String.valueOf(KdRef.MODE.AXILLARY.ordinal());
					break;
				case FOREHEAD:
					whereArgs[0] = String.valueOf(KdRef.MODE.FOREHEAD.ordinal());
					break;
				case EAR:
					whereArgs[0] = String.valueOf(KdRef.MODE.EAR.ordinal());
					break;
				case LIQUID:
					whereArgs[0] = String.valueOf(KdRef.MODE.LIQUID.ordinal());
					break;
				case HOTWATER:
					whereArgs[0] = String.valueOf(KdRef.MODE.HOTWATER.ordinal());
					break;
				case ANIMMAL:
					whereArgs[0] = String.valueOf(KdRef.MODE.ANIMMAL.ordinal());
					break;
				case OUTSIDE_HUMIDITY:
					whereArgs[0] = String.valueOf(KdRef.MODE.OUTSIDE_HUMIDITY.ordinal());
					break;
				case PACIFIER:
					whereArgs[0] = String.valueOf(KdRef.MODE.PACIFIER.ordinal());
					break;
				// PERIOD drops the filter, so every row of the table is listed.
				case PERIOD:
					whereClause = null;
					whereArgs = null;
					break;
				// BATH loads nothing and leaves the current adapter in place, only flagging the
				// screen for refresh.
				case BATH:
					ProductRef.refashScreen = true;
					db.close();
					return;
			}
			}
			
			cursor = db.query("resultdata", null, 
				whereClause, 
				whereArgs,
				null, null, "mydatetime DESC , id DESC");
		}else{
			 cursor = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , ID DESC");
		}
		// The same arrays are refilled for every row before being handed to DataBank; slots 3 and
		// 5 are written only in the filtered mode and otherwise stay 0.
		int[] result = new int[6];
		String dateTime[] = new String[2];
		while (cursor.moveToNext()) {
			if(isKdRfcMode){
				// A NULL heartrate is stored as -1, which getView later treats as a plain
				// temperature row rather than a mode index.
				result[3] = cursor.isNull(cursor.getColumnIndex("heartrate"))?-1:cursor.getInt(cursor.getColumnIndex("heartrate"));
				result[5] = cursor.getInt(cursor.getColumnIndex("temperature"));
				Log.d("isKdRfcMode","result[5]:"+ result[5]);
				
			}
			dateTime[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			dateTime[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			result[0] = cursor.getInt(cursor.getColumnIndex("id"));
			result[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
			result[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
			result[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
			// The DataBank type records which mode produced the row, so the slots are read with
			// matching meanings.
			if(isKdRfcMode){
				resultData.add(new DataBank(dateTime, result,DataBank.TYPE.KD_RFC));
			}else{
				resultData.add(new DataBank(dateTime, result,DataBank.TYPE.DEFAULT));
			}
		}

		cursor.close();
		db.close();

		// Keeping the adapter in ProductRef lets other code reach the rows currently shown.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}
	
	/**
	 * Assumes the clicked view carries the ViewHolder tag set in getView; the new check state is
	 * stored by list position so getView can restore it when views are recycled.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) v.getTag();
		holder.select.toggle();
		// checkSelectAll is called only when the hosting activity is an EvvaVikActivity.
		ProductRef.isSelected.put(position, holder.select.isChecked());
		if(context instanceof EvvaVikActivity)
			((EvvaVikActivity) context).checkSelectAll();
	}
	
	/**
	 * Despite its name, the argument is matched against row ids: the method finds the formatted
	 * date of the row with that id and returns the ids of all rows on the same date. For example,
	 * if id "42" falls on a day with rows 40, 41 and 42, all three ids come back, newest first.
	 */
	public static String[] deleteData(String date) {
		ArrayList<String> ids = new ArrayList<String>();

		// A writable connection is opened, though this method only queries.
		db = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId).getWritableDatabase();
		Cursor cursor = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , id DESC");
		Vector<DataBank> data = new Vector<DataBank>();
		String dateTemp = "";

		while (cursor.moveToNext()) {
			String time = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			String id = Integer.toString(cursor.getInt(cursor.getColumnIndex("id")));
			// The target's date is known only once its row is reached, and same-day rows may come
			// before it, so the matching is done in a second pass over the collected data.
			if(date.equals(id))
				dateTemp = time;
			data.add(new DataBank(time, Integer.parseInt(id)));
		}
		cursor.close();
		db.close();

		// dateTemp starts as "" and changes only when an id matched in the loop above.
		for(DataBank result:data){
			String id = Integer.toString(result.getId());
			if(result.getDate().equals(dateTemp))
				ids.add(id);
		}
		String[] temp = new String[ids.size()];
		for(int i=0; i< ids.size(); i++)
			temp[i] = ids.get(i);
		return temp;
	}


	/**
	 * Serves the DataBank rows with a ViewHolder per row view; item ids are simply list positions.
	 */
	public static class ListAdapter extends DeleteAdaper {

		private LayoutInflater mInflater;

		public ListAdapter(Context context, Vector<DataBank> data) {
			super(context,data);
			mInflater = LayoutInflater.from(context);
			this.data = data;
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

		/**
		 * The row layout is chosen by the current KdRfcType mode: PERIOD uses the kd2160 layout,
		 * anything else the ki layout. An index outside MODE.values(), or any other exception in
		 * that branch, falls through to the catch, which builds the same ki row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			DataBank dataBank = data.get(position);
			View tempConvertView = convertView;
			String str="";
			Log.d("deleteCurry","ProductRef.KdRfcType:"+ProductRef.KdRfcType);
			try{
				switch(KdRef.MODE.values()[ProductRef.KdRfcType]){
				case PERIOD:
					if (convertView == null) {
						holder = new ViewHolder();
						tempConvertView = convertView = mInflater.inflate(R.layout.list_item_del_kd2160, null);
					
						holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
						holder.showPic = (ImageView) convertView.findViewById(R.id.imageViewPicture);
						holder.type = (ImageView) convertView.findViewById(R.id.PeriodType);
						holder.blood = (ImageView) convertView.findViewById(R.id.imageBlood);
						holder.heart = (ImageView) convertView.findViewById(R.id.imageHeart);
						holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
						holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
						holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
						holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
						holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
						holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxAll);
						
						
						holder.textViewResult.setTextSize(ProductRef.listTeatSize);
						holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
						holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					
					
					holder.dataDate.setText(dataBank.getDate());
					holder.dataTime.setText(dataBank.getTime());
					// Measuring with 0, 0 (unspecified) gives the date text's natural height,
					// which becomes the square size of the album picture.
					holder.dataDate.measure(0, 0);
					int imgH = holder.dataDate.getMeasuredHeight();
					holder.showPic.setImageBitmap(AsyncBitmapLoader.loadZoomDrawableByCatch(DeletePage.context,
							R.drawable.momi_ic_album, imgH, imgH));
					
					// Only the low four bits of the period type choose the icons; values 9, 10 and
					// 12 show the picture, while the type icon is assigned but kept invisible.
					int type =dataBank.getPeriodType() & 0x0f;
					Log.d("imgH","DELETE:"+type);
					switch (type) {
					
					case 10:
						holder.showPic.setVisibility(View.VISIBLE);
						holder.type.setImageResource(R.drawable.view_list_leavel_3);
						holder.type.setVisibility(View.INVISIBLE);
						break;
					case 12:
						holder.showPic.setVisibility(View.VISIBLE);
						holder.type.setImageResource(R.drawable.view_list_leavel_4);
						holder.type.setVisibility(View.INVISIBLE);
						break;
					case 9:
						holder.showPic.setVisibility(View.VISIBLE);
						holder.type.setImageResource(R.drawable.view_list_leavel_1);
						holder.type.setVisibility(View.INVISIBLE);
						break;
					// Types 0 and 8 hide both images; any other value leaves their visibility as
					// the recycled view had it.
					case 0:
					case 8:
						holder.showPic.setVisibility(View.INVISIBLE);
						holder.type.setVisibility(View.INVISIBLE);
						break;
				
					default:
						break;
					}
					holder.blood.setVisibility(View.INVISIBLE);
					holder.heart.setVisibility(View.INVISIBLE);
					holder.select.setVisibility(View.VISIBLE);
					holder.select.setChecked(ProductRef.isSelected.get(position));
					break;
				// Rows in any mode other than PERIOD hide the SMS and Email icons and restore the
				// saved check state.
				default:
					if (convertView == null) {
						holder = new ViewHolder();
						tempConvertView = convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
					
						holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
						holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
						holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
						holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
						holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
						holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
						holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxAll);
						holder.SMS = (ImageView) convertView.findViewById(R.id.imageViewSMS);
						holder.Email = (ImageView) convertView.findViewById(R.id.imageViewEmail);
						
						holder.textViewResult.setTextSize(ProductRef.listTeatSize);
						holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
						holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					
					// rows with the 0x80 ipd flag show no date or time
					if((dataBank.getIpd() & 0x80) != 128)
					{
						holder.dataDate.setText(dataBank.getDate());
						holder.dataTime.setText(dataBank.getTime());
					}
					else
					{
						holder.dataDate.setText("");
						holder.dataTime.setText("");
					}
					
					holder.select.setChecked(ProductRef.isSelected.get(position));
					holder.SMS.setVisibility(View.INVISIBLE);
					holder.Email.setVisibility(View.INVISIBLE);
					break;
				}
			}catch(Exception e){
				Log.d("deleteCurry","Exception:"+e);
				if (convertView == null) {
					holder = new ViewHolder();
					tempConvertView = convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
					holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
					holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
					holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
					holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
					holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
					holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
					holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxAll);
					holder.SMS = (ImageView) convertView.findViewById(R.id.imageViewSMS);
					holder.Email = (ImageView) convertView.findViewById(R.id.imageViewEmail);
					
					holder.textViewResult.setTextSize(ProductRef.listTeatSize);
					holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
					holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				if((dataBank.getIpd() & 0x80) != 128)
				{
					holder.dataDate.setText(dataBank.getDate());
					holder.dataTime.setText(dataBank.getTime());
				}
				else
				{
					holder.dataDate.setText("");
					holder.dataTime.setText("");
				}
				
				holder.select.setChecked(ProductRef.isSelected.get(position));
				holder.SMS.setVisibility(View.INVISIBLE);
				holder.Email.setVisibility(View.INVISIBLE);
			}
			
			// The value text depends on the product: BBT values are hundredths shown with two
			// decimals, the others tenths with one decimal. ProductRef.Scale picks the systonic
			// field when true and the diastonic field when false.
			switch(KdRef.getProduct()){
			case BBT:
				if (ProductRef.Scale) {
					// For BBT a systonic of 0 leaves the text blank; 3675 becomes "36.75".
					str = (dataBank.getSystonic() / 100.0)==0 ? "":String.format("%5.2f", dataBank.getSystonic() / 100.0);
				} else {
					str = (dataBank.getSystonic() / 100.0)==0 ? "":String.format("%5.2f", dataBank.getDiastonic() / 100.0);
					
				}
				holder.textViewResult.setText(str);
				break;
			case CBT:
				// A heartrate of -1 marks a row without a mode; a zero value then leaves the text
				// blank, and 372 becomes " 37.2".
				if(dataBank.getHeartrate() == -1){
					holder.textViewResult.setText("");
					if (ProductRef.Scale) {
						if (dataBank.getSystonic() != 0) {
							holder.textViewResult.setText(String.format("%5.1f", dataBank.getSystonic() / 10.0));
						}
					} else {
						if (dataBank.getDiastonic() != 0) {
							holder.textViewResult.setText(String.format("%5.1f", dataBank.getDiastonic() / 10.0));
						}
					}
				}else{
					// Otherwise heartrate is used as a MODE index; OUTSIDE_HUMIDITY shows humidity
					// in tenths, so 655 becomes "65.5".
					switch(KdRef.MODE.values()[dataBank.getHeartrate()]){
					case OUTSIDE_HUMIDITY:
						holder.textViewResult.setText(String.format("%4.1f", dataBank.getHumidity() / 10.0));
						break;
					// ANIMMAL swaps the text for a drawable chosen by KdRef from the humidity
					// value.
					case ANIMMAL:
						holder.textViewResult.setVisibility(View.GONE);
						holder.imageViewHumidity = (ImageView)convertView.findViewById(R.id.imageViewHumidity);
						holder.imageViewHumidity.setImageResource(KdRef.getHumidityDrawableRes(dataBank.getHumidity()));
						holder.imageViewHumidity.setVisibility(View.VISIBLE);
						break;
					default:
						if (ProductRef.Scale) {
							holder.textViewResult.setText(String.format("%4.1f", dataBank.getSystonic() / 10.0));
						} else {
							holder.textViewResult.setText(String.format("%4.1f", dataBank.getDiastonic() / 10.0));
						}
						break;
					}
				}
				break;
			default:
				if (ProductRef.Scale) {
					holder.textViewResult.setText(String.format("%4.1f", dataBank.getSystonic() / 10.0));
				} else {
					holder.textViewResult.setText(String.format("%4.1f", dataBank.getDiastonic() / 10.0));
				}
				break;
			}
			
			// Even positions get the first background and odd ones the second, giving alternating
			// row shading.
			if(position%2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);	
			else
				holder.background.setBackgroundDrawable(holder.dr2);

			return tempConvertView;
		}

		/**
		 * Holds the child views and backgrounds of one row so they are looked up once per inflated
		 * view; the PERIOD layout fills the image fields, the ki layout fills SMS and Email.
		 */
		public class ViewHolder {
			TextView textViewResult;
			LinearLayout background;
			Drawable dr1;
			Drawable dr2;
			ImageView SMS;
			ImageView Email;
			CheckBox select;
			ImageView blood;
			ImageView heart;
			ImageView dataGrade;
			ImageView type;
			ImageView imageViewHumidity;
			ImageView showPic;
			TextView dataDate;
			TextView dataTime;
		}

	}
}
