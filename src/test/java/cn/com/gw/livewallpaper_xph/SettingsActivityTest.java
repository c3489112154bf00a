/*
 * Drives SettingsActivity under Robolectric by clicking list rows and pressing dialog buttons,
 * then reads toasts, dialogs, saved booleans and the lines that AppConnect, MobclickAgent and
 * AirAD log. The activity keeps istest and gold in static fields, so tests write them directly to
 * reach its waiting states. setUp waits for istest to settle before any test runs.
 */
package cn.com.gw.livewallpaper_xph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and its points locks, ticked through the screen's list as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * The toast for both waiting states: istest still at -200, or gold still at -100.
	 */
	private static final String PREPARING = "设置准备中，请两秒后重试。";
	private ActivityController<SettingsActivity> controller;
	private SettingsActivity activity;

	@Before
	public void setUp() throws InterruptedException {
		// setup() carries the activity through resume, where it asks AppConnect for points;
		// AppConnect answers 0 at once.
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		activity = controller.get();
		// the review answer comes from a thread of the activity's own
		for (int i = 0; i < 500 && SettingsActivity.istest == -200; i++)
			Thread.sleep(10);
		// Up to 500 polls of 10 ms, about five seconds, and then 300 is required, the settled
		// value every test starts from.
		assertEquals(300, SettingsActivity.istest);
	}

	private CheckBoxPreference box(String key) {
		return (CheckBoxPreference) activity.findPreference(key);
	}

	/**
	 * Taps the row whose key matches, so the activity's own click handling runs; fails when no row
	 * has that key.
	 */
	private void click(String key) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				// Runs what the click posted, such as a dialog or a toast, before the caller
				// asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	private AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Messages under one tag, oldest first, so the last entry is the latest call.
	 */
	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			out.add(item.msg);
		return out;
	}

	private boolean pref(String key) {
		// A missing key reads as false, so an unlock that was never saved counts as locked.
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, false);
	}

	@Test
	public void screenHoldsEveryWallpaperSettingBehindTheLock() {
		// The wallpaper tests also write select_bg 12 and rainorsnow 2, values these lists cannot
		// offer.
		String[][] lists = { { "select_bg", "9" }, { "rainorsnow", "2" }, { "size_star", "3" },
				{ "select_donghua", "11" } };
		for (String[] l : lists) {
			ListPreference p = (ListPreference) activity.findPreference(l[0]);
			assertEquals(l[0], Integer.parseInt(l[1]), p.getEntryValues().length);
			assertEquals(l[0], p.getEntries().length, p.getEntryValues().length);
			for (CharSequence v : p.getEntryValues())
				Integer.parseInt(v.toString());
		}
		for (String key : new String[] { "haverain", "havestar", "keepstar", "open_setting", "open_moresettings" })
			assertFalse(key, box(key).isChecked());
		for (String key : new String[] { "select_bg", "haverain", "rainorsnow", "havestar", "keepstar",
				"size_star", "select_donghua" })
			assertFalse(key + " is locked", activity.findPreference(key).isEnabled());
	}

	@Test
	public void unlockWithEnoughPointsSpendsThemAndThenPassesStraightThrough() {
		// The activity is the points notifier, so this reports a balance of 150 as AppConnect
		// would.
		activity.getUpdatePoints("积分", 150);
		click("open_setting");
		// The unlocking click leaves the box unticked; the second click below ticks it.
		assertFalse(box("open_setting").isChecked());
		assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("150"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(pref("isActive"));
		assertEquals("恭喜您成功开启该设置，祝您愉快.", ShadowToast.getTextOfLatestToast());
		// AppConnect's own balance is still 0, so its line reads refused; only the prefix is
		// checked.
		assertTrue(logs("AppConnect").get(logs("AppConnect").size() - 1).startsWith("spendPoints 100"));
		assertTrue(logs("MobclickAgent").contains("onEvent ActiveSettings"));

		AlertDialog shown = dialog();
		click("open_setting");
		assertTrue(box("open_setting").isChecked());
		assertTrue(activity.findPreference("select_bg").isEnabled());
		assertEquals(shown, dialog());
	}

	@Test
	public void unlockShortOfPointsOffersTheOfferWall() {
		click("open_setting");
		assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("0"));
		press(AlertDialog.BUTTON_POSITIVE);
		// Below 100 points, the positive button opens a second dialog instead of unlocking.
		assertEquals("您的积分不足100，开启失败。", shadowOf(dialog()).getMessage());
		assertFalse(pref("isActive"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(logs("AppConnect").contains("showOffers"));
		assertTrue(logs("MobclickAgent").contains("onEvent IntoList beidong"));

		click("open_setting");
		// The first dialog's negative button also reaches the offer-wall event, logged as zhudong
		// rather than beidong.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(logs("MobclickAgent").contains("onEvent IntoList zhudong"));
		assertFalse(box("open_setting").isChecked());
	}

	@Test
	public void unlockWithoutNetworkIsRefused() {
		// Robolectric's connectivity shadow now reports no active network; this check runs before
		// any dialog.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		click("open_setting");
		assertEquals("请检查您的网络连接是否正常", ShadowToast.getTextOfLatestToast());
		assertFalse(box("open_setting").isChecked());
		assertNull(dialog());
	}

	@Test
	public void unlockWhileReviewAnswerPendingAsksToRetry() {
		// Puts back the pending value, as if the review answer had not yet come.
		SettingsActivity.istest = -200;
		click("open_setting");
		assertEquals(PREPARING, ShadowToast.getTextOfLatestToast());
		assertFalse(box("open_setting").isChecked());
		assertNull(dialog());
	}

	@Test
	public void unlockBeforePointsReportAsksToRetryAndFailedReportCountsAsNone() {
		// -100 means no points report yet, and the more-settings lock waits on it too.
		SettingsActivity.gold = -100;
		click("open_moresettings");
		assertEquals(PREPARING, ShadowToast.getTextOfLatestToast());
		assertNull(dialog());

		// A failed report counts as 0 rather than pending, so the next click gets a dialog.
		activity.getUpdatePointsFailed("timeout");
		click("open_setting");
		assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("：0"));
	}

	@Test
	public void moreSettingsHasItsOwnLockTextsAndEvents() {
		click("open_moresettings");
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("随机出现"));
		press(AlertDialog.BUTTON_POSITIVE);
		// Goes through the not-enough dialog to the offer wall; this lock's events carry the _more
		// suffix.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(logs("MobclickAgent").contains("onEvent IntoList beidong_more"));
		click("open_moresettings");
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(logs("MobclickAgent").contains("onEvent IntoList zhudong_more"));

		// Exactly 100 unlocks, so the check is at least 100.
		activity.getUpdatePoints("积分", 100);
		click("open_moresettings");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(pref("isMoreActive"));
		// The locks are separate: unlocking more settings leaves isActive unset.
		assertFalse(pref("isActive"));
		assertEquals("恭喜您成功开启该设置，祝您使用愉快.", ShadowToast.getTextOfLatestToast());
		assertTrue(logs("MobclickAgent").contains("onEvent ActiveMoreSettings"));
		assertFalse(box("open_moresettings").isChecked());
		click("open_moresettings");
		assertTrue(box("open_moresettings").isChecked());
	}

	@Test
	public void everyResumeAsksForPointsAfresh() {
		assertEquals(0, SettingsActivity.gold);
		SettingsActivity.gold = 55;
		int asked = logs("AppConnect").size();
		// Resuming asks again, so the 55 is overwritten by AppConnect's 0 and one more AppConnect
		// line appears.
		controller.pause().resume();
		assertEquals(0, SettingsActivity.gold);
		assertEquals(asked + 1, logs("AppConnect").size());
		assertTrue(logs("MobclickAgent").contains("onPause"));
		assertTrue(logs("MobclickAgent").contains("onResume"));
	}

	@Test
	public void bannerLivesFromCreateToDestroy() {
		assertTrue(logs("AirAD").contains("banner created"));
		assertFalse(logs("AirAD").contains("banner destroyed"));
		// Torn down in the host's order before the test looks for destory's log line.
		controller.pause().stop().destroy();
		assertTrue(logs("AirAD").contains("banner destroyed"));
	}
}
