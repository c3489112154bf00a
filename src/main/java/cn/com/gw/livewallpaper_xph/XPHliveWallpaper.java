/*
 * Runs a GL live wallpaper: a looping walking character over a background chosen in shared
 * preferences, with optional rain or snow and a particle burst on tap. Each engine binds the
 * single Director as its renderer and forwards touches to the EventDispatcher, which calls the
 * active MyLayer's wy* handlers. Engines share one scene and count themselves in sRefCount, so the
 * director ends only when the last engine goes. Touching the character, or a surface change, plays
 * a one-shot animation whose end callback restores the walk loop; dragging moves the character and
 * saves its position to preferences.
 */
package cn.com.gw.livewallpaper_xph;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.events.EventDispatcher;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;

import java.util.Random;

import net.rbgrn.opengl.GLWallpaperService;

public class XPHliveWallpaper extends GLWallpaperService {
	private static final String TAG = "Mywallpaper";
	/**
	 * Number of live engines, shared across all engines because it is static; decides who builds
	 * the first scene and who ends the director.
	 */
	static int sRefCount = 0;
	/**
	 * Set in the service's onCreate and read by every MyLayer, so layers can only be built after
	 * the service has been created.
	 */
	protected static SharedPreferences preferences;
	

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Log.e(TAG, "service_create");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "service_destroy");
	}

	@Override
	public Engine onCreateEngine() {
		Log.e(TAG, "service_createEngine");
		return new MyEngine();
	}

	class MyEngine extends GLEngine {

		Director director;
		private EventDispatcher mDispatcher;
		private GestureDetector mGestureDetector;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			 // Without this the engine's onTouchEvent is never called, and the layer gets no
			 // touches.
			 setTouchEventsEnabled(true);
			Log.e(TAG, "engine_create");
			director = Director.getInstance();
			director.attachContext(XPHliveWallpaper.this);
			// The one Director instance is the renderer for every engine, so all engines draw the
			// same scene.
			setRenderer(director);
			mDispatcher = EventDispatcher.getInstance();
			mGestureDetector = new GestureDetector(
					XPHliveWallpaper.this, mDispatcher);
			mGestureDetector.setIsLongpressEnabled(true);
			// Only the first engine starts the shared director scene
			if (sRefCount == 0) {
				Log.e(TAG, "engine_create_scene");
				Scene s = Scene.make();
				Layer l = new MyLayer();
				s.addChild(l);
				director.runWithScene(s);
			}
			// Counted after the check, so the engine that sees zero is the one that builds the
			// scene.
			sRefCount++;
		}

		/**
		 * Resumes the director, then swaps in a freshly built MyLayer so preference changes made
		 * while paused (background, weather, stars) are read again; the replaced layer's onExit
		 * detaches its lifecycle listener.
		 */
		public void onResume() {
			Director.getInstance().resume();
			Scene s = Scene.make();
			Layer l = new MyLayer();
			s.addChild(l);
			director.replaceScene(s);
			Log.e(TAG, "engine_resume");
			super.onResume();
		};

		public void onPause() {
			Director.getInstance().pause();
			Log.e(TAG, "engine_pause");
			super.onPause();
		};

		/**
		 * With two engines alive (for example a preview and the home screen), the first destroy
		 * only drops the count to 1; the last one ends the shared director and resets the count to
		 * 0.
		 */
		public void onDestroy() {
			if (sRefCount > 1)
				--sRefCount;
			else {
				Director.getInstance().end();

				sRefCount = 0;
			}
			super.onDestroy();
			Log.e(TAG, "engine_destroy");
		};

		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			Log.e(TAG, "engine_offsetschanged");
		};

		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			Log.e(TAG, "engine_surfacechanged");

		};

		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);

			Log.e(TAG, "engine_surfacecreate");

		};

		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

			Log.e(TAG, "engine_surfaceDestroyed");
		};

		public void onTouchEvent(MotionEvent motionEvent) {
			super.onTouchEvent(motionEvent);
			final int action = motionEvent.getAction();

			// Plain gestures match the raw action value. Pointer events carry the pointer index in
			// the upper bits, so they miss these cases and fall through to the masked switch.
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				mDispatcher.touchesMoved(motionEvent);
				break;
			case MotionEvent.ACTION_DOWN:
				mDispatcher.touchesBegan(motionEvent);
				break;
			case MotionEvent.ACTION_UP:
				mDispatcher.touchesEnded(motionEvent);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				mDispatcher.touchesCancelled(motionEvent);
				break;
			default:
				// Example: a second finger going down gives action 0x105; masking leaves 5,
				// ACTION_POINTER_DOWN.
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					mDispatcher.touchesPointerBegan(motionEvent);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mDispatcher.touchesPointerEnded(motionEvent);
					break;
				}
			}

		};

		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);

			Log.e(TAG, "engine_visibilitychanged");
		};

	}

	/**
	 * Scene content, built anew each time the director starts or replaces a scene. It listens to
	 * director lifecycle calls to start an animation on each surface change, and to animation
	 * callbacks to return to walking.
	 */
	static class MyLayer extends Layer implements
			Director.IDirectorLifecycleListener,
			Animation.IAnimationCallback {
		private static final Random random = new Random();
		private ParticleSystem emitter;
		private ParticleSystem clickEmitter;
		/**
		 * Last GL-space point reached by a drag.
		 */
		WYPoint loc;
		private Sprite tuSprite;
		Sprite bjSprite;
		/**
		 * True only between a touch-down that landed on the character and the next up or cancel;
		 * gates dragging.
		 */
		boolean isTouch;
		private WYSize size;
		/**
		 * Animation case chosen by setConfig; stays -1 until setConfig first runs.
		 */
		int index = -1;

		public MyLayer() {
			size = Director.getInstance().getWindowSize();
			String select_bg = preferences.getString("select_bg", "0");
			if (preferences.getString("select_bg", "0") != null) {
				// Integer.parseInt throws on a stored value that is not a number; values outside 0
				// to 8 fall back to the first background.
				switch (Integer.parseInt(select_bg)) {
				case 0:
					bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_chengshan));
					break;
				case 1:
					bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_duzou));
					break;
				case 2:
					bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_loveyou));
					break;
				case 3:
					bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_father));
					break;
				case 4:
					bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_qima));
					break;
				case 5:
					bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_zixingche));
					break;
				case 6:
					bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_jjigong));
					break;
				case 7:
					bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_shu));
					break;
				case 8:
					bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_huoju));
					break;
				default:
					bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_chengshan));
					break;
				}
			} else {
				bjSprite = Sprite.make(Texture2D.makeJPG(R.drawable.bg_chengshan));
			}
			// Images shorter than the window are stretched to the full window size. Wider images
			// keep their aspect ratio at window width: a 960x1200 image in a 480x800 window
			// becomes 480x600. Anything else keeps its natural size.
			if (bjSprite.getHeight() < size.height) {
				bjSprite.setContentSize(size.width, size.height);
				bjSprite.setAutoFit(true);
			} else if (bjSprite.getWidth() > size.width) {
				bjSprite.setContentSize(size.width, bjSprite.getHeight()
						* size.width / bjSprite.getWidth());
				bjSprite.setAutoFit(true);
			}
			bjSprite.setDither(true);
			// Centred in the window, so any overflow is cropped evenly on both sides.
			bjSprite.setPosition(size.width / 2, size.height / 2);

			addChild(bjSprite);

			if (preferences.getBoolean("haverain", false)) {
				String rainorsnow = preferences.getString("rainorsnow", "0");
				// "0" gives rain and "1" gives snow; any other value adds no emitter, so emitter
				// stays null.
				if (rainorsnow != null && rainorsnow.equals("0")) {
					emitter = ParticleRain.make();
					addChild(emitter);
					setEmitterPosition();
				} else if (rainorsnow.equals("1")) {
					emitter = ParticleSnow.make();
					addChild(emitter);
					setEmitterPosition();
				}
			}
			if (preferences.getBoolean("havestar", false)) {
				if (preferences.getBoolean("keepstar", false)) {
					clickEmitter = ParticleFlower.make(
							true,
							Integer.parseInt(preferences.getString(
									"size_star", "1")));
				} else {
					clickEmitter = ParticleFlower.make(
							false,
							Integer.parseInt(preferences.getString(
									"size_star", "1")));
				}
				// Stopped at once so nothing is emitted until a tap calls resetSystem at the tap
				// point.
				clickEmitter.stopSystem();
				addChild(clickEmitter);
			}

			tuSprite = Sprite.make(R.drawable.xiaopohai_zoulu001);
			// Restores the position saved by dragging; with nothing saved, the character starts at
			// the left edge, vertically centred.
			tuSprite.setPosition(
					preferences
							.getFloat("sprite_x", tuSprite.getWidth() / 2),
					preferences.getFloat("sprite_y", size.height / 2));
			addChild(tuSprite);
			int walkFrames[] = new int[24];
			walkFrames[0] = R.drawable.xiaopohai_zoulu001;
			// Relies on the 24 walk frame resource IDs being consecutive, starting at
			// xiaopohai_zoulu001.
			for (int i = 1; i < 24; i++) {
				walkFrames[i] = walkFrames[i - 1] + 1;

			}
			Animate walk = (Animate) Animate.make(
					(Animation) new Animation(0, .1f, walkFrames).autoRelease()).autoRelease();
			tuSprite.runAction((Action) RepeatForever.make(walk)
					.autoRelease());

			Director.getInstance().addLifecycleListener(this);
			setTouchEnabled(true);
		}

		/**
		 * Moves the emitter to top centre of the window (y equals window height in GL space) only
		 * while its centre of gravity is still the zero point.
		 */
		private void setEmitterPosition() {
			if (WYPoint.isEqual(emitter.getCenterOfGravity(),
					WYPoint.makeZero())) {
				WYSize s = Director.getInstance().getWindowSize();
				emitter.setPosition(s.width / 2, s.height);
			}
		}

		/**
		 * Stops the walk loop and plays the one-shot animation for index. Each case builds a frame
		 * list from consecutive resource IDs, and some repeat a short cycle. Every case registers
		 * this layer as callback, so onAnimationEnded brings back the walk. An index outside 0 to
		 * 10 hits default, which starts nothing.
		 */
		private void donghuaAction(Node sprite) {

			int frames[];
			Animation anim;
			Log.e("test", "donghuaaction");

			tuSprite.stopAllActions();
			tuSprite.cleanup();
			switch (index) {
			case 0:
				frames = new int[48];
				frames[0] = R.drawable.xiaopohai_shezhu001;
				for (int i = 1; i < 8; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				for (int i = 8; i < 48; i++) {
					// Repeats the 8-frame cycle six times: i = 9 takes frames[1], i = 47 takes
					// frames[7].
					frames[i] = frames[i % 8];
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());

				break;
			case 1:
				frames = new int[40];
				frames[0] = R.drawable.xiaopohai_woxianshan001;
				for (int i = 1; i < 40; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());
				break;
			case 2:
				frames = new int[48];
				frames[0] = R.drawable.xiaopohai_zuoluopao001;
				for (int i = 1; i < 8; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				for (int i = 8; i < 48; i++) {
					frames[i] = frames[i % 8];
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());
				break;
			case 3:
				frames = new int[43];
				frames[0] = R.drawable.xiaopohai_zuoluo001;
				for (int i = 1; i < 43; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());
				break;
			case 4:
				frames = new int[55];
				frames[0] = R.drawable.xiaopohai_beixinniao001;
				for (int i = 1; i < 11; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				for (int i = 11; i < 55; i++) {
					// 11 distinct frames repeated to 55, five cycles.
					frames[i] = frames[i % 11];
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());
				break;
			case 5:
				frames = new int[35];
				frames[0] = R.drawable.xiaopohai_loveyou001;
				for (int i = 1; i < 35; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());
				break;
			case 6:
				frames = new int[60];
				frames[0] = R.drawable.xiaopohai_jianfei001;
				for (int i = 1; i < 6; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				for (int i = 6; i < 60; i++) {
					// 6 distinct frames repeated to 60, ten cycles.
					frames[i] = frames[i % 6];
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());
				break;
			case 7:
				frames = new int[60];
				frames[0] = R.drawable.xiaopohai_tuozou001;
				for (int i = 1; i < 6; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				for (int i = 6; i < 60; i++) {
					frames[i] = frames[i % 6];
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());
				break;
			case 8:
				frames = new int[54];
				frames[0] = R.drawable.xiaopohai_daogua001;
				for (int i = 1; i < 27; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				for (int i = 27; i < 54; i++) {
					// 27 distinct frames played twice to fill 54 entries.
					frames[i] = frames[i % 27];
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());
				break;
			case 9:
				frames = new int[62];
				frames[0] = R.drawable.xiaopohai_tiaoshui001;
				for (int i = 1; i < 62; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());
				break;
			case 10:
				frames = new int[54];
				frames[0] = R.drawable.xiaopohai_daogoushe001;
				for (int i = 1; i < 27; i++) {
					frames[i] = frames[i - 1] + 1;
				}
				for (int i = 27; i < 54; i++) {
					frames[i] = frames[i % 27];
				}
				anim = (Animation) new Animation(0, .1f, frames).autoRelease();
				anim.setCallback(this);
				sprite.runAction((Animate) Animate.make(anim).autoRelease());
				break;
			default:
				break;
			}

		}

		private void setConfig() {
			if (preferences.getBoolean("open_moresettings", false)) {
				// nextInt(11) yields 0 to 10, exactly the cases donghuaAction handles.
				index = random.nextInt(11);
			} else {
				index = Integer.parseInt(preferences.getString(
						"select_donghua", "0"));
			}

			donghuaAction(tuSprite);

		}

		/**
		 * Director lifecycle callback: re-aims the weather emitter at the new size's top centre,
		 * then starts a one-shot animation. The null check is needed because the preference
		 * default here is true while the constructor's is false.
		 */
		public void onSurfaceChanged(int w, int h) {

			if (preferences.getBoolean("haverain", true) && emitter != null) {
				emitter.setPosition(w / 2, h);
			}
			setConfig();
			Log.e("XXXXX" + TAG, "onSurfaceChanged");

		}

		public void onSurfaceCreated() {
			Log.e("XXXXX" + TAG, "onSurfaceCreated");
		}

		public void onSurfaceDestroyed() {
			Log.e("XXXXX" + TAG, "onSurfaceDestroyed");
		}

		public void onDirectorPaused() {
			Log.e("XXXXX" + TAG, "onDirectorPaused");
		}

		public void onDirectorResumed() {
			Log.e("XXXXX" + TAG, "onDirectorResumed");
		}

		public void onDirectorEnded() {
			Log.e("XXXXX" + TAG, "onDirectorEnded");
		}

		/** A replaced layer stops listening, so only the running one reacts to the director. */
		public void onExit() {
			super.onExit();
			Director.getInstance().removeLifecycleListener(this);
		}

		public void onDirectorScreenCaptured(String path) {
		}

		/**
		 * Converts the Android touch point to GL space, bursts the star emitter there, and plays
		 * an animation if the point lies inside the character's box. Returning false leaves the
		 * event unconsumed.
		 */
		public boolean wyTouchesBegan(MotionEvent event) {
			Director director = Director.getInstance();
			WYPoint loc = director.convertToGL(event.getX(), event.getY());

			if (preferences.getBoolean("havestar", false)
					&& clickEmitter != null) {
				clickEmitter.setPosition(loc);
				clickEmitter.resetSystem();
			}

			WYRect r = tuSprite.getBoundingBoxRelativeToParent();
			if (r.containsPoint(loc)) {
				isTouch = true;
				setConfig();
			}

			return false;

		}

		public boolean wyTouchesCancelled(MotionEvent event) {
			isTouch = false;
			return super.wyTouchesCancelled(event);
		}

		public boolean wyTouchesEnded(MotionEvent event) {
			isTouch = false;
			return super.wyTouchesEnded(event);
		}

		/**
		 * Only drags that began on the character move it. Each accepted move commits the new
		 * position at once, so it is restored the next time a layer is built.
		 */
		public boolean wyTouchesMoved(MotionEvent event) {
			if (isTouch) {
				Director director = Director.getInstance();
				loc = director.convertToGL(event.getX(), event.getY());
				float spritx = tuSprite.getWidth() / 2;

				// Drag only while the sprite stays fully inside the window
				if (loc.x > spritx && loc.x < size.width - spritx) {
					// With a sprite 100 wide in a 480-wide window, x must lie strictly between 50
					// and 430; the same half-size margin applies vertically.
					if (loc.y > tuSprite.getHeight() / 2
							&& loc.y < size.height - tuSprite.getHeight() / 2) {
						tuSprite.setPosition(loc);
						preferences.edit().putFloat("sprite_x", loc.x)
								.putFloat("sprite_y", loc.y).commit();
					}
				}
			}
			return super.wyTouchesMoved(event);

		}

		public void onAnimationFrameChanged(int stepIndex, int frameIndex) {

		}

		/**
		 * Fires when any one-shot animation from donghuaAction ends; restarts the same endless
		 * 24-frame walk the constructor starts.
		 */
		public void onAnimationEnded(int animationId) {

			tuSprite.stopAllActions();
			tuSprite.cleanup();

			int walkFrames[] = new int[24];
			walkFrames[0] = R.drawable.xiaopohai_zoulu001;
			for (int i = 1; i < 24; i++) {
				walkFrames[i] = walkFrames[i - 1] + 1;

			}
			Animate walk = (Animate) Animate.make(
					(Animation) new Animation(0, .1f, walkFrames).autoRelease()).autoRelease();
			tuSprite.runAction((Action) RepeatForever.make(walk)
					.autoRelease());

		}

	}
}
