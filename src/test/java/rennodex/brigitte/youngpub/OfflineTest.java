/*
 * With no active network, opening the Promotions list must show an AlertDialog titled "Internet
 * Connection Error".
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OfflineTest extends PubTestBase {

	@Test
	public void listTabWithoutConnectionShowsConnectionErrorAlert() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		open(Promotions.class);

		boolean shown = false;
		// Every shown dialog is checked, because the alert need not be the latest one.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			shown |= dialog instanceof AlertDialog
					&& "Internet Connection Error".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
		assertTrue(shown);
	}
}
