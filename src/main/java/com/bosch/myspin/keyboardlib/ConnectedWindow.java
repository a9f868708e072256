/*
 * Builds and manages a full-screen overlay window that is added over an activity through the
 * WindowManager, with a centered content view under a swipeable overlay, and dims the screen on a
 * timer. The constructor fixes the layout parameters and both child views once. show adds the root
 * layout and schedules a dim, and dismiss removes it and cancels pending dims. Dimming and
 * brightness restore share the layout parameters and a Handler on the constructing thread, and
 * each acts only while the window is showing and attached. The swipeable overlay gets this
 * instance as its callback.
 */
package com.bosch.myspin.keyboardlib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.resource.ResourceLoader;
import com.bosch.myspin.serversdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Connected window shown on top of an activity, holding the content view and the swipeable overlay.
 */
class ConnectedWindow implements SwipeableOverlay.SwipeCallback {
	private static final Logger.LogComponent logComponent = Logger.LogComponent.UI;

	/**
	 * True from the addView in show until dismiss. It keeps the root layout from being added twice
	 * and gates dimming and brightness restore.
	 */
	private boolean showing;
	private final Activity activity;
	private final ConnectedScreenConfiguration config;
	private final ContentView contentView;
	private final Handler handler;
	private final WindowManager windowManager;
	private final ServiceHost host;
	private final WindowManager.LayoutParams layoutParams;
	private final RelativeLayout rootLayout;
	private final SwipeableOverlay keyboardView;
	/**
	 * Non-instant dim, posted 15 s after show(true) or after scheduleDim.
	 */
	private final Runnable dimLater = new Runnable() {
		@Override
		public void run() {
			applyDim(ConnectedWindow.this, false);
		}
	};
	/**
	 * Instant dim, posted without delay by show(false).
	 */
	private final Runnable dimNow = new Runnable() {
		@Override
		public void run() {
			applyDim(ConnectedWindow.this, true);
		}
	};

	/**
	 * A null config falls back to defaultConfiguration, but settings is dereferenced for the extra
	 * window flags.
	 */
	ConnectedWindow(final Activity activity, ConnectedScreenConfiguration config, String contentText, ServiceHost host, AppOverLockScreenFeature settings) {
		this.activity = activity;
		this.host = host;
		// The Handler binds to the looper of the thread that constructs the window, so every dim
		// and restore runnable runs there.
		handler = new Handler();
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Typeface typeface = loadTypeface(activity);

		if (config != null) {
			this.config = config;
		} else {
			this.config = defaultConfiguration();
		}

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The content box is the shorter screen side wide and 300 dp tall; for example, a
		// 1080x2340 px screen at density 3 gives 1080 x 900 px.
		int size = Math.min(metrics.heightPixels, metrics.widthPixels);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, metrics);
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		// The window is not focusable, so key input focus stays with the activity beneath it, and
		// it keeps the screen on while shown full screen.
		layoutParams.flags =
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// The feature's flags are OR-ed onto the base flags, so they add to them and never replace
		// them.
		layoutParams.flags = layoutParams.flags | settings.getAppOverLockScreenFlags();
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// A value of -1 leaves brightness to the system setting. restoreBrightness and applyDim
		// compare against -1 and 0.1 to tell whether the window is currently dimmed.
		layoutParams.screenBrightness = -1.0f;
		layoutParams.buttonBrightness = -1.0f;
		layoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
		// The display cutout mode field exists only from API 28.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		rootLayout = new RelativeLayout(activity);
		rootLayout.setBackgroundColor(this.config.getBackgroundColor());

		contentView = new ContentView(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentView.setLayoutParams(lp);
		contentView.configure(this.config, typeface);

		keyboardView = new SwipeableOverlay(activity);
		// The overlay fills the whole root and is added after the content view, so it is drawn on
		// top of it.
		keyboardView.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		keyboardView.configure(this.config, contentText, this, typeface);
	}

	/**
	 * Used when no configuration was given: the window and overlay are enabled and the default
	 * background is set.
	 */
	private static ConnectedScreenConfiguration defaultConfiguration() {
		return new ConnectedScreenConfiguration.Builder()
				.setConnectedWindowEnabled(true)
				.setOverlayEnabled(true)
				.c(false)
				.a(false)
				.setBackgroundColor(ConnectedScreenConfiguration.DEFAULT_BACKGROUND_COLOR).build();
	}

	/**
	 * With false the window dims at once. With true it dims after 15 s. Nothing is shown unless
	 * config.isConnectedWindowEnabled() is true.
	 */
	void show(boolean dimNow) {
		Logger.logDebug(logComponent, "MySpinConnectedWindow/show");

		// With the window disabled, show only logs, locks nothing and schedules no dim.
		if (config.isConnectedWindowEnabled()) {
			Logger.logDebug(logComponent, "MySpinConnectedWindow/show [isShowing=" + showing + "]");

			if (!showing) {
				// The children are rebuilt before adding, so an orientation change since the last
				// show is picked up.
				updateLayoutForOrientation();
				layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				windowManager.addView(rootLayout, layoutParams);
				showing = true;
			}

			// Runs on every show, including when the window was already showing.
			keyboardView.lock();

			// The parameter shadows the field, so this.dimNow is the Runnable. Repeated calls
			// stack extra posts, and applyDim skips those once brightness is already 0.1.
			if (!dimNow) {
				handler.post(this.dimNow);
			} else {
				handler.postDelayed(dimLater, 15000);
			}
		} else {
			Logger.logDebug(logComponent, "MySpinConnectedWindow/show, connected window is disabled, will not show it");
		}
	}

