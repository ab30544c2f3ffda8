/*
 * Holds permission name constants for cloud messaging and map receiving.
 */
package rennodex.brigitte.youngpub;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "rennodex.brigitte.youngpub.permission.MAPS_RECEIVE";
	}
}
