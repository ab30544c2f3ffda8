/*
 * Keeps at most one wake lock, in a static field. The lock turns the screen on when acquired;
 * release drops it and clears the field.
 */
package rennodex.brigitte.youngpub;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one screen-waking wake lock between acquire and release.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		// Any lock left from an earlier acquire is released first, so repeated acquires never
		// leave an extra lock held.
		if (wakeLock != null)
			wakeLock.release();
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}
}
