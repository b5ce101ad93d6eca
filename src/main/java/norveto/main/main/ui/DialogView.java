/*
 * Builds a vertical dialog layout on a white background: an optional header, an optional body, and
 * a footer with two equal-width buttons. The nested Builder stores each setting in a private
 * DialogParams holder. build() then reads that holder to create the child views in that fixed
 * order. The layout is returned as a view, and showing it is left to the caller.
 */
package norveto.main.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvavik.dev.R;

public class DialogView extends LinearLayout {

	public DialogView(Context context) {
		super(context);
	}

	public static class Builder {
		/**
		 * Holds every setting until build(). Each setter stores one value and returns this, so
		 * calls can be chained.
		 */
		private final DialogParams P;

		public Builder(Context context) {
			P = new DialogParams(context);
		}

		public Builder setHeaderView(View headerView) {
			P.headerView = headerView;
			return this;
		}

		public Builder setBodyView(View bodyView) {
			P.bodyView = bodyView;
			return this;
		}

		public Builder setHeaderIconId(int headerIconId) {
			P.headerIconId = headerIconId;
			return this;
		}

		public Builder setHeaderIconWidth(int headerIconWidth) {
			P.headerIconWidth = headerIconWidth;
			return this;
		}

		public Builder setHeaderIconHeight(int headerIconHeight) {
			P.headerIconHeight = headerIconHeight;
			return this;
		}

		public Builder setButtonTypeface(Typeface buttonTypeface) {
			P.buttonTypeface = buttonTypeface;
			return this;
		}

		public Builder setButtonTextSize(float buttonTextSize) {
			P.buttonTextSize = buttonTextSize;
			return this;
		}

		/**
		 * The resource-id overloads resolve the string through the builder's context, then
		 * delegate to the String version.
		 */
		public Builder setPositiveButtonText(int textId, OnClickListener listener) {
			setPositiveButtonText(P.mContext.getString(textId), listener);
			return this;
		}

		public Builder setPositiveButtonText(String text, OnClickListener listener) {
			P.positiveButtonText = text;
			P.positiveButtonListener = listener;
			return this;
		}

		public Builder setCancelButtonTextId(int textId, OnClickListener listener) {
			setCancelButtonTextId(P.mContext.getString(textId), listener);
			return this;
		}

		public Builder setCancelButtonTextId(String text, OnClickListener listener) {
			P.cancelButtonText = text;
			P.cancelButtonListener = listener;
			return this;
		}

		public DialogView build() {
			DialogView layout = new DialogView(P.mContext);
			layout.setBackgroundColor(Color.WHITE);
			layout.setOrientation(VERTICAL);

			// A custom header view takes precedence. The icon header is built only when no header
			// view is set and an icon id was given; with neither, the dialog has no header.
			if (P.headerView != null) {
				layout.addView(P.headerView);
			} else if (P.headerIconId != null) {
				LinearLayout headerLayout = new LinearLayout(P.mContext);
				headerLayout.setOrientation(HORIZONTAL);
				headerLayout.setPadding(15, 8, 15, 8);
				headerLayout.setBackgroundResource(R.color.dialog_header);
				layout.addView(headerLayout);

				ImageView headerIcon = new ImageView(P.mContext);
				headerIcon.setImageResource(P.headerIconId);
				headerIcon.setAdjustViewBounds(true);
				// Icon width and height default to WRAP_CONTENT. setAdjustViewBounds keeps the
				// image's aspect ratio within those bounds.
				headerLayout.addView(headerIcon, new LinearLayout.LayoutParams(
						P.headerIconWidth, P.headerIconHeight));
			}

			if (P.bodyView != null)
				layout.addView(P.bodyView);

			LinearLayout footerLayout = new LinearLayout(P.mContext);
			footerLayout.setHorizontalGravity(HORIZONTAL);
			footerLayout.setBackgroundResource(R.color.dialog_footer);
			layout.addView(footerLayout);

			// Both buttons are always added, even if their text or listener was never set.
			footerLayout.addView(createButton(
					P.positiveButtonText,
					P.positiveButtonListener));
			footerLayout.addView(createButton(
					P.cancelButtonText,
					P.cancelButtonListener));

			return layout;
		}

		private Button createButton(String text, OnClickListener event) {
			Button button = new Button(P.mContext);
			button.setTypeface(P.buttonTypeface);
			button.setTextSize(P.buttonTextSize);
			button.setText(text);
			button.setOnClickListener(event);
			// A width of 0 with weight 1 makes the two buttons split the footer width equally.
			LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			button.setLayoutParams(lp);

			return button;
		}
	}

	/**
	 * Plain holder for builder values. headerIconId is an Integer, so null means no icon was set
	 * and build() skips the icon header.
	 */
	private static class DialogParams {
		public Context mContext;
		public View headerView;
		public View bodyView;
		public Integer headerIconId;
		public int headerIconWidth = LayoutParams.WRAP_CONTENT;
		public int headerIconHeight = LayoutParams.WRAP_CONTENT;
		public Typeface buttonTypeface;
		public float buttonTextSize;
		public String positiveButtonText;
		public OnClickListener positiveButtonListener;
		public String cancelButtonText;
		public OnClickListener cancelButtonListener;

		private DialogParams(Context context) {
			this.mContext = context;
		}
	}
}
