/*
 * Static helper that keeps one shared Dialog and its widgets in static fields, so only one alert
 * is tracked at a time. setContext must be called before showErrMsgStrAlert, which builds the
 * dialog on that activity. The alert's single button calls cancel, which resets ProductRef's error
 * state, and then ends the process. dismissDialogFragment closes a framework DialogFragment tagged
 * "dialog" in ProductRef.cur_activity.
 */
package norveto.main.main.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvavik.dev.R;

import evvavik.com.mainpage.ProductRef;

/**
 * For showing dialog
 */
public class MyDialog
{
	private static final String TAG = MyDialog.class.getSimpleName();

	private static String STOP_str = "=";
	private static String NO_str = ">";
	private static String OK_str = "<";

	public static Dialog dialog;
	
	public static Button btnOK;
	public static Button btn001;
	public static Button btn002;
	public static Button btn003;
	public static Button btnCancel;

	public static TextView typeTxt;
	public static ImageView typeView;
	public static TextView msgTxt;
	
	public static ProgressBar percentBar;
	public static TextView percentText;
	public static EditText editText;
	public static CheckBox checkBox;
	static ImageView imgMsg;
	
	private static Activity context;

    public static void setContext(Activity _context) {
        context = _context;
    }

	public static void showErrMsgStrAlert(String title, String message, int ErrFontSize)
	{
		
		dialog = new Dialog(context);
		Typeface mTypeface = Typeface.createFromAsset(
				context.getAssets(), "mydigitalfont.ttf");
		
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.string_dialog);
		
		// The layout's buttonOK view is held in btnCancel, and it is the only button wired in this
		// alert.
		btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
		typeView = (ImageView) dialog.findViewById(R.id.imageView1);
		
		typeTxt = (TextView) dialog.findViewById(R.id.textViewType);
		typeTxt.setTextColor(Color.argb(255, 14, 14, 14));
		// Up to 38, the font size is scaled by 0.4 and truncated; above 38 it is fixed at 38.
		// ErrFontSize 30 gives 12, so the title is 9.6 sp and the message 7.8 sp. ErrFontSize 50
		// gives 38, so the title is 30.4 sp and the message 24.7 sp.
		int tmpInteger = 38;
		if(ErrFontSize<=38)
			tmpInteger = (int)(ErrFontSize*0.4);
		MyDialog.typeTxt.setTextSize((float)(tmpInteger*0.8));
		MyDialog.typeTxt.setText(title);
			
		
		msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
		msgTxt.setTextColor(Color.argb(255, 14, 14, 14));
		MyDialog.msgTxt.setTextSize((float)(tmpInteger*0.65));
		MyDialog.msgTxt.setText(message);
			

		
		btnCancel.setText(OK_str);
		
		btnCancel.setTextSize(18);
		btnCancel.setTypeface(mTypeface);

		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				MyDialog.cancel();

				// The whole process exits after the alert closes, so confirming this alert ends
				// the app.
				System.exit(0);
			}
			
		});
		// Skipped when the activity is finishing, since showing a dialog on a closing activity's
		// window can fail.
		if(!context.isFinishing())
			dialog.show();
	}
	
	public static void cancel()
	{		
		if(null != dialog)
		{
			// The error flags are reset only when a dialog exists.
			ProductRef.errMessage = false;
			ProductRef.errCode = 0;
			try
			{
				dialog.dismiss();
				dialog.cancel();
			}
			catch (Exception e)
			{
				Log.w(TAG, "Cancel Dialog " +e.getMessage());
			}
			finally
			{
				// The reference is cleared even if dismissal throws, so later calls do nothing
				// until a new alert is shown.
				dialog = null;
			}
		}
	}

    public static void dismissDialogFragment() {
        // Uses the framework (android.app) fragment manager of ProductRef.cur_activity, not an
        // androidx one.
        Fragment fragment = ProductRef.cur_activity.getFragmentManager().findFragmentByTag("dialog");
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
        }
    }
}
