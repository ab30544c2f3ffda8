/*
 * Handles the GCM library's callbacks for the app's sender id. On registration, the new id is
 * passed to ServerUtilities.register together with two AppFundamentals values. Each incoming
 * message is read as three string extras and handed to CommonUtilities.displayMessage. It is then
 * rebroadcast as a "main" intent carrying its type. Depending on the static flags
 * AppConstant.START and isApplicationclosed, it may also raise AppConstant.COUNT and post a system
 * notification. Errors are only logged.
 */
package rennodex.brigitte.youngpub;

import static rennodex.brigitte.youngpub.CommonUtilities.SENDER_ID;
import static rennodex.brigitte.youngpub.CommonUtilities.TAG;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import rennodex.example.helping.AppFundamentals;

/**
 * Receives the GCM callbacks: registration, incoming messages and errors.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String CHANNEL_ID = "messages";

	public GCMIntentService() {
		// The base class is given the sender id whose registration and messages this service
		// handles.
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: " + registrationId);
		// register blocks until the server answers. It marks the device as registered on the
		// server only when the answer's status is "true"; otherwise it only logs.
		ServerUtilities.register(context, AppFundamentals.comName,
				AppFundamentals.mobModel, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// extra turns a missing key into an empty string, so title, image and type are never null
		// in the steps below.
		String title = extra(intent, "title");
		String image = extra(intent, "image");
		String type = extra(intent, "type");
		// The tab of this type reloads from page 1
		CommonUtilities.displayMessage(context, title, image, type);
		// Main_Fragment switches to the tab of this type
		Intent main = new Intent("main");
		main.putExtra("main", type);
		context.sendBroadcast(main);
		// No list tab in front: the next onResume folds COUNT into NOTI
		if (AppConstant.START == 0)
			AppConstant.COUNT++;
		// A system notification is posted only when the app is flagged as closed; otherwise only
		// the display call and broadcast above take effect.
		if (AppConstant.isApplicationclosed == 1)
			generateNotification(context, title);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "GCM error: " + errorId);
	}

	private static String extra(Intent intent, String key) {
		String value = intent.getStringExtra(key);
		return value == null ? "" : value;
	}

	/**
	 * Posts a notification with the message title that opens the splash screen.
	 */
	private static void generateNotification(Context context, String message) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app's label is used both as the notification title and as the channel name.
		CharSequence appName = context.getApplicationInfo().loadLabel(
				context.getPackageManager());
		Intent open = new Intent(context, SplashScreen.class);
		// NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP drops any
		// activities above an existing splash screen in the task.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_IMMUTABLE is required for pending intents on recent Android versions.
		// UPDATE_CURRENT lets a matching pending intent that already exists take this intent's
		// contents.
		PendingIntent pi = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder;
		// Notification channels exist from Android 8 on. Creating a channel again with the same id
		// is allowed, so it is done on every notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(appName)
				.setContentText(message)
				.setContentIntent(pi)
				.setAutoCancel(true);
		// The id is always 0, so each new message replaces the previous notification instead of
		// adding another.
		nm.notify(0, builder.build());
	}
}
