package rennodex.brigitte.youngpub;

import android.app.Activity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rennodex.example.helping.AppFundamentals;
import rennodex.stubs.Host;
import rennodex.stubs.PubService;

/**
 * Runs each test against the stand-in service on the sample data, with the app's process-wide
 * settings as a fresh start leaves them (Robolectric keeps static fields between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PubTestBase {
	protected PubService service;

	@Before
	public void begin() throws Exception {
		AppConstant.START = 0;
		AppConstant.COUNT = 0;
		AppConstant.NOTI = 0;
		AppConstant.isApplicationclosed = 0;
		AppFundamentals.firstTab = AppFundamentals.secTab = AppFundamentals.trdTab = AppFundamentals.frtTab = "";
		AppFundamentals.defaultTab = 0;
		service = Host.begin(new File("stubs/data/pub.json"));
	}

	@After
	public void end() {
		service.stop();
	}

	/** Starts an activity as Android does and lets its tasks finish. */
	protected <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		Host.settle();
		return activity;
	}
}
