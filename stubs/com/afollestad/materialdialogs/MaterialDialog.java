/*
 * Working replacement for the MaterialDialog UI library (its old Builder with callback(ButtonCallback)),
 * written from the SDK's calls only. It is a framework Dialog that shows its icon, title, text,
 * progress bar and buttons and calls back. The views carry framework ids so that a test can find
 * them: android.R.id.icon, title, message, progress, button1 (positive) and button2 (negative).
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

	/** Told which button was pressed; both do nothing unless overridden. */
	public static abstract class ButtonCallback {
		public void onPositive(MaterialDialog dialog) {
		}

		public void onNegative(MaterialDialog dialog) {
		}
	}

	private MaterialDialog(final Builder builder) {
		super(builder.context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = builder.context;
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		if (builder.title != null || builder.iconRes != 0) {
			LinearLayout header = new LinearLayout(context);
			if (builder.iconRes != 0) {
				ImageView icon = new ImageView(context);
				icon.setId(android.R.id.icon);
				icon.setImageResource(builder.iconRes);
				if (builder.limitIcon) {
					icon.setAdjustViewBounds(true);
					icon.setMaxWidth(3 * pad);
					icon.setMaxHeight(3 * pad);
				}
				header.addView(icon);
			}
			if (builder.title != null) {
				TextView title = new TextView(context);
				title.setId(android.R.id.title);
				title.setText(builder.title);
				title.setTextSize(20);
				title.setPadding(pad / 2, 0, 0, 0);
				header.addView(title);
			}
			root.addView(header);
		}
		if (builder.progress) {
			ProgressBar bar = builder.horizontal
					? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
					: new ProgressBar(context);
			bar.setId(android.R.id.progress);
			bar.setIndeterminate(builder.indeterminate);
			bar.setMax(builder.max);
			root.addView(bar);
		}
		if (builder.content != null) {
			TextView content = new TextView(context);
			content.setId(android.R.id.message);
			content.setText(builder.content);
			content.setPadding(0, pad / 2, 0, pad / 2);
			root.addView(content);
		}
		LinearLayout buttons = new LinearLayout(context);
		addButton(buttons, android.R.id.button2, builder.negativeText, builder.callback, false);
		addButton(buttons, android.R.id.button1, builder.positiveText, builder.callback, true);
		root.addView(buttons);
		setContentView(root);
		setCancelable(builder.cancelable);
		if (builder.dismissListener != null) {
			setOnDismissListener(builder.dismissListener);
		}
	}

	private void addButton(LinearLayout row, int id, CharSequence text, final ButtonCallback callback,
			final boolean positive) {
		if (text == null) {
			return;
		}
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					if (positive) {
						callback.onPositive(MaterialDialog.this);
					} else {
						callback.onNegative(MaterialDialog.this);
					}
				}
				// Every click dismisses the dialog after its callback; the library also dismisses
				// by default but lets Builder.autoDismiss(false) keep the dialog open, and this
				// stub has no such setting.
				dismiss();
			}
		});
		row.addView(button);
	}

	public static class Builder {
		private final Context context;
		private int iconRes;
		private boolean limitIcon;
		private CharSequence title;
		private CharSequence content;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private ButtonCallback callback;
		private DialogInterface.OnDismissListener dismissListener;
		private boolean cancelable = true;
		private boolean progress;
		private boolean indeterminate;
		private int max;
		private boolean horizontal;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder iconRes(int iconRes) {
			this.iconRes = iconRes;
			return this;
		}

		public Builder limitIconToDefaultSize() {
			this.limitIcon = true;
			return this;
		}

		public Builder title(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		public Builder positiveText(CharSequence positiveText) {
			this.positiveText = positiveText;
			return this;
		}

		public Builder positiveText(int positiveRes) {
			return positiveText(context.getText(positiveRes));
		}

		public Builder negativeText(CharSequence negativeText) {
			this.negativeText = negativeText;
			return this;
		}

		public Builder callback(ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		public Builder dismissListener(DialogInterface.OnDismissListener dismissListener) {
			this.dismissListener = dismissListener;
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/** A progress bar, indeterminate or running up to max. */
		public Builder progress(boolean indeterminate, int max) {
			this.progress = true;
			this.indeterminate = indeterminate;
			this.max = max;
			return this;
		}

		/** true: a horizontal bar; false: the round one. */
		public Builder progressIndeterminateStyle(boolean horizontal) {
			this.horizontal = horizontal;
			return this;
		}

		public MaterialDialog show() {
			MaterialDialog dialog = new MaterialDialog(this);
			dialog.show();
			return dialog;
		}
	}
}
