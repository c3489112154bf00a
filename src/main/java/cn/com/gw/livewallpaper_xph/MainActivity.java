/*
 * Two fixed answers with no logic: isOther is a writable static flag that starts false, and isTest
 * returns false on every call.
 */
package cn.com.gw.livewallpaper_xph;

/**
 * The two switches that SettingsActivity reads before its points lock.
 */
public class MainActivity {
	/** False: the points lock applies. */
	public static boolean isOther = false;

	/**
	 * The review switch that the maker's server would answer. No such server can be had here, so it
	 * answers no and the points lock stays in force.
	 */
	public static boolean isTest() {
		return false;
	}
}
