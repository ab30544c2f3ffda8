// Stand-in for the device and for Android's part in running the app under Robolectric: it starts
// the stand-in web service, lays out the device (calendar provider, position, network), runs the
// app's tasks and the push service's intents to the end, and shows a screen's texts and picture.
package rennodex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import rennodex.brigitte.youngpub.GCMIntentService;
import rennodex.example.helping.AppFundamentals;

public final class Host {
	/** The device's position that the Location tab takes. */
	public static final double LATITUDE = 32.03, LONGITUDE = -80.85;
	static ThreadPoolExecutor tasks;
	/** The console; the app's own prints (the HTTP client logs every body) are left out of it. */
	static final PrintStream out = System.out;

	/**
	 * Starts the stand-in service on a data file and points the app at it, then gives the device
	 * its calendar provider and position. AsyncTasks run one at a time, as AsyncTask.execute does.
	 */
	public static PubService begin(File data) throws Exception {
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		PubService service = PubService.start(data);
		AppFundamentals.serviceUrl = service.url();
		tasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		Robolectric.setupContentProvider(CalendarStandIn.class, "com.android.calendar");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LATITUDE);
		here.setLongitude(LONGITUDE);
		LocationManager manager = app.getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		return service;
	}

	/**
	 * Runs the main looper until no task is left, handing every intent that the push service
	 * sends to the app's GCMIntentService, as Android would run the service.
	 */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		Application app = RuntimeEnvironment.getApplication();
		for (int quiet = 0; quiet < 3;) {
			main.idle();
			Intent intent;
			boolean busy = false;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				busy = true;
				if (intent.getComponent().getClassName().equals(GCMIntentService.class.getName()))
					Robolectric.buildService(GCMIntentService.class, intent).create().get()
							.onHandleIntent(intent);
			}
			busy |= tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !main.isIdle();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Prints the texts on a screen, its latest toast, and saves its picture as target/screens/NAME.png. */
	public static void show(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		out.println("== " + name);
		print(root, "  ");
		if (ShadowToast.shownToastCount() > 0)
			out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.println(indent + ((TextView) view).getText());
		if (view instanceof WebView) {
			ShadowWebView.LoadData data = shadowOf((WebView) view).getLastLoadData();
			ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
			String html = page != null ? page.data : data != null ? data.data : "";
			if (html.length() > 0)
				out.println(indent + Html.fromHtml(html).toString().trim().replace("\n", " / "));
		}
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				out.println(indent + "- row " + (i + 1));
				print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}
