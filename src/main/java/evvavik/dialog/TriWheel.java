/*
 * Builds and at once shows an untitled dialog from the date_dialog layout, with an image, a
 * message text, three WheelView wheels and two buttons, then exposes those views through static
 * getters so other code can fill and read them. Every view sits in a static field, so each new
 * TriWheel overwrites the references and the getters return the views of the dialog built last.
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

public class TriWheel extends Dialog {
	private static Button btnCancel;
	private static Button btnOK;
	private static TextView textMsg;
	private static WheelView wheel1;
	private static WheelView wheel2;
	private static WheelView wheel3;
	private static ImageView imgMsg;
	protected static Object setWheelData;
	private static int wheelData=170;
	private static String OK_str="<";
	private static String NO_str=">";
	
	/**
	 * Order matters here: Android needs window features requested before content is set, and
	 * findViewById can only find the views once setContentView has run.
	 */
	public TriWheel(Context context) {
		super(context);

		// The font is loaded from the app's assets on each construction and applied, with
		// ProductRef.wheelTextSize, to both buttons.
		Typeface myDigFont  = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.date_dialog);
		
		TriWheel.setImgMsg((ImageView)findViewById(R.id.imageViewType));
		
		TriWheel.setWheel1((WheelView)findViewById(R.id.date1));
		TriWheel.setWheel2((WheelView)findViewById(R.id.date2));
		TriWheel.setWheel3((WheelView)findViewById(R.id.date3));
		
		TriWheel.setBtnCancel((Button)findViewById(R.id.buttonNo));
		TriWheel.setTextMsg((TextView)findViewById(R.id.textViewMsg));
		
		btnCancel.setText(NO_str);
		btnCancel.setTextSize(ProductRef.wheelTextSize);
		btnCancel.setTypeface(myDigFont);
		
		TriWheel.setBtnOK((Button)findViewById(R.id.buttonYes));
		
		btnOK.setText(OK_str);
		btnOK.setTextSize(ProductRef.wheelTextSize);
		btnOK.setTypeface(myDigFont);
		
		// Both buttons, labelled by OK_str and NO_str, only call cancel(); neither reads the
		// wheels.
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		// show() runs inside the constructor, so creating a TriWheel is enough to display it.
		show();
	}
	public static TextView getTextMsg() {
		return textMsg;
	}
	public static void setTextMsg(TextView textMsg) {
		TriWheel.textMsg = textMsg;
	}

	
	public static WheelView getWheel1() {
		return wheel1;
	}
	public static void setWheel1(WheelView wheel) {
		TriWheel.wheel1 = wheel;
	}
	public static WheelView getWheel2() {
		return wheel2;
	}
	public static void setWheel2(WheelView wheel) {
		TriWheel.wheel2 = wheel;
	}
	public static WheelView getWheel3() {
		return wheel3;
	}
	public static void setWheel3(WheelView wheel) {
		TriWheel.wheel3 = wheel;
	}
	public static ImageView getImgMsg() {
		return imgMsg;
	}
	public static void setImgMsg(ImageView imgMsg) {
		TriWheel.imgMsg = imgMsg;
	}
	public static Button getBtnCancel() {
		return btnCancel;
	}
	public static void setBtnCancel(Button btnCancel) {
		TriWheel.btnCancel = btnCancel;
	}
	public static Button getBtnOK() {
		return btnOK;
	}
	public static void setBtnOK(Button btnOK) {
		TriWheel.btnOK = btnOK;
	}

/**
 * 三個滾輪選值監聽器
 *
 */
	public interface Wheeldraw {
		/**
		 * 滾輪選定的三個值
		 */
		void onWheeldraw(int h,int m,int s);
	}

	public void setOnWheelDraw(Wheeldraw whr){
		
	}
	/**
	 * wheelData is static, so every TriWheel shares one value, which starts at 170 until set.
	 */
	public static int getWheelData() {
		return wheelData;
	}

	public static void setWheelData(int wheelData) {
		TriWheel.wheelData = wheelData;
	}

	
}