	void dismiss() {
		Logger.logDebug(logComponent, "MySpinConnectedWindow/dismiss [isShowing=" + showing + "]");
		try {
			if (!showing) {
				return;
			}
			// If the root was never attached, nothing is removed, but the finally block still
			// clears showing.
			if (rootLayout.isAttachedToWindow()) {
				// Pending dims are cancelled before removal, so none runs against the removed
				// view.
				handler.removeCallbacks(dimLater);
				handler.removeCallbacks(dimNow);
				keyboardView.unlock();
				try {
					windowManager.removeViewImmediate(rootLayout);
				} catch (IllegalArgumentException ignore) {
					Logger.logError(logComponent, "MySpinConnectedWindow/Connected Windows is not showing, can't dismiss it.", ignore);
				}
			}
		} catch (Exception e) {
			Logger.logError(logComponent, "MySpinConnectedWindow/Tried to remove window: " + rootLayout + " but is not attached!", e);
		} finally {
			// showing is false after every call, even when removal threw, so the next show adds
			// the view again.
			showing = false;
		}
	}

	boolean isShowing() {
		return showing;
	}

	/**
	 * Every ServiceHost is a ServiceClient2, which takes the back action.
	 */
	public void onBack() {
		host.onConnectedWindowBack();
	}

	/**
	 * Each call adds another delayed non-instant dim, and restoreBrightness cancels them all.
	 */
	public void scheduleDim() {
		handler.postDelayed(dimLater, 15000);
	}

	public void onResume() {
		restoreBrightness();
	}

	/**
	 * The overlay is swiped back to locked mode and brightness is restored.
	 */
	public void onUnregister() {
		keyboardView.swipeBackToLockedMode();
		restoreBrightness();
	}

	/**
	 * Each child recomputes for the current orientation, then the children are re-added with the
	 * content first and the overlay second, so the overlay stays on top.
	 */
	void updateLayoutForOrientation() {
		Logger.logDebug(logComponent, "MySpinConnectedWindow/updateLayoutForOrientation");
		rootLayout.removeAllViews();
		keyboardView.updateOrientation();
		contentView.updateOrientation();
		rootLayout.addView(contentView);
		rootLayout.addView(keyboardView);
	}

	void setContentText(String text) {
		keyboardView.setStatusText(text);
	}

	/**
	 * Cancels pending dims. Only when the window is showing, attached and dimmed does it reset
	 * brightness to -1, push the layout and fade the overlay in; otherwise it changes nothing.
	 */
	private void restoreBrightness() {
		handler.removeCallbacks(dimLater);
		handler.removeCallbacks(dimNow);

		if (showing && rootLayout.isAttachedToWindow() && layoutParams.screenBrightness != -1) {
			layoutParams.screenBrightness = -1;
			layoutParams.buttonBrightness = -1;
			windowManager.updateViewLayout(rootLayout, layoutParams);
			keyboardView.fadeIn();
		}
	}

	/**
	 * Skips when brightness is already 0.1, so stacked posts neither update the layout again nor
	 * repeat the fade.
	 */
	static void applyDim(ConnectedWindow instance, boolean instant) {
		if (instance.showing && instance.rootLayout.isAttachedToWindow() && instance.layoutParams.screenBrightness != 0.1f) {
			instance.layoutParams.screenBrightness = 0.1f;
			instance.layoutParams.buttonBrightness = 0.1f;
			instance.windowManager.updateViewLayout(instance.rootLayout, instance.layoutParams);
			instance.keyboardView.fadeOut(instant);
		}
	}

	/**
	 * Writes the font bytes to a cache file because createFromFile needs a path. The file is
	 * deleted in finally in every case. Typeface.DEFAULT is returned when the bytes are null or
	 * any I/O or runtime error occurs.
	 */
	private static Typeface loadTypeface(Context context) {
		Typeface typeface = Typeface.DEFAULT;

		File file = new File(context.getCacheDir() + "/" + "connectedWindow.ttf");

		try (final OutputStream os = new FileOutputStream(file)) {
			byte[] binaryData = ResourceLoader.a(context.getResources()).getTypeFace(0);
			if (binaryData != null) {
				os.write(binaryData);
				typeface = Typeface.createFromFile(file);
			}
		} catch (final IOException e) {
			Logger.logError(Logger.LogComponent.UI, "MySpinConnectedWindow/can't load typeface", e);
		} catch (final RuntimeException e) {
			Logger.logError(Logger.LogComponent.UI, "MySpinConnectedWindow/can't load typeface: " + e);
		} finally {
			if (!file.delete()) {
				Logger.logInfo(Logger.LogComponent.UI, "MySpinConnectedWindow/can't delete temporal file: ");
			}
		}
		return typeface;
	}
}
