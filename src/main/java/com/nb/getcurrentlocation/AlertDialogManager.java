package com.nb.getcurrentlocation;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogManager {

	// The dialog is built on the context handed to showAlertDialog.
	public AlertDialogManager(Context context) {
	}

	// OK closes the dialog; status picks an info (true) or an alert (false) icon
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(status ? android.R.drawable.ic_dialog_info
						: android.R.drawable.ic_dialog_alert)
				.setPositiveButton("OK", null)
				.show();
	}
}
