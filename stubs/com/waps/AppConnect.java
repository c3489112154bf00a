/*
 * Stand-in for the offer-wall points service (a billing service, not rebuilt). It answers unpaid: the
 * balance starts at 0 and nothing here adds points, so a spend is refused. The offer wall, where points
 * would be earned, is not shown.
 */
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static final String TAG = "AppConnect";
	private static final String CURRENCY = "积分";
	private static AppConnect sInstance;
	private int balance;

	public static AppConnect getInstance(Context context) {
		if (sInstance == null)
			sInstance = new AppConnect();
		return sInstance;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		Log.i(TAG, "getPoints: " + balance);
		notifier.getUpdatePoints(CURRENCY, balance);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount > balance) {
			Log.i(TAG, "spendPoints " + amount + ": refused, balance " + balance);
			notifier.getUpdatePointsFailed("not enough points");
			return;
		}
		balance -= amount;
		Log.i(TAG, "spendPoints " + amount + ": balance " + balance);
		notifier.getUpdatePoints(CURRENCY, balance);
	}

	public void showOffers(Context context) {
		Log.i(TAG, "showOffers");
	}

	/** Drops the instance: the next getInstance starts anew. */
	public void finalize() {
		sInstance = null;
	}
}
