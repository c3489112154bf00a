/*
 * Runs a settings screen where the checkbox preferences open_setting and open_moresettings can be
 * turned on only after an unlock costing 100 points from the AppConnect offer wall. Each resume
 * requests the point total into the static gold field through the getUpdatePoints callbacks.
 * onCreate starts a thread that fills istest. Both fields start at negative sentinels, and a click
 * before they change shows a retry message. A click that needs an unlock unchecks the box, then
 * either spends 100 points and stores isActive or isMoreActive, or opens the offer wall.
 */
package cn.com.gw.livewallpaper_xph;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.mt.airad.AirAD;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class SettingsActivity extends PreferenceActivity implements
		UpdatePointsNotifier {
	/**
	 * Point balance: -100 means no reply yet, 0 follows a failed request, otherwise it is the
	 * total reported by AppConnect.
	 */
	static int gold;
	private AirAD ad;
	SharedPreferences preferences = null;
	/**
	 * -200 until the onCreate thread stores 200 or 300 from MainActivity.isTest().
	 */
	static int istest;
	static {
		// Runs once when the class loads, so the global AirAD parameters are set before onCreate
		// builds the AirAD instance.
		AirAD.setGlobalParameter("00000000-0000-0000-0000-000000000000", 20D);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// 免费推荐
		AppConnect.getInstance(this);
		gold = -100;
		ad = new AirAD(SettingsActivity.this, 11, 1);
		istest = -200;
		// When MainActivity.isOther is true no thread runs and istest stays -200, but the
		// readiness gate in onPreferenceTreeClick is also skipped in that case.
		if (!MainActivity.isOther) {
			new Thread() {
				@Override
				public void run() {
					if (MainActivity.isTest())
						istest = 200;
					else
						istest = 300;
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConnect.getInstance(this).finalize();
		if (ad != null)
			ad.destory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 免费推荐
		gold = -100;
		// Setting gold to -100 just above makes it unknown again, so clicks before this request's
		// callback arrives get the retry message.
		AppConnect.getInstance(this).getPoints(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// This gate reads only isActive for both keys, so it applies to open_moresettings too
		// until the first setting is unlocked.
		if ("open_setting".equals(preference.getKey())
				|| "open_moresettings".equals(preference.getKey())) {
			if (!PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean("isActive", false) && !MainActivity.isOther) {
				// The cast below assumes both keys belong to CheckBoxPreference items in
				// R.xml.settings; unchecking undoes the user's tap.
				if (!isNetworkConnected(this)) {
					Toast.makeText(this, "请检查您的网络连接是否正常", Toast.LENGTH_LONG)
							.show();
					((CheckBoxPreference) preference).setChecked(false);
					return super.onPreferenceTreeClick(preferenceScreen,
							preference);
				}
				// A value of 200 bypasses the whole points check; 300 falls through to the unlock
				// dialogs below.
				if (istest == 200)
					return super.onPreferenceTreeClick(preferenceScreen,
							preference);
				else if (istest == -200) {
					Toast.makeText(this, "设置准备中，请两秒后重试。", Toast.LENGTH_LONG)
							.show();
					((CheckBoxPreference) preference).setChecked(false);
					return super.onPreferenceTreeClick(preferenceScreen,
							preference);
				}
			}

		}
		// getBoolean reads the value already saved by this tap, so the dialog opens only when the
		// box was just checked and isActive is still false.
		if (preference.getKey() != null
				&& preference.getKey().equals("open_setting")
				&& preference.getSharedPreferences().getBoolean("open_setting",
						false)
				&& !PreferenceManager
						.getDefaultSharedPreferences(SettingsActivity.this)
						.getBoolean("isActive", false)) {
			((CheckBoxPreference) preference).setChecked(false);
			// -100 means getPoints has not answered yet; the box is already unchecked, so the user
			// simply taps again.
			if (gold == -100) {
				Toast.makeText(this, "设置准备中，请两秒后重试。", Toast.LENGTH_LONG)
						.show();
				return super.onPreferenceTreeClick(preferenceScreen, preference);
			}
			AlertDialog.Builder b = new AlertDialog.Builder(this);

			b.setTitle("开启提示");
			b.setMessage("您还未开启该项设置，开启只需100积分，免费开启后可以自由使用高清壁纸背景和各种有趣小破孩互动动画以及酷炫特效。您现有积分数为："
					+ gold);
			b.setPositiveButton("开启", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// For example, gold 80 opens the shortfall dialog, while gold 150 spends 100
					// and unlocks.
					if (gold < 100) {
						AlertDialog.Builder bb = new AlertDialog.Builder(
								SettingsActivity.this);
						bb.setTitle("提示");
						bb.setMessage("您的积分不足100，开启失败。");
						bb.setPositiveButton("免费获取100积分",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										AppConnect.getInstance(
												SettingsActivity.this)
												.showOffers(
														SettingsActivity.this);
										MobclickAgent.onEvent(
												SettingsActivity.this,
												"IntoList", "beidong");
										Toast.makeText(
												SettingsActivity.this,
												"免费下载推荐的精华应用[安装]并[至少使用一次]即可获得相应积分.",
												Toast.LENGTH_LONG).show();
									}
								});
						bb.create().show();
					} else {
						// The unlock is stored right after spendPoints is called, without waiting
						// for its result; the box stays unchecked, and on the next tap isActive is
						// true, so neither gate fires and the check sticks.
						AppConnect.getInstance(SettingsActivity.this)
								.spendPoints(100, SettingsActivity.this);
						Toast.makeText(SettingsActivity.this,
								"恭喜您成功开启该设置，祝您愉快.", Toast.LENGTH_LONG)
								.show();
						PreferenceManager
								.getDefaultSharedPreferences(
										SettingsActivity.this).edit()
								.putBoolean("isActive", true).commit();
						MobclickAgent
								.onEvent(SettingsActivity.this, "ActiveSettings");
					}
				}
			});
			b.setNegativeButton("免费获取100积分",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AppConnect
									.getInstance(SettingsActivity.this)
									.showOffers(SettingsActivity.this);
							MobclickAgent.onEvent(SettingsActivity.this,
									"IntoList", "zhudong");
							Toast.makeText(SettingsActivity.this,
									"免费下载推荐的精华应用[安装]并[至少使用一次]即可获得相应积分.",
									Toast.LENGTH_LONG).show();
						}
					});
			b.create().show();
		}
		// Same flow as the block above, keyed on isMoreActive, with its own event labels.
		if (preference.getKey() != null
				&& preference.getKey().equals("open_moresettings")
				&& preference.getSharedPreferences().getBoolean(
						"open_moresettings", false)
				&& !PreferenceManager
						.getDefaultSharedPreferences(SettingsActivity.this)
						.getBoolean("isMoreActive", false)) {
			((CheckBoxPreference) preference).setChecked(false);
			// As above, -100 means the balance has not arrived since the last resume.
			if (gold == -100) {
				Toast.makeText(this, "设置准备中，请两秒后重试。", Toast.LENGTH_LONG)
						.show();
				return super.onPreferenceTreeClick(preferenceScreen, preference);
			}
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("开启提示");
			b.setMessage("您还未开启该项设置，开启只需100积分，开启后可以使用以下小破孩全部设置，让点击时小破孩动画随机出现，得到全功能版本。您现有积分数为："
					+ gold);
			b.setPositiveButton("开启", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (gold < 100) {
						AlertDialog.Builder bb = new AlertDialog.Builder(
								SettingsActivity.this);
						bb.setTitle("提示");
						bb.setMessage("您的积分不足100，开启失败。");
						bb.setPositiveButton("免费获取100积分",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										AppConnect.getInstance(
												SettingsActivity.this)
												.showOffers(
														SettingsActivity.this);
										MobclickAgent.onEvent(
												SettingsActivity.this,
												"IntoList", "beidong_more");
										Toast.makeText(SettingsActivity.this,
												"免费下载推荐的精华应用[安装]并[至少使用一次]即可获得相应积分.",
												Toast.LENGTH_LONG).show();
									}
								});
						bb.create().show();
					} else {
						AppConnect.getInstance(SettingsActivity.this)
								.spendPoints(100, SettingsActivity.this);
						Toast.makeText(SettingsActivity.this,
								"恭喜您成功开启该设置，祝您使用愉快.", Toast.LENGTH_LONG)
								.show();
						PreferenceManager
								.getDefaultSharedPreferences(
										SettingsActivity.this).edit()
								.putBoolean("isMoreActive", true).commit();
						MobclickAgent.onEvent(SettingsActivity.this,
								"ActiveMoreSettings");
					}
				}
			});
			// Declining still leads to the offer wall, tagged as a user-chosen entry rather than
			// the shortfall entry.
			b.setNegativeButton("免费取100积分",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AppConnect
									.getInstance(SettingsActivity.this)
									.showOffers(SettingsActivity.this);
							MobclickAgent.onEvent(SettingsActivity.this,
									"IntoList", "zhudong_more");
							Toast.makeText(SettingsActivity.this,
									"免费下载推荐的精华应用[安装]并[至少使用一次]即可获得相应积分.",
									Toast.LENGTH_LONG).show();
						}
					});
			b.create().show();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Callback for the getPoints request made in onResume; it replaces the -100 sentinel.
	 */
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		gold = pointTotal;
	}

	/**
	 * A failed request leaves gold at 0, so the dialog shows zero and the open button takes the
	 * shortfall path.
	 */
	@Override
	public void getUpdatePointsFailed(String error) {
		gold = 0;
	}

	/**
	 * Caches the default SharedPreferences on the first call, and later calls return the same
	 * object.
	 */
	@SuppressWarnings("deprecation")
	public SharedPreferences getPreferences() {
		if (preferences == null) {
			getPreferenceManager();
			this.preferences = PreferenceManager
					.getDefaultSharedPreferences(SettingsActivity.this);
		}
		return preferences;
	}

	/**
	 * Returns false when there is no active network; otherwise it reports that network's
	 * isAvailable().
	 */
	public static boolean isNetworkConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo network = cm.getActiveNetworkInfo();

		if (network != null) {

			return network.isAvailable();

		}

		return false;

	}

}
