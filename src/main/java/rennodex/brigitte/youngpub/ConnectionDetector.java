/*
 * Reports whether the device is connected to a network right now. Each call to
 * getConnectivityStatus asks the system connectivity service for its active network.
 */
package rennodex.brigitte.youngpub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device currently has a connected network.
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean getConnectivityStatus() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo returns null, and that counts as
		// not connected.
		return info != null && info.isConnected();
	}
}
