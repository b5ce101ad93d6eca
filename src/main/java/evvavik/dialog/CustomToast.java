/*
 * Shows a short toast, centered on screen, whose view is the progress3_dialog layout, and displays
 * it as soon as it is constructed. setText and setTextColor then act on the text view found in
 * that layout rather than on the toast's default text.
 */
package evvavik.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavik.dev.R;

public class CustomToast extends Toast {

	private TextView msg;
	
	public CustomToast(Activity activity) {
		super(activity);
		
		LayoutInflater inflater = activity.getLayoutInflater();
        View toastView = inflater.inflate(R.layout.progress3_dialog,
        		(ViewGroup) activity.findViewById(R.id.relativeLayout1));
        msg = (TextView) toastView.findViewById(R.id.textViewPercent);
        msg.setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
        setView(toastView);
        show();
	}
	
	@Override
	public final void setText(CharSequence s) {
		msg.setText(s);
	}
	
	public void setTextColor(int color) {
		msg.setTextColor(color);
	}
}
