package rennodex.example.helping;

/**
 * Process-wide settings held in mutable static fields. Every field starts empty or zero, but for
 * the package name and the web service's address.
 */
public class AppFundamentals {
	
	public static String firstTab="";
	public static String secTab="";
	public static String trdTab="";
	public static String frtTab="";
	public static int defaultTab=0;
	public static String comName="rennodex.brigitte.youngpub";// main package name
	public static String mobModel="";
	public static String serviceUrl="http://service.example/";// address of the pub's web service
	
}
