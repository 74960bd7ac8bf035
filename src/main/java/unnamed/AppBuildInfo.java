/*
 * Static build identifiers: version code and name, build number and distribution channel, all
 * public mutable fields.
 */
package unnamed;

public final class AppBuildInfo {
	public static int versionCode = 558;
    public static String versionName = "7.5.8.C006";
    public static int buildNumber = 26;
    public static String channelName = "Manufacturers_758_custom_example";
}
