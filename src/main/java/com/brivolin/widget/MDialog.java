package com.brivolin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialog with a title, a message and buttons set from string resources.
 */
public class MDialog extends AlertDialog {

	/** Only closes the dialog. */
	public static final DialogInterface.OnClickListener DEFAULT_LISTENER = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	public MDialog(Context context) {
		super(context);
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, getContext().getText(textId), listener);
	}
}
