/*
 * Process-wide mutable counters and flags that activities share through static fields.
 */
package rennodex.brigitte.youngpub;

public class AppConstant {
	public static int START=0;
	public static int COUNT=0;
	public static int NOTI=0;
	public static boolean isNoti = false;
	public static int isApplicationclosed=0;
}
