/*
 * Shows a dialog with two wheel pickers, a message line, an image and two buttons, and displays it
 * as soon as it is constructed. The constructor inflates the time_dialog layout, looks up its
 * views and keeps them in static fields. The static getters and setters expose those fields, so
 * other code can fill the wheels and the message after creating the dialog. Because the fields are
 * static, each new instance replaces the views held by the previous one. Both buttons cancel the
 * dialog.
 */
package evvavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavik.dev.R;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.wheel.WheelView;

public class BiWheel extends Dialog {

	private static WheelView wheel1 = null;
	private static WheelView wheel2 = null;
	private static Button btnCancel = null;
	private static Button btnOK = null;
	private static TextView textMsg = null;
	private static ImageView imgMsg = null;
	private static String OK_str = "<";
	private static String NO_str = ">";

	public BiWheel(Context context) {
		super(context);
		setBiWheel(context);
	}

	private void setBiWheel(Context context) {
		Typeface myDigFont = Typeface.createFromAsset(context.getAssets(),
				"mydigitalfont.ttf");

		// Must run before setContentView, because the window refuses feature requests once its
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.time_dialog);

		imgMsg = (ImageView) findViewById(R.id.imageViewType);

		wheel1 = (WheelView) findViewById(R.id.date1);

		wheel2 = (WheelView) findViewById(R.id.date2);

		btnCancel = (Button) findViewById(R.id.buttonNo);

		textMsg = (TextView) findViewById(R.id.textViewMsg);

		// The cancel button shows NO_str and the OK button shows OK_str, both at the shared wheel
		// text size and in the digital font loaded from assets above.
		btnCancel.setText(NO_str);
		btnCancel.setTextSize(ProductRef.wheelTextSize);
		btnCancel.setTypeface(myDigFont);
		btnOK = (Button) findViewById(R.id.buttonYes);
		btnOK.setText(OK_str);
		btnOK.setTextSize(ProductRef.wheelTextSize);
		btnOK.setTypeface(myDigFont);
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BiWheel.this.cancel();
			}
		});

		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BiWheel.this.cancel();

			}
		});

		// Callers get a visible dialog from the constructor alone and need not call show
		// themselves.
		this.show();
	}

	public static TextView getTextMsg() {
		return textMsg;
	}

	public static void setTextMsg(TextView textMsg) {
		BiWheel.textMsg = textMsg;
	}

	public static WheelView getWheel1() {
		return wheel1;
	}

	public static void setWheel1(WheelView wheel1) {
		BiWheel.wheel1 = wheel1;
	}

	public static WheelView getWheel2() {
		return wheel2;
	}

	public static void setWheel2(WheelView wheel2) {
		BiWheel.wheel2 = wheel2;
	}

	public static ImageView getImgMsg() {
		return imgMsg;
	}

	public static void setImgMsg(ImageView imgMsg) {
		BiWheel.imgMsg = imgMsg;
	}

	public static Button getBtnCancel() {
		return btnCancel;
	}

	public static void setBtnCancel(Button btnCancel) {
		BiWheel.btnCancel = btnCancel;
	}

	public static Button getBtnOK() {
		return btnOK;
	}

	public static void setBtnOK(Button btnOK) {
		BiWheel.btnOK = btnOK;
	}

	public void setOnWheelDraw(Wheeldraw wDraw) {

	}

	public interface Wheeldraw {
		public void onWheeldraw(int width, int centerX, int centerY);
	}

}
