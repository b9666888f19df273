package com.belnonor.game.sdk.liefycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Process-wide tracker of the activity most recently created or resumed. Only onActivityCreated
 * and onActivityResumed set it, and onActivityDestroyed of that activity clears it; all other
 * lifecycle events are ignored.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

	private static final ActivityLifecycle instance = new ActivityLifecycle();
	/**
	 * Starts as a no-op listener so onTopActivityChanged never needs a null check.
	 */
	private OnTopActivityListener listener = new OnTopActivityListener() {
		@Override
		public void onTopActivityChanged(Activity activity) {
		}
	};
	private Activity topActivity;

	public static ActivityLifecycle getInstance() {
		return instance;
	}

	/**
	 * Returns null until an activity is created or resumed after register, and once it is destroyed.
	 */
	public static Activity getTopActivity() {
		return getInstance().topActivity;
	}

	/**
	 * Throws NullPointerException if no activity has been recorded yet, or it has been destroyed.
	 */
	public static FrameLayout getTopContent() {
		return (FrameLayout) getTopActivity().findViewById(android.R.id.content);
	}

	private void onTopActivityChanged(Activity activity) {
		topActivity = activity;
		listener.onTopActivityChanged(getTopActivity());
	}

	public static void register(Application application) {
		application.registerActivityLifecycleCallbacks(instance);
	}

	public static void setTopActivityListener(OnTopActivityListener listener) {
		// A null listener is replaced by a no-op one, so listener is never null.
		getInstance().listener = listener == null ? new OnTopActivityListener() {
			@Override
			public void onTopActivityChanged(Activity activity) {
			}
		} : listener;
	}

	public static void unregister(Application application) {
		application.unregisterActivityLifecycleCallbacks(instance);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		onTopActivityChanged(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (topActivity == activity) {
			topActivity = null;
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		onTopActivityChanged(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	public interface OnTopActivityListener {

		void onTopActivityChanged(Activity activity);
	}
}
