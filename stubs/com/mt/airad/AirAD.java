/* Stand-in for the ad banner (ads are not rebuilt): it only logs what it is told. */
package com.mt.airad;

import android.content.Context;
import android.util.Log;

public class AirAD {
	private static final String TAG = "AirAD";

	public static void setGlobalParameter(String appId, double refreshSeconds) {
		Log.i(TAG, "setGlobalParameter " + appId + " " + refreshSeconds);
	}

	public AirAD(Context context, int position, int animation) {
		Log.i(TAG, "banner created");
	}

	public void destory() {
		Log.i(TAG, "banner destroyed");
	}
}
