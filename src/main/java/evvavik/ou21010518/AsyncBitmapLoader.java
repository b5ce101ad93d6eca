/*
 * Decodes drawable resources as RGB_565 and scales them to exactly x by y pixels. One method
 * decodes afresh on every call. The other keeps results in a static map of soft references keyed
 * by resource ID, which the garbage collector may clear under memory pressure. Both are
 * synchronized on the class because they write the shared static fields. clearBuffer empties the
 * cache.
 */
package evvavik.ou21010518;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载内存图片类
 */
public class AsyncBitmapLoader {

	/**
	 * Only the scaled bitmap is stored per ID. A later call with the same ID but a different x or
	 * y gets back the size cached first.
	 */
	private static Map<Integer, SoftReference<Bitmap>> imageCache = new HashMap<Integer, SoftReference<Bitmap>>();
	private static InputStream				is;
	private static Bitmap					bitmap;
	private static BitmapFactory.Options	options = new BitmapFactory.Options();

	public static void clearBuffer() {
		imageCache.clear();
	}

	public static synchronized Bitmap loadZoomDrawable(Context ctx, Integer id, int	x, int y ) {
		BitmapFactory.Options iOptions = new BitmapFactory.Options();
		iOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(ctx.getResources(), id, iOptions);

		// Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 200x100
		// source with x=100 and y=100 gives 0.5 and 1.0.
		float scaleX = (float)x/bitmap.getWidth();
		float scaleY = (float)y/bitmap.getHeight();

		android.graphics.Matrix matrix = new Matrix();
		matrix.postScale(scaleX,scaleY);

		// Passing true turns on filtering, which smooths the result when scaling.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return bitmap;
	}

	public static synchronized Bitmap loadZoomDrawableByCatch(Context ctx,Integer id, int	x, int y )
	{
		if( imageCache.containsKey( id) )
		{
			SoftReference<Bitmap> reference = imageCache.get( id );
			// The referent may have been cleared. In that case control falls through and the
			// bitmap is rebuilt.
			if( reference.get() != null )
			{
				return reference.get();
			}
		}
		// not cached or reclaimed: decode, scale and cache again
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable=true;
		options.inInputShareable=true;

		is = ctx.getResources().openRawResource(id);
		try {
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				// The stream is closed even if decoding throws, and any failure to close is
				// ignored.
				is.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}

		float scaleX = (float)x/bitmap.getWidth();
		float scaleY = (float)y/bitmap.getHeight();

		android.graphics.Matrix matrix = new Matrix();
		matrix.postScale(scaleX,scaleY);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		// The new entry replaces any cleared reference under the same ID.
		imageCache.put( id, new SoftReference<Bitmap>(bitmap) );
		return bitmap;
	}
}
