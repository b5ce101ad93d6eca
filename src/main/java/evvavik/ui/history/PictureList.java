/*
 * Lists the JPEG pictures in ProductRef.imagePath whose file names start with the current result
 * date, and shows them two per row in a ListActivity. initData rebuilds the static name and time
 * lists and installs a new ListAdapter. The adapter reads those lists while drawing rows, and
 * gives each picture a numeric view ID kept in two static maps. A tap on a picture looks its name
 * up by that ID, stores it in UsingImg and switches ProductRef.screen_type to the picture screen.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ui.result.KdBbtResult;

public class PictureList extends HistoryPage {
	/**
	 * File names of the matching pictures; PictureFiles2 holds each one's last-modified time at
	 * the same index, so both lists must always be filled and cleared together.
	 */
	static public ArrayList<String> PictureFiles = new ArrayList<String>();
	static public ArrayList<String> PictureFiles2 = new ArrayList<String>();
	/**
	 * Two-way map between a picture name and the view ID it was given, so a name keeps its ID
	 * across row redraws and a click can turn an ID back into a name.
	 */
	static public HashMap<String, Integer> imgID = new HashMap<String, Integer>();
	static public HashMap<Integer, String> IDimg = new HashMap<Integer, String>();
	/**
	 * Source of new view IDs, raised by one per newly seen name; Initial does not reset it, so IDs
	 * keep growing across reloads.
	 */
	static public int imgCount = 0;

	public static String UsingImg = "";

	public PictureList(ListActivity context) {
		super(context);
	}

	/**
	 * Clears the lists and ID maps only when PictureFiles is non-empty; imgCount is left as it is.
	 */
	public void Initial() {
		if (PictureFiles.size() > 0) {
			imgID.clear();
			IDimg.clear();
			PictureFiles.clear();
			PictureFiles2.clear();
		}
	}

	@Override
	public void initData() {
		// Cleared here as well because Initial skips clearing when PictureFiles is empty.
		PictureFiles2.clear();
		Initial();
		String ImagePath = ProductRef.imagePath;
		Log.d("PictureFiles", "ImagePath:" + ImagePath);
		try {
			File fs = new File(ImagePath);
			// If the folder is missing, listFiles returns null and reading its length throws,
			// which the catch below absorbs and leaves the lists empty.
			File[] list = fs.listFiles();
			if (list.length != 0) {
				for (File F : list) {
					if (!F.isDirectory()) {
						String strDate = F.getName();
						String tDate = ProductRef.resultDate;
						Log.d("PictureFiles", "strDate:" + strDate);
						SimpleDateFormat t_sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						// Checks that resultDate has the yyyy-MM-dd form; otherwise the
						// ParseException ends the whole scan in the catch.
						t_sdf.parse(tDate);

						String[] ImgDate = strDate.split("_");
						String[] ProDate = tDate.split("-");
						// Joins the date parts with no separator, e.g. "2-3-4" becomes "234", to
						// match the part of the file name before the first underscore.
						String PDate = ProDate[0] + ProDate[1] + ProDate[2];
						if ((strDate.contains("jpg"))
								&& (ImgDate[0].contains(PDate))) {
							File fl = new File(ImagePath + strDate);
							if (fl.exists()) {
								long t = fl.lastModified();

								Log.d("PictureFiles", "lastModDate:"
										+ new Date(t).toString());
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								// The shown time comes from the file's last-modified stamp, not
								// from its name.
								String date = sdf.format(new Date(t));
								Log.d("PictureFiles", "name:" + strDate);
								Log.d("PictureFiles", "date:" + date);
								PictureFiles.add(strDate);
								PictureFiles2.add(date);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("PictureFiles", "path:'此資料夾不存在");
			Log.d("PictureFiles", "path:" + e);
		}
		Log.d("PictureFiles", "PictureFiles:" + PictureFiles);

		// The new adapter is published through ProductRef so other code can reach the current
		// list.
		ProductRef.resultDataAdpter = new ListAdapter(context);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}

	static class ListAdapter extends BaseAdapter {
		private int pairCount = 0;
		private int oddRemainder = 0;

		private LayoutInflater mInflater;

		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		// two pictures per row
		public int getCount() {
			// Each row holds two pictures, so 5 files give pairCount 2 and oddRemainder 1, which
			// is 3 rows; getView relies on these fields, so getCount must have run since the list
			// last changed.
			int imgCount = PictureFiles.size();
			pairCount = (imgCount / 2);
			oddRemainder = (imgCount % 2);
			return pairCount + oddRemainder;
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared by every picture view; ImageViews with no mapped ID, such as an empty right slot,
		 * are ignored.
		 */
		View.OnClickListener myOnClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				int id = v.getId();
				if (IDimg.containsKey(id)) {
					UsingImg = IDimg.get(id);
					Log.d("UsingImg", "PictureList:" + UsingImg);
					ProductRef.screen_type = SCREEN_TYPE.SHOW_PICTURE.ordinal();

				}

			}

		};

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View myView = null;
			if (convertView == null) {
				holder = new ViewHolder();
				myView = mInflater.inflate(R.layout.list_item_picture, null);
				holder.Pic1 = (ImageView) myView.findViewById(R.id.picture1);
				holder.Pic2 = (ImageView) myView.findViewById(R.id.picture2);
				holder.date1 = (TextView) myView.findViewById(R.id.date1);
				holder.date2 = (TextView) myView.findViewById(R.id.date2);
				myView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				myView = convertView;
			}

			File imgFile;
			Bitmap myBitmap;
			Bitmap resized;

			Log.d("PicList", "position:" + position);
			// Row n shows pictures 2n and 2n+1.
			int dataPosition = 2 * position;

			String device_path = ProductRef.imagePath;
			String name1 = PictureFiles.get(dataPosition);
			String date1 = PictureFiles2.get(dataPosition);

			char[] chars = name1.toCharArray();
			Log.d("chars", "chars:" + Arrays.toString(chars));

			imgFile = new File(device_path + "/" + name1);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),
					options);
			Matrix matrix = new Matrix();
			// Width and height are scaled separately, so each picture is stretched to a picRect
			// square; an 800x600 picture with picRect 200 gets scales 0.25 and about 0.333.
			float scale_w = (float) KdBbtResult.picRect / myBitmap.getWidth();
			float scale_h = (float) KdBbtResult.picRect / myBitmap.getHeight();
			matrix.postScale(scale_w, scale_h);
			resized = Bitmap.createBitmap(myBitmap, 0, 0,
					myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);

			// Reuses the name's ID when known, otherwise takes the next imgCount and records it in
			// both maps so onClick can resolve it.
			if (imgID.containsKey(name1)) {
				int id = imgID.get(name1);
				holder.Pic1.setId(id);
			} else {
				imgCount++;
				holder.Pic1.setId(imgCount);
				imgID.put(name1, imgCount);
				IDimg.put(imgCount, name1);
			}

			holder.date1.setText(date1);
			holder.Pic1.setImageBitmap(resized);
			holder.Pic1.setOnClickListener(myOnClickListener);

			// the last row holds only one picture when the count is odd
			if (!(position == pairCount && oddRemainder == 1)) {
				String name2 = PictureFiles.get(dataPosition + 1);
				String date2 = PictureFiles2.get(dataPosition + 1);

				imgFile = new File(device_path + "/" + name2);

				BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inPreferredConfig = Bitmap.Config.RGB_565;
				myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),
						options2);
				Matrix matrix2 = new Matrix();
				float scale_w2 = (float) KdBbtResult.picRect / myBitmap.getWidth();
				float scale_h2 = (float) KdBbtResult.picRect / myBitmap.getHeight();
				matrix2.postScale(scale_w2, scale_h2);
				resized = Bitmap.createBitmap(myBitmap, 0, 0,
						myBitmap.getWidth(), myBitmap.getHeight(), matrix2, true);
				
				if (imgID.containsKey(name2)) {
					int id = imgID.get(name2);
					holder.Pic2.setId(id);
				} else {
					imgCount++;
					holder.Pic2.setId(imgCount);
					imgID.put(name2, imgCount);
					IDimg.put(imgCount, name2);
				}

				holder.date2.setText(date2);
				holder.Pic2.setImageBitmap(resized);
				holder.Pic2.setOnClickListener(myOnClickListener);
			} else {
				// A recycled row may still show an earlier picture, so the right slot is emptied
				// and made unclickable.
				holder.Pic2.setImageDrawable(null);
				holder.Pic2.setId(View.NO_ID);
				holder.Pic2.setOnClickListener(null);
				holder.date2.setText("");
			}

			// Keeps each row at least as tall as the scaled pictures.
			myView.setMinimumHeight(KdBbtResult.picRect);

			return myView;
		}

		private class ViewHolder {
			ImageView Pic1, Pic2;
			TextView date1, date2;
		}
	}
}
