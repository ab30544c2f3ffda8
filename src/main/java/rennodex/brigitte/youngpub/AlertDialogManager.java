package rennodex.brigitte.youngpub;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple message dialog with an OK button.
 */
public class AlertDialogManager {

	// status is kept for the callers' signature; no icon is shown
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
