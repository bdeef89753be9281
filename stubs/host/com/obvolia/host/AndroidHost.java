// Plays Android's part for the app under Robolectric (a host stand-in, not the app's code): it
// launches activities from the intents the app starts, keeps them on a back stack with their
// lifecycle, hands finished activities' results to their callers, runs every service the app
// starts, plays the browser for http links, and lets the main looper and its clock run.
// The tests and the start class use it alike.
package com.obvolia.host;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

public final class AndroidHost {
	public final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	/** The back stack, bottom first. */
	private final List<Screen> stack = new ArrayList<>();
	/** Every http address the app opened in a browser. */
	public final List<String> browsed = new ArrayList<>();

	private static final class Screen {
		ActivityController<? extends Activity> controller;
		Screen caller;
		int requestCode;
		boolean resumed;
	}

	public AndroidHost() {
		StandInStore.install(app);
	}

	/** Starts the app as the launcher does, then runs what it asks for. */
	public Activity launch(Class<? extends Activity> cls) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, cls);
		open(intent, -1);
		run();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Runs the main looper, the started services and activities, and finished activities, until nothing is left. */
	public void run() {
		for (int round = 0; round < 1000; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowApp.getNextStartedService();
			if (service != null) {
				if (service.getComponent() != null && service.getComponent().getPackageName().equals(app.getPackageName()))
					runService(service);
				continue;
			}
			Intent started = shadowApp.getNextStartedActivity();
			if (started != null) {
				open(started, nextRequestCode());
				continue;
			}
			if (!closeFinished())
				return;
		}
		throw new IllegalStateException("the app never went quiet");
	}

	/** Lets the clock run for ms, in steps, running what comes due. */
	public void advance(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			run();
		}
	}

	/** Runs and waits (for background threads too) until the condition holds, up to ms of real time. */
	public boolean runUntil(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			run();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The texts a view tree shows, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view.isShown() && view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	/** Pauses and destroys every screen still open, top first, as when the app's task ends. */
	public void closeAll() {
		while (!stack.isEmpty())
			close(stack.get(stack.size() - 1), false);
	}

	/** The back key, sent to the top activity. */
	public void back() {
		top().onBackPressed();
		run();
	}

	private int nextRequestCode() {
		Activity top = top();
		if (top == null)
			return -1;
		IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
		return forResult == null ? -1 : forResult.requestCode;
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(cls))
				Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent().destroy();
			else
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) {
		String cls = null;
		if (intent.getComponent() != null) {
			cls = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info != null && info.activityInfo.packageName.equals(app.getPackageName()))
				cls = info.activityInfo.name;
		}
		if (cls == null) {
			browse(intent.getData());
			return;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			if (screen.controller.get().getClass().getName().equals(cls) && isSingleTask(screen.controller.get())) {
				while (stack.size() > i + 1)
					close(stack.get(stack.size() - 1), false);
				pause(screen);
				screen.controller.newIntent(intent);
				screen.controller.resume();
				screen.resumed = true;
				return;
			}
		}
		Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (caller != null)
			pause(caller);
		Screen screen = new Screen();
		screen.caller = caller;
		screen.requestCode = requestCode;
		try {
			screen.controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		stack.add(screen);
		screen.controller.setup();
		screen.resumed = true;
		if (caller != null && !caller.controller.get().isFinishing())
			caller.controller.stop();
	}

	private boolean isSingleTask(Activity activity) {
		try {
			return app.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode
					== android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
		} catch (Exception e) {
			return false;
		}
	}

	private void pause(Screen screen) {
		if (screen.resumed)
			screen.controller.pause();
		screen.resumed = false;
	}

	private boolean closeFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			if (screen.controller.get().isFinishing()) {
				close(screen, true);
				return true;
			}
		}
		return false;
	}

	/** Ends an activity; the one below it comes back, with the result when it asked for one. */
	private void close(Screen screen, boolean resumeBelow) {
		boolean wasTop = screen == stack.get(stack.size() - 1);
		pause(screen);
		stack.remove(screen);
		if (wasTop && resumeBelow && !stack.isEmpty()) {
			Screen below = stack.get(stack.size() - 1);
			below.controller.restart();
			if (screen.caller == below && screen.requestCode >= 0) {
				Activity child = screen.controller.get();
				shadowOf(below.controller.get()).callOnActivityResult(screen.requestCode,
						shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
			}
			below.controller.resume();
			below.resumed = true;
		}
		screen.controller.stop().destroy();
	}

	/** The browser: follows an http link once, and hands a redirect to the app's own scheme back to the app. */
	private void browse(Uri uri) {
		if (uri == null || !uri.getScheme().startsWith("http")) {
			Log.i("AndroidHost", "nothing handles " + uri);
			return;
		}
		browsed.add(uri.toString());
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
			connection.setInstanceFollowRedirects(false);
			String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
			connection.disconnect();
			if (location != null && !location.startsWith("http"))
				open(new Intent(Intent.ACTION_VIEW, Uri.parse(location)), -1);
		} catch (Exception e) {
			Log.i("AndroidHost", "the browser could not open " + uri + ": " + e);
		}
	}
}
