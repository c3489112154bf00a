/*
 * Makes no asserts, so it passes unless a call throws; what it gives is its printed output, the
 * services' log lines streamed by ShadowLog and the settings list.
 */
package cn.com.gw.livewallpaper_xph;

import android.graphics.PixelFormat;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host's part once. It creates the wallpaper service and an engine, gives the
 * engine a 480x800 surface, shows it, taps the boy where he first stands (left edge, half way up), then
 * opens the settings screen and prints its preferences. Run it with mvn -B test -Dtest=WallpaperExample.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperExample {

	@Test
	public void run() {
		// Sends Robolectric's captured log lines to standard output as they happen, so the
		// AppConnect, MobclickAgent and AirAD lines show.
		ShadowLog.stream = System.out;
		XPHliveWallpaper service = Robolectric.buildService(XPHliveWallpaper.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(null);
		engine.onSurfaceCreated(null);
		engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		// Screen y 400 on an 800-high surface is GL y 800 - 400 = 400, half way up.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 400, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 400, 0));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		System.out.println("Settings screen:");
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference p = screen.getPreference(i);
			// Disabled preferences print as locked, so the output shows the lock state when no
			// unlock has been saved.
			System.out.println("  " + p.getKey() + ": " + p.getTitle() + (p.isEnabled() ? "" : " (locked)"));
		}
		engine.onDestroy();
	}
}
