/*
 * Shows a one-row list for a captured photo. The row holds a half-width square copy of the image
 * at UiListFrame.mPath, three selectable circles for Infertility, Transition and Ovulation, and an
 * OK button. Selection state lives in static maps that getView and the click listener share:
 * Pertype gives each label a counter id, PerId maps that id to a drawable, istype maps a circle
 * drawable to its selected flag, and PerSave keeps the ids in creation order. A circle click
 * updates istype and setType and redraws the row. OK clears the maps and renames the photo file on
 * a background thread so its name carries the chosen type.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.kd.KdRef.MODE;

//CAMERA
public class CameraResult extends HistoryPage {
	/**
	 * Backing rows for the adapter; initData adds "Apple" at most once, so the list shows a single
	 * row.
	 */
	private static ArrayList<String>	myCamera		= new ArrayList<String>();
	/**
	 * Maps a counter id to a drawable resource; getView also uses the counter id as the id of the
	 * matching ImageView, so onClick can map a clicked view back to its drawable.
	 */
	public static HashMap<Integer, Integer> PerId=new HashMap<Integer, Integer>();
	/**
	 * Maps each label ("Infertility", "Transition", "Ovulation", "OK") to its counter id; a
	 * missing key makes getView allocate a fresh id for that label.
	 */
	public static HashMap <String,Integer> Pertype=new HashMap<String,Integer>();
	/**
	 * Maps a circle drawable resource to its selected flag; getView draws a circle at full size
	 * when the flag is true and at half size when it is false.
	 */
	public static HashMap<Integer,Boolean> istype=new HashMap<Integer,Boolean>();
	/**
	 * Holds counter ids in allocation order; getView allocates them as Infertility, Transition,
	 * Ovulation, OK, so indexes 0 to 2 are the three circles that onClick reads.
	 */
	public static ArrayList<Integer> PerSave=new ArrayList<Integer>();
	
	/**
	 * Holds the last allocated counter id; it is incremented before each use, so the first id is
	 * 1. It is never reset, so ids allocated after an OK clear continue from the old value (e.g. 5
	 * to 8 after a first round of 1 to 4).
	 */
	private static  int Pcount=0;
	
	public CameraResult(ListActivity context) {
		super(context);
		Log.d("Camera","enter CameraResult");
	}

	/**
	 * Must run before the list is drawn: it ensures the single row exists and stores a new adapter
	 * in ProductRef.resultDataAdpter, which onClick later uses to redraw.
	 */
	public void initData() {
		Log.d("Camera","enter initData");
		if(myCamera.contains("Apple")==false)
			myCamera.add("Apple");
		
		ProductRef.resultDataAdpter = new ListAdapter(HistoryPage.context);
		HistoryPage.context.setListAdapter(ProductRef.resultDataAdpter);

	}
	
	/**
	 * Waits one second on a new thread, then renames ProductRef.imagePath/UiListFrame.ImageName to
	 * RImageName + "_" + ListAdapter.setType + ".jpg"; e.g. RImageName "img" with setType
	 * "Ovulation" gives "img_Ovulation.jpg". These static values are read after the sleep, not
	 * when this method is called.
	 */
	public static void reNameFile(final String type)
	{ 
	    new Thread(new Runnable() {
	        public void run() {
	    	SystemClock.sleep(1000);
	    	boolean isreName=false;
	    	String mPath = ProductRef.imagePath + "/" + UiListFrame.ImageName; 
	    			 //執行緒工作內容
	    			try {
	    			File file = new File(mPath);
	    			// File.renameTo reports failure by returning false rather than by throwing, so
	    			// a failed rename shows up only as false in the log line below.
	    			isreName=file.renameTo(new File(ProductRef.imagePath +"/"+ UiListFrame.RImageName + "_" + ListAdapter.setType + ".jpg"));
	    			Log.d("isreName","isreName:"+isreName+", "+ProductRef.imagePath +"/"+ UiListFrame.RImageName + "_" + ListAdapter.setType + ".jpg");
	    	      }catch (Exception e) {
	    	              Log.d("isreName","isreName:"+e);		    	          
	    	      }
	        }
	    }).start();
	}
	
	static class ListAdapter extends BaseAdapter {
		private LayoutInflater	mInflater;
		private static Bitmap Bmp;
		/**
		 * Holds the type chosen by the last circle click and defaults to "Infertility"; reNameFile
		 * appends it to the saved file name.
		 */
		public static String setType="Infertility"; 
		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is the number of entries in myCamera.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return myCamera.size();
		}

		/**
		 * Since the data comes from an array, just returning the index is sufficent
		 * to get at the data. If we were using a more complex data structure, we
		 * would return whatever object represents one row in the list.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return myCamera.get(position);
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.d("Camera","enter getView");
			// A ViewHolder keeps references to children views to avoid unneccessary
			// calls
			// to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_camera_item, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.result = (ImageView) convertView.findViewById(R.id.imageCamera);
				holder.type1 = (ImageView) convertView.findViewById(R.id.CameraType1);	
				holder.type2 = (ImageView) convertView.findViewById(R.id.CameraType2);
				holder.type3 = (ImageView) convertView.findViewById(R.id.CameraType3);
				holder.text1 = (TextView)convertView.findViewById(R.id.CameraTypeText1);
				holder.text2 = (TextView)convertView.findViewById(R.id.CameraTypeText2);
				holder.text3 = (TextView)convertView.findViewById(R.id.CameraTypeText3);
				holder.save = (ImageView) convertView.findViewById(R.id.CameraSave);
				holder.text1.setTextSize(ProductRef.litTitleSize);
				holder.text2.setTextSize(ProductRef.litTitleSize);
				holder.text3.setTextSize(ProductRef.litTitleSize);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the views.
				holder = (ViewHolder) convertView.getTag();
			}
			String mPath = UiListFrame.mPath;
			Options options = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of the four used by the default
			// ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bmp = BitmapFactory.decodeFile(mPath,options);
			Matrix matrix = new Matrix();
			int fitWidth = Bmp.getWidth();
			int fitHiegth = Bmp.getHeight();
			// Both scales target half of resultImgW, so the result is square whatever the photo's
			// aspect ratio. E.g. resultImgW 800 and a 1600x1200 photo give 400/1600 = 0.25 and
			// 400/1200 ≈ 0.333, which yields a 400x400 bitmap.
			float scaleWidht = ((float) (UiListFrame.resultImgW*0.5)) / fitWidth;
			float scaleHeight = (float) (UiListFrame.resultImgW*0.5) / fitHiegth;
			matrix.postScale(scaleWidht, scaleHeight);
			Bitmap newBM = Bitmap.createBitmap(Bmp,0,0,Bmp.getWidth(), Bmp.getHeight(), matrix, true);
			holder.result.setImageBitmap(newBM);
			convertView.setClickable(false);
			convertView.setFocusable(true);
			
			boolean isInfertility=true,isTransition=false,isOvulation=false;
			Options bmpFactoryOptions1 = new BitmapFactory.Options();
			bmpFactoryOptions1.inPreferredConfig = Bitmap.Config.RGB_565;
			int bmpP1=R.drawable.green_circle;
			Bitmap pic1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_circle,
					bmpFactoryOptions1);
			// Base scale for all three circles, fitted to the green circle's height; e.g. circleH
			// 60 and a 120-pixel-high green circle give 0.5, or 0.25 for an unselected circle.
			float newWidth2 =  UiListFrame.circleH /(float) pic1.getHeight();
			//CHECK
			//Infertility	
			int pId=0;
			// Reuses the id, drawable and selection recorded by an earlier call. Otherwise it
			// allocates the next counter id and records Infertility as selected, the only circle
			// that starts selected.
			if(Pertype.containsKey("Infertility"))
			{
				pId=Pertype.get("Infertility");
				bmpP1=PerId.get(pId);
				isInfertility=istype.get(R.drawable.green_circle);
			}
			else
			{
				isInfertility=true;
				Pcount++;
				pId=Pcount;			
				PerSave.add(Pcount);
				Pertype.put("Infertility",Pcount);
				PerId.put(Pcount,R.drawable.green_circle);				
				istype.put(R.drawable.green_circle,isInfertility);
			}
			Options bmpFactoryOptions2= new BitmapFactory.Options();
			bmpFactoryOptions2.inPreferredConfig = Bitmap.Config.RGB_565;			
			Bitmap pic2 = BitmapFactory.decodeResource(context.getResources(), bmpP1,
					bmpFactoryOptions2);
			
			Log.d("Bitmap","bmpP1H:"+pic2.getHeight());
			Log.d("Bitmap","bmpP1W:"+pic2.getWidth());

			Matrix matrix2 = new Matrix();
			
			// unselected circles are drawn at half size
			float scale1 = newWidth2;
			if(isInfertility==false)
			scale1 = (float)(scale1*0.5);
			
			matrix2.postScale(scale1, scale1);
			Bitmap newBM2 = Bitmap.createBitmap(pic2, 0, 0, pic2.getWidth(), pic2.getHeight(),
					matrix2, true);
			holder.type1.setId(pId);
			holder.type1.setImageBitmap(newBM2);			
			holder.type1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Log.d("Bitmap","holder.type1.getScaleType():"+holder.type1.getScaleType());

			holder.type1.setOnClickListener(myOnClickListener);		
			//Transition	
			int bmpP2=R.drawable.yellow_circle;
			// Same lookup-or-allocate step as for Infertility, except that a new Transition entry
			// starts unselected.
			if(Pertype.containsKey("Transition"))
			{
				pId=Pertype.get("Transition");
				bmpP2=PerId.get(pId);
				isTransition=istype.get(R.drawable.yellow_circle);
			}
			else
			{
				isTransition=false;
				Pcount++;
				pId=Pcount;				
				PerSave.add(Pcount);
				Pertype.put("Transition",Pcount);
				PerId.put(Pcount,R.drawable.yellow_circle);
				istype.put(R.drawable.yellow_circle,isTransition);
			}

			Options bmpFactoryOptions3= new BitmapFactory.Options();
			bmpFactoryOptions3.inPreferredConfig = Bitmap.Config.RGB_565;			
			Bitmap pic4 = BitmapFactory.decodeResource(context.getResources(), bmpP2,
					bmpFactoryOptions3);			

			Matrix matrix3 = new Matrix();
			float scale2 = newWidth2;
			if(isTransition==false)
				scale2 = (float)(scale2*0.5);
					
			matrix3.postScale(scale2, scale2);
			Bitmap newBM4 = Bitmap.createBitmap(pic4, 0, 0, pic4.getWidth(), pic4.getHeight(),
					matrix3, true);
			holder.type2.setId(pId);
			holder.type2.setImageBitmap(newBM4);
			holder.type2.setOnClickListener(myOnClickListener);
			
			//Ovulation			
			int bmpP3 = R.drawable.red_circle;
			// Same step for Ovulation, which also starts unselected.
			if(Pertype.containsKey("Ovulation"))
			{
				pId=Pertype.get("Ovulation");
				bmpP3=PerId.get(pId);
				isOvulation=istype.get(R.drawable.red_circle);
			}
			else
			{
				isOvulation=false;
				Pcount++;
				pId=Pcount;				
				PerSave.add(Pcount);
				Pertype.put("Ovulation",Pcount);
				PerId.put(Pcount,R.drawable.red_circle);
				istype.put(R.drawable.red_circle,isOvulation);
			}

			Options bmpFactoryOptions5= new BitmapFactory.Options();
			bmpFactoryOptions5.inPreferredConfig = Bitmap.Config.RGB_565;			
			Bitmap pic6 = BitmapFactory.decodeResource(context.getResources(), bmpP3,
					bmpFactoryOptions5);
			// Halves newWidth2 itself instead of a copy; no later step reads it.
			if(isOvulation==false)
				newWidth2 = (float) (newWidth2*0.5);
				
			Matrix matrix5 = new Matrix();
			matrix5.postScale(newWidth2, newWidth2);
			
			Bitmap newBM6 = Bitmap.createBitmap(pic6, 0, 0, pic6.getWidth(), pic6.getHeight(),
					matrix5, true);		
			
			holder.type3.setId(pId);
			holder.type3.setImageBitmap(newBM6);
			holder.type3.setOnClickListener(myOnClickListener);
			
			//OK
			int bmpP4=R.drawable.ok;
			// The OK button gets an id the same way, but it has no selection entry in istype and
			// is always drawn at 0.8 of its resource size.
			if(Pertype.containsKey("OK"))
			{
				pId=Pertype.get("OK");
				bmpP4=PerId.get(pId);
			}
			else
			{
				Pcount++;
				pId=Pcount;				
				PerSave.add(Pcount);
				Pertype.put("OK",Pcount);
				PerId.put(Pcount,R.drawable.ok);
			}

			Options bmpFactoryOptions7= new BitmapFactory.Options();
			bmpFactoryOptions7.inPreferredConfig = Bitmap.Config.RGB_565;			
			Bitmap pic8 = BitmapFactory.decodeResource(context.getResources(), bmpP4,
					bmpFactoryOptions7);			
			Matrix matrix7 = new Matrix();
			matrix7.postScale((float) 0.8, (float) 0.8);
			Bitmap newBM8 = Bitmap.createBitmap(pic8, 0, 0, pic8.getWidth(), pic8.getHeight(),
					matrix7, true);
			holder.save.setId(pId);
			holder.save.setImageBitmap(newBM8);
			holder.save.setOnClickListener(myOnClickListener);
			
			
			
			//CHECK END
			holder.text1.setGravity(Gravity.CENTER);
			holder.text2.setGravity(Gravity.CENTER);
			holder.text3.setGravity(Gravity.CENTER);
			
			convertView.setMinimumHeight(UiListFrame.ListH);
			return convertView;
		}

		/**
		 * One listener serves all four images; it identifies the clicked image by its view id,
		 * which getView set to the counter id, and ignores ids that are not in PerId.
		 */
		OnClickListener myOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every click, circle or OK, switches ProductRef to period mode and the BBT
				// product before the action is chosen.
				ProductRef.KdRfcType=MODE.PERIOD.ordinal();
				KdRef.setProduct(KdRef.PRODUCT.BBT);
				int pic=v.getId();
				if(PerId.containsKey(pic))
			    {
					// Relies on getView having allocated ids since the last OK clear, so that
					// PerSave holds the three circle ids in Infertility, Transition, Ovulation
					// order.
					int bmpP1=PerSave.get(0);
					int bmpP2=PerSave.get(1);
					int bmpP3=PerSave.get(2);					
					int pic2=PerId.get(pic);
					// Clears every selection flag first, so that only the case below marks a
					// circle as selected.
					for (Object key : istype.keySet()) {
					     istype.put((int)key, false);
					    }					    
					istype.put(pic,true);
					 // Dispatches on the clicked view's drawable. A circle case marks that circle
					 // selected, records its label in setType and calls notifyDataSetChanged, so
					 // getView redraws the chosen circle at full size and the others at half size.
					 switch (pic2) {
					    case R.drawable.green_circle:
					        //Infertility
					        PerId.put(bmpP1,R.drawable.green_circle);
					        PerId.put(bmpP2,R.drawable.yellow_circle);
					        PerId.put(bmpP3,R.drawable.red_circle);
					        istype.put(R.drawable.green_circle, true);
					        istype.put(R.drawable.yellow_circle, false);
					        istype.put(R.drawable.red_circle, false);
					        setType = "Infertility";
					        ProductRef.resultDataAdpter.notifyDataSetChanged();
					        Log.d("myOnClickListener", "momi_pic_infertility_normal");
				        break;
				    case R.drawable.yellow_circle:
				    	//Transition
				        PerId.put(bmpP1,R.drawable.green_circle);
				        PerId.put(bmpP2,R.drawable.yellow_circle);
				        PerId.put(bmpP3,R.drawable.red_circle);
				        istype.put(R.drawable.green_circle, false);
				        istype.put(R.drawable.yellow_circle, true);
				        istype.put(R.drawable.red_circle, false);
				        setType = "Transition";
				        ProductRef.resultDataAdpter.notifyDataSetChanged();
				        Log.d("myOnClickListener", "momi_pic_fertility_normal");
				        break;
				    case R.drawable.red_circle:
				    	//Ovulation  	
				        PerId.put(bmpP1,R.drawable.green_circle);
				        PerId.put(bmpP2,R.drawable.yellow_circle);
				        PerId.put(bmpP3,R.drawable.red_circle);
				        istype.put(R.drawable.green_circle, false);
				        istype.put(R.drawable.yellow_circle, false);
				        istype.put(R.drawable.red_circle, true);
				        setType = "Ovulation";				    
				        ProductRef.resultDataAdpter.notifyDataSetChanged();
				        Log.d("myOnClickListener", "momi_pic_ovulation_normal");
				    	break;
				    // Saving clears all four maps, so the next getView allocates fresh ids and
				    // restores the default selection. Pcount keeps counting, and setType keeps the
				    // last chosen label, which reNameFile reads.
				    case R.drawable.ok:
				    	//Save       	
				        PerId.clear();
				        Pertype.clear();
				        PerSave.clear();
				        istype.clear();
				        Log.d("myOnClickListener", "ok:"+setType ); 
				        ProductRef.KdRfcType=MODE.PERIOD.ordinal();
						ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
				        reNameFile(setType);
				        break;
				    default:
				        Log.d("myOnClickListener", "not found");
				        break;
					 }   
			    }
			}
		};

		/**
		 * When we have a View in a list, there tend to be a lot of calls to
		 * findViewById(). On complex lists this can become inefficent. We use the
		 * ViewHolder pattern to avoid this unnecessary work.
		 */
		private class ViewHolder {
			ImageView result, type1, type2,type3,save;
			TextView text1,text2,text3;
		}
	}
	

}
