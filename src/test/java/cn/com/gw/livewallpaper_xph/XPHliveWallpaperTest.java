/*
 * Checks XPHliveWallpaper through its engines under Robolectric and reads the results off the
 * shared Director: the running scene's first child is the MyLayer, whose first child is the
 * background and whose last is the boy. Preferences are written before an engine is made or shown
 * again, because a new layer reads them when it is built. Animations never advance on their own,
 * so tests call the callback's onAnimationEnded to play the engine's part.
 */
package cn.com.gw.livewallpaper_xph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The wallpaper's jobs, driven as the host drives them: service, engines, surfaces, visibility, touches. */
@RunWith(RobolectricTestRunner.class)
public class XPHliveWallpaperTest {
	/** The first frame of each animation, by its number in select_donghua. */
	private static final int[] FIRST = { R.drawable.xiaopohai_shezhu001, R.drawable.xiaopohai_woxianshan001,
			R.drawable.xiaopohai_zuoluopao001, R.drawable.xiaopohai_zuoluo001,
			R.drawable.xiaopohai_beixinniao001, R.drawable.xiaopohai_loveyou001,
			R.drawable.xiaopohai_jianfei001, R.drawable.xiaopohai_tuozou001, R.drawable.xiaopohai_daogua001,
			R.drawable.xiaopohai_tiaoshui001, R.drawable.xiaopohai_daogoushe001 };
	private XPHliveWallpaper service;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The Director and the engine count are static and outlive a test.
		Director.getInstance().end();
		// Zeroed so that the first engine of each test counts as the first and builds the scene.
		XPHliveWallpaper.sRefCount = 0;
		service = Robolectric.buildService(XPHliveWallpaper.class).create().get();
		// The same default preferences the wallpaper reads, so edits here change what the next
		// layer shows.
		prefs = PreferenceManager.getDefaultSharedPreferences(service);
	}

	private WallpaperService.Engine engine() {
		WallpaperService.Engine engine = service.onCreateEngine();
		// onCreate(null) is enough for layer() to find the scene; no test gives a surface holder.
		engine.onCreate(null);
		return engine;
	}

	private XPHliveWallpaper.MyLayer layer() {
		return (XPHliveWallpaper.MyLayer) Director.getInstance().getRunningScene().getChildren().get(0);
	}

	private Sprite boy() {
		java.util.List<Node> children = layer().getChildren();
		// The boy is the last child, after the background and any emitter.
		return (Sprite) children.get(children.size() - 1);
	}

	private ParticleSystem emitter(Class<?> type) {
		// Returns the first child of that type, or null; ParticleSystem.class matches any emitter.
		for (Node n : layer().getChildren())
			if (type.isInstance(n))
				return (ParticleSystem) n;
		return null;
	}

	/** A touch at a point given in GL coordinates, as the screen reports it (y going down). */
	private void touch(WallpaperService.Engine engine, int action, float x, float glY) {
		float h = Director.getInstance().getWindowSize().height;
		// Turns GL y back into screen y: 300 in an 800-high window gives 500, which
		// Director.convertToGL maps back to 300.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, h - glY, 0));
	}

	private void tapBoy(WallpaperService.Engine engine) {
		// Down then up at his centre, which lies inside him whatever his size.
		touch(engine, MotionEvent.ACTION_DOWN, boy().getPositionX(), boy().getPositionY());
		touch(engine, MotionEvent.ACTION_UP, boy().getPositionX(), boy().getPositionY());
	}

	private static int[] frames(Action action) {
		return ((Animate) action).getAnimation().getFrames();
	}

	private void assertWalking() {
		assertEquals(1, boy().getActions().size());
		int[] walk = frames(((RepeatForever) boy().getActions().get(0)).getInner());
		assertEquals(24, walk.length);
		for (int i = 0; i < 24; i++)
			assertEquals(R.drawable.xiaopohai_zoulu001 + i, walk[i]);
	}

	@Test
	public void firstEngineRunsSceneWithBackgroundAndWalkingBoy() {
		engine();
		WYSize size = Director.getInstance().getWindowSize();
		XPHliveWallpaper.MyLayer layer = layer();
		assertTrue(layer.isTouchEnabled());
		assertEquals(R.drawable.bg_chengshan, ((Sprite) layer.getChildren().get(0)).getTexture().getResId());
		assertEquals(R.drawable.xiaopohai_zoulu001, boy().getTexture().getResId());
		// x is half his width, so his left edge touches the window's left edge; y is the window's
		// middle.
		assertEquals(boy().getWidth() / 2, boy().getPositionX(), 0);
		assertEquals(size.height / 2, boy().getPositionY(), 0);
		assertWalking();
	}

	@Test
	public void backgroundFollowsSettingAndUnknownNumberFallsBack() {
		prefs.edit().putString("select_bg", "8").commit();
		WallpaperService.Engine engine = engine();
		assertEquals(R.drawable.bg_huoju, layer().bjSprite.getTexture().getResId());
		// 12 names no background, so it falls back to the one shown with no setting;
		// onVisibilityChanged(true) builds a fresh layer that reads it.
		prefs.edit().putString("select_bg", "12").commit();
		engine.onVisibilityChanged(true);
		assertEquals(R.drawable.bg_chengshan, layer().bjSprite.getTexture().getResId());
	}

	@Test
	public void widerBackgroundIsScaledToWindowWidthAndCentred() {
		engine();
		WYSize size = Director.getInstance().getWindowSize();
		Sprite bg = layer().bjSprite;
		// the placeholder backgrounds are 480x800, wider and taller than the default window
		assertEquals(size.width, bg.getWidth(), 0.01);
		// Scaling to the width keeps the aspect: a 320-wide window would give 800 * 320 / 480 =
		// 533.3.
		assertEquals(800 * size.width / 480, bg.getHeight(), 0.01);
		// Centred, so any extra height is split evenly above and below.
		assertEquals(size.width / 2, bg.getPositionX(), 0);
		assertEquals(size.height / 2, bg.getPositionY(), 0);
	}

	@Test
	@Config(qualifiers = "w480dp-h900dp")
	public void shorterBackgroundIsStretchedToWindow() {
		engine();
		Sprite bg = layer().bjSprite;
		// Scaling 480x800 to width 480 leaves 800, shorter than 900, so both sides are stretched
		// to the window instead.
		assertEquals(480, bg.getWidth(), 0);
		assertEquals(900, bg.getHeight(), 0);
	}

	@Test
	public void weatherSettingPicksRainOrSnowAtTopCentreAndSurfaceMovesIt() {
		prefs.edit().putBoolean("haverain", true).putString("rainorsnow", "0").commit();
		WallpaperService.Engine engine = engine();
		WYSize size = Director.getInstance().getWindowSize();
		ParticleSystem rain = emitter(ParticleRain.class);
		// Rain sits at top centre: x = width / 2 and y = height in GL coordinates.
		assertEquals(size.width / 2, rain.getPositionX(), 0);
		assertEquals(size.height, rain.getPositionY(), 0);
		assertNull(emitter(ParticleSnow.class));
		// A new 600x1000 surface moves it to (300, 1000) without rebuilding it.
		engine.onSurfaceChanged(null, 0, 600, 1000);
		assertEquals(300, rain.getPositionX(), 0);
		assertEquals(1000, rain.getPositionY(), 0);

		prefs.edit().putString("rainorsnow", "1").commit();
		// Showing again rebuilds the layer, so the rain emitter goes and a snow one comes.
		engine.onVisibilityChanged(true);
		assertNotNull(emitter(ParticleSnow.class));
		assertNull(emitter(ParticleRain.class));
	}

	@Test
	public void weatherOtherThanRainOrSnowAddsNoEmitter() {
		// 2 is neither 0 nor 1; the settings list has only two entries, so only a value written
		// directly reaches this case.
		prefs.edit().putBoolean("haverain", true).putString("rainorsnow", "2").commit();
		engine();
		assertNull(emitter(ParticleSystem.class));
	}

	@Test
	public void touchRestartsStarsAtTouchPoint() {
		prefs.edit().putBoolean("havestar", true).commit();
		WallpaperService.Engine engine = engine();
		ParticleSystem stars = emitter(ParticleFlower.class);
		// The burst has not run before any touch.
		assertFalse(stars.isActive());
		assertEquals(ParticleFlower.BURST, stars.getDuration(), 0);
		touch(engine, MotionEvent.ACTION_DOWN, 200, 300);
		assertTrue(stars.isActive());
		assertEquals(200, stars.getPositionX(), 0);
		assertEquals(300, stars.getPositionY(), 0);
	}

	@Test
	public void keptStarsEmitEndlesslyAndSizeSettingGrowsThem() {
		prefs.edit().putBoolean("havestar", true).putBoolean("keepstar", true).putString("size_star", "3").commit();
		engine();
		ParticleSystem stars = emitter(ParticleFlower.class);
		assertEquals(ParticleSystem.DURATION_INFINITE, stars.getDuration(), 0);
		// Compared against a size-1 flower so the test holds for any base size: size 3 must be
		// three times it.
		assertEquals(3 * ParticleFlower.make(false, 1).getStartSize(), stars.getStartSize(), 0);
	}

	@Test
	public void tapOnBoyPlaysChosenAnimationThenHeWalksAgain() {
		prefs.edit().putString("select_donghua", "9").commit();
		WallpaperService.Engine engine = engine();
		// Tapping him while animation 9 is chosen replaces the walk with a single Animate that is
		// not wrapped in RepeatForever.
		tapBoy(engine);
		assertEquals(1, boy().getActions().size());
		Animate anim = (Animate) boy().getActions().get(0);
		int[] f = anim.getAnimation().getFrames();
		assertEquals(62, f.length);
		assertEquals(R.drawable.xiaopohai_tiaoshui001, f[0]);
		assertEquals(R.drawable.xiaopohai_tiaoshui001 + 61, f[61]);
		// the engine's part: the one-shot animation has run
		anim.getAnimation().getCallback().onAnimationEnded(0);
		// Once it ends, the layer puts the endless walk back.
		assertWalking();
	}

	@Test
	public void everyAnimationNumberPlaysItsOwnFrames() {
		// count is each animation's number of distinct images and length its frame total; the
		// frames cycle through the images, so frame j is FIRST[i] + j % count[i]. For animation 0,
		// 8 images fill 48 frames in 6 rounds, and frame 10 is FIRST[0] + 2.
		int[] count = { 8, 40, 8, 43, 11, 35, 6, 6, 27, 62, 27 };
		int[] length = { 48, 40, 48, 43, 55, 35, 60, 60, 54, 62, 54 };
		WallpaperService.Engine engine = engine();
		for (int i = 0; i < 11; i++) {
			prefs.edit().putString("select_donghua", String.valueOf(i)).commit();
			// Each tap reads the setting afresh, so one engine serves all 11.
			tapBoy(engine);
			int[] f = frames(boy().getActions().get(0));
			assertEquals("animation " + i, length[i], f.length);
			for (int j = 0; j < f.length; j++)
				assertEquals("animation " + i + " frame " + j, FIRST[i] + j % count[i], f[j]);
		}
	}

	@Test
	public void moreSettingsPicksRandomAnimationAndSurfaceChangeStartsOne() {
		prefs.edit().putBoolean("open_moresettings", true).commit();
		WallpaperService.Engine engine = engine();
		// With open_moresettings set, a surface change starts a randomly chosen animation at once,
		// so only its first frame is checked against FIRST.
		engine.onSurfaceChanged(null, 0, 480, 800);
		int start = frames(boy().getActions().get(0))[0];
		assertTrue(java.util.Arrays.stream(FIRST).anyMatch(f -> f == start));
		// The layer itself is the callback, so its onAnimationEnded brings the walk back.
		assertSame(layer(), ((Animate) boy().getActions().get(0)).getAnimation().getCallback());
	}

	@Test
	public void touchThatMissesBoyLeavesHimWalking() {
		WallpaperService.Engine engine = engine();
		// One width right of his centre is past his right edge, which is half a width away.
		touch(engine, MotionEvent.ACTION_DOWN, boy().getPositionX() + boy().getWidth(), boy().getPositionY());
		assertFalse(layer().isTouch);
		assertWalking();
	}

	@Test
	public void dragCarriesBoyInsideWindowAndNewLayerPutsHimBack() {
		WallpaperService.Engine engine = engine();
		float x = boy().getPositionX(), y = boy().getPositionY();
		touch(engine, MotionEvent.ACTION_DOWN, x, y);
		// Moving while touched carries him by the same offset and saves the new y as sprite_y.
		touch(engine, MotionEvent.ACTION_MOVE, x + 50, y + 40);
		assertEquals(x + 50, boy().getPositionX(), 0);
		assertEquals(y + 40, prefs.getFloat("sprite_y", 0), 0);
		// a place that would put part of him outside the window is refused
		touch(engine, MotionEvent.ACTION_MOVE, 5, y);
		// At x 5 his centre would be closer to x 0 than half his width.
		assertEquals(x + 50, boy().getPositionX(), 0);
		touch(engine, MotionEvent.ACTION_UP, x + 50, y + 40);
		// After the up, moves no longer drag him.
		touch(engine, MotionEvent.ACTION_MOVE, x + 80, y + 40);
		assertEquals(x + 50, boy().getPositionX(), 0);

		// The rebuilt layer puts him back at the saved spot rather than the start.
		engine.onVisibilityChanged(true);
		assertEquals(x + 50, boy().getPositionX(), 0);
		assertEquals(y + 40, boy().getPositionY(), 0);
	}

	@Test
	public void hidingPausesAndShowingResumesWithFreshLayer() {
		WallpaperService.Engine engine = engine();
		XPHliveWallpaper.MyLayer before = layer();
		// Hiding pauses the shared Director; showing resumes it and builds a fresh layer with the
		// new settings.
		engine.onVisibilityChanged(false);
		assertTrue(Director.getInstance().isPaused());
		prefs.edit().putString("select_bg", "3").commit();
		engine.onVisibilityChanged(true);
		assertFalse(Director.getInstance().isPaused());
		assertNotSame(before, layer());
		assertEquals(R.drawable.bg_father, layer().bjSprite.getTexture().getResId());
		// The replaced layer hears the director no more: a new surface leaves its boy walking.
		Director.getInstance().onSurfaceChanged(null, 480, 800);
		java.util.List<Node> old = before.getChildren();
		assertTrue(old.get(old.size() - 1).getActions().get(0) instanceof RepeatForever);
	}

	@Test
	public void enginesShareDirectorWhichEndsWithTheLast() {
		WallpaperService.Engine first = engine();
		Object scene = Director.getInstance().getRunningScene();
		WallpaperService.Engine second = engine();
		// A second engine shares the Director and does not rebuild the scene.
		assertSame(scene, Director.getInstance().getRunningScene());
		// Destroying one of two engines leaves the scene running; the last destroy ends the
		// Director and brings the count back to 0.
		second.onDestroy();
		assertSame(scene, Director.getInstance().getRunningScene());
		first.onDestroy();
		assertNull(Director.getInstance().getRunningScene());
		assertEquals(0, XPHliveWallpaper.sRefCount);
	}

	@Test
	public void touchesReachLayerAndCancelOrOutsideEndDrag() {
		WallpaperService.Engine engine = engine();
		float x = boy().getPositionX(), y = boy().getPositionY();
		for (int end : new int[] { MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE }) {
			touch(engine, MotionEvent.ACTION_DOWN, x, y);
			assertTrue(layer().isTouch);
			// A second finger's down and up, index 1 in the action's pointer bits, do not end the
			// drag.
			touch(engine, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y);
			touch(engine, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y);
			assertTrue(layer().isTouch);
			touch(engine, end, x, y);
			assertFalse(layer().isTouch);
		}
	}
}
