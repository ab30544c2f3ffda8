/*
 * A broadcast receiver whose onReceive body is empty, so it ignores any intent it receives.
 */
package rennodex.brigitte.youngpub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadCastRecieverClass extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
	}
}
