package rennodex.brigitte.youngpub;

import static rennodex.brigitte.youngpub.CommonUtilities.SERVER_URL;
import static rennodex.brigitte.youngpub.CommonUtilities.TAG;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

import rennodex.example.Asyn.JsonClass;

/**
 * Registers this device on the app's server.
 */
public final class ServerUtilities {

	/**
	 * Sends name, email and the GCM registration id to the server. Runs synchronously, so the
	 * callers call it off the UI thread.
	 */
	static void register(Context context, String name, String email,
			String regId) {
		String url = SERVER_URL + "name=" + Uri.encode(name) + "&email="
				+ Uri.encode(email) + "&regId=" + Uri.encode(regId);
		try {
			JSONObject rep = new JsonClass().Getresponse(url);
			if (rep != null
					&& rep.getJSONObject("result").getString("status").equals("true")) {
				GCMRegistrar.setRegisteredOnServer(context, true);
			} else {
				Log.i(TAG, "Server registration failed: " + rep);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Server registration answer not understood: " + e);
		}
	}
}
