/*
 * Shows one stored picture as the background of a single-row list. initData records the current
 * image name from PictureList.UsingImg in a shared static list, then installs a new adapter both
 * in ProductRef.resultDataAdpter and on the activity. The adapter's getView decodes that file from
 * ProductRef.imagePath. It turns a landscape image to portrait and scales it to the list frame
 * size before setting it as the row background.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evvavik.dev.R;

import java.io.File;
import java.util.ArrayList;

import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.ProductRef;

public class DisplayPicture extends HistoryPage {

	public DisplayPicture(ListActivity context) {

		super(context);
		Log.d("display", "DisplayPicture Loading");
	}

	/**
	 * Static, so image names gathered here persist across DisplayPicture instances; the contains
	 * check in initData keeps each name in it only once.
	 */
	static private ArrayList<String> displayPhoto =new ArrayList<String>();


	@Override
	public void initData() {
		Log.d("display", "DisplayPicture initData");
		if (!displayPhoto.contains(PictureList.UsingImg)) {
			displayPhoto.add(PictureList.UsingImg);
		}
		ProductRef.resultDataAdpter = new DisplayPicture.ListAdapter(context);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}

	/**
	 * Reports a single row; getItem reads displayPhoto by index, while getView always draws
	 * PictureList.UsingImg whatever index it is given.
	 */
	static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public Object getItem(int index) {
			return displayPhoto.get(index);
		};

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			Log.d("display", "enter getView");

			DisplayPicture.ListAdapter.ViewHolder holder;
			if (view == null) {
				holder = new DisplayPicture.ListAdapter.ViewHolder();
				view = mInflater.inflate(R.layout.list_display_picture, null);
				holder.background = (LinearLayout) view
						.findViewById(R.id.displayPic);
				view.setTag(holder);
			} else {
				holder = (DisplayPicture.ListAdapter.ViewHolder) view
						.getTag();
			}

			final String dir= ProductRef.imagePath;
			File file= new File(dir + "/" + PictureList.UsingImg);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel and no alpha, halving the memory of the default
			// ARGB_8888 decode.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap original= BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

			Matrix m = new Matrix();

			// landscape images are scaled with swapped dimensions
			int degree = 0;
			int height =original.getHeight();
			int width= original.getWidth();
			if ( height < width) {
				degree = 90;
				height= original.getWidth();
				width= original.getHeight();
			}

			if (degree!= 0) {
				m.setRotate(degree);
			} else {
				m.setRotate(0);
			}

			// For example, an 800x600 source rotates to 600 wide by 800 tall, so the scales
			// ListWidth/600 and ListHeight/800 make the result exactly ListWidth by ListHeight.
			m.postScale((float)UiListFrame.ListWidth/width, (float)UiListFrame.ListHeight/height);
			// 重建poto
			Bitmap resized = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);

			BitmapDrawable bmd= new BitmapDrawable(resized);
			holder.background.setBackground(bmd);
			view.setMinimumHeight(UiListFrame.ListHeight);

			return view;
		}

		private class ViewHolder {

			LinearLayout background;
		}
	}


}
