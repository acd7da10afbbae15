/*
 * Stand-in for the phone under Robolectric: its screen (480 x 800 px, see robolectric.properties),
 * its finger and keys, its network switch, and the way time passes on it. It starts the game's
 * launcher activity the way the host does and reports what a player would see: the active engine
 * scene, the Android dialogs, the intents, the finished activities and the vibrations.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.mirarix.brick.BreakBrick;
import com.mirarix.brick.R;
import com.mirarix.brick.layer.LayerHUD;
import com.mirarix.brick.layer.LayerPaddleController;
import com.mirarix.brick.scene.SceneGame;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.renderer.SegDialog;
import com.mirarix.sengine.renderer.SegScene;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

public class Device {
	private static final long STEP_MS = 10;

	public ActivityController<BreakBrick> controller;
	public BreakBrick activity;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<String> events = new ArrayList<>();
	private int dialogsReported = 0;
	private Intent lastIntent;
	private long downTime;
	private boolean wasVibrating;
	private long lastVibrationMs;
	private boolean reportedFinished;

	private Device() {
		setLauncher(Robolectric.buildActivity(BreakBrick.class).setup());
	}

	private void setLauncher(ActivityController<BreakBrick> controller) {
		this.controller = controller;
		this.activity = controller.get();
		stack.add(controller);
		dialogsReported = ShadowDialog.getShownDialogs().size();
	}

	/** Starts the launcher activity as the host does: created, started, resumed and shown. */
	public static Device start() {
		DeviceGLSurfaceView.failure = null;
		return new Device();
	}

	/**
	 * Opens the app again from its icon once it has finished: the finished activity is destroyed
	 * and a new launcher activity starts in the same process.
	 */
	public void launch() {
		if (!reportedFinished) throw new IllegalStateException("the app has not finished");
		stack.remove(0).pause().stop().destroy();
		reportedFinished = false;
		setLauncher(Robolectric.buildActivity(BreakBrick.class).setup());
		step();
	}

	/** The game runs ms milliseconds of real time; the main looper is kept idle meanwhile. */
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
		} while (System.currentTimeMillis() < end);
	}

	/** Waits until the condition holds, or fails after timeoutMs. */
	public void waitFor(String what, long timeoutMs, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; " + state());
			step();
		}
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		try {
			Thread.sleep(STEP_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		pollVibration();
		if (DeviceGLSurfaceView.failure != null) {
			throw new AssertionError("render thread failed", DeviceGLSurfaceView.failure);
		}
	}

	private void pollVibration() {
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		boolean vibrating = vibrator.isVibrating();
		if (vibrating && (!wasVibrating || vibrator.getMilliseconds() != lastVibrationMs)) {
			events.add("vibrate " + vibrator.getMilliseconds() + " ms");
			lastVibrationMs = vibrator.getMilliseconds();
		}
		wasVibrating = vibrating;
	}

	/** Runs task on the render thread between two frames, as GLSurfaceView.queueEvent does, and waits for it. */
	public void onRenderThread(Runnable task) {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		Throwable[] error = new Throwable[1];
		((android.opengl.GLSurfaceView) activity.findViewById(R.id.glSurface)).queueEvent(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				error[0] = t;
			} finally {
				done.countDown();
			}
		});
		waitFor("the render thread", 5000, () -> done.getCount() == 0);
		if (error[0] != null) throw new AssertionError("task on the render thread failed", error[0]);
	}

	// ------------------------------------------------------------------ finger and keys

	/** A tap, then a few frames for the game to answer it. */
	public void tap(float x, float y) {
		down(x, y);
		up(x, y);
		waitMs(100);
	}

	public void drag(float x1, float y1, float x2, float y2, long ms) {
		down(x1, y1);
		int steps = (int) Math.max(1, ms / 50);
		for (int i = 1; i <= steps; i++) {
			long start = System.currentTimeMillis();
			move(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			long left = ms / steps - (System.currentTimeMillis() - start);
			if (left > 0) waitMs(left);
		}
		up(x2, y2);
	}

	public void down(float x, float y) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void up(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.findViewById(R.id.glSurface).dispatchTouchEvent(event);
		event.recycle();
		step();
	}

	/** A key pressed and released: BACK, DEL, or one letter or digit. */
	public void key(String name) {
		int code;
		int meta = 0;
		if (name.equals("BACK")) code = KeyEvent.KEYCODE_BACK;
		else if (name.equals("DEL")) code = KeyEvent.KEYCODE_DEL;
		else if (name.length() == 1 && Character.isLetterOrDigit(name.charAt(0))) {
			code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
			if (Character.isUpperCase(name.charAt(0))) meta = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
		} else throw new IllegalArgumentException("unknown key " + name);
		long now = SystemClock.uptimeMillis();
		Activity top = topActivity();
		top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, meta));
		top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0, meta));
		step();
		checkFinished();
	}

	// ------------------------------------------------------------------ activity life

	public void pause() {
		top().pause();
		step();
	}

	public void resume() {
		top().resume();
		step();
	}

	/** The activity on top is built anew from its saved state, as a rotation does. */
	public void recreate() {
		top().recreate();
		step();
	}

	/** Starts the activity of this app that the last intent asked for. */
	public void open() {
		if (lastIntent == null || lastIntent.getComponent() == null
				|| !lastIntent.getComponent().getPackageName().equals(activity.getPackageName())) {
			throw new IllegalStateException("no intent for an activity of this app: " + lastIntent);
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(lastIntent.getComponent().getClassName());
			top().pause();
			stack.add(Robolectric.buildActivity(type, lastIntent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		lastIntent = null;
		step();
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	public Activity topActivity() {
		return top().get();
	}

	private void checkFinished() {
		while (topActivity().isFinishing() && !reportedFinished) {
			events.add("finished " + topActivity().getClass().getSimpleName());
			if (stack.size() == 1) {
				reportedFinished = true;
				break;
			}
			stack.remove(stack.size() - 1).pause().stop().destroy();
			top().resume();
		}
	}

	// ------------------------------------------------------------------ network

	public void offline() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	public void online() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
	}

	// ------------------------------------------------------------------ windows on top

	/** The Android dialog on top, or null. */
	public Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	/** Presses the positive (yes), negative (no) or neutral (later) button of the dialog on top. */
	public void dialog(String which) {
		Dialog dialog = topDialog();
		if (!(dialog instanceof AlertDialog)) throw new IllegalStateException("no Android dialog with buttons on top");
		int button = which.equals("yes") ? AlertDialog.BUTTON_POSITIVE
				: which.equals("no") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
		((AlertDialog) dialog).getButton(button).performClick();
		step();
		checkFinished();
	}

	/** Enters text in the text field of the dialog on top. */
	public void type(String text) {
		Dialog dialog = topDialog();
		EditText field = dialog == null ? null : find(dialog.getWindow().getDecorView(), EditText.class);
		if (field == null) throw new IllegalStateException("no text field on top");
		field.setText(text);
	}

	/** Clicks the view with resource id name id in the window on top. */
	public void click(String id) {
		view(id).performClick();
		step();
		checkFinished();
	}

	/** Clicks row n of the list with resource id name id in the window on top. */
	public void item(String id, int n) {
		ListView list = (ListView) view(id);
		list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
		step();
		checkFinished();
	}

	/** Taps the indicator of tab n of the tab host in the window on top. */
	public void tab(int n) {
		TabHost host = find(topWindow(), TabHost.class);
		if (host == null) throw new IllegalStateException("no tab host on top");
		host.getTabWidget().getChildTabViewAt(n).performClick();
		step();
	}

	/** Writes a PNG of the window on top. */
	public void shot(String file) throws Exception {
		View root = topWindow();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public View topWindow() {
		Dialog dialog = topDialog();
		return dialog != null ? dialog.getWindow().getDecorView() : topActivity().getWindow().getDecorView();
	}

	public View view(String id) {
		int resId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
		View view = resId == 0 ? null : topWindow().findViewById(resId);
		if (view == null) throw new IllegalStateException("no view " + id + " on top");
		return view;
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ what the player sees

	public SegScene scene() {
		return SEngine.getEngine().getActiveScene();
	}

	/** The engine dialog shown in the active scene, or null. */
	public SegDialog engineDialog() {
		SegScene scene = scene();
		if (scene == null) return null;
		try {
			Field field = SegScene.class.getDeclaredField("dialog");
			field.setAccessible(true);
			return (SegDialog) field.get(scene);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The active scene, its engine dialog and, in the game, score, level, lives and ammo. */
	public String state() {
		SegScene scene = scene();
		StringBuilder line = new StringBuilder("scene=" + (scene == null ? "none" : scene.getClass().getSimpleName()));
		SegDialog dialog = engineDialog();
		if (dialog != null) line.append(" dialog=").append(dialog.getClass().getSimpleName());
		if (scene instanceof SceneGame) {
			line.append(" score=").append(LayerHUD.instance.getScore())
				.append(" level=").append(LayerHUD.instance.getLevelLoop()).append('-').append(LayerHUD.instance.getLevel())
				.append(" lives=").append(LayerPaddleController.instance.getLife())
				.append(" ammo=").append(LayerPaddleController.instance.getAmmo());
		}
		return line.toString();
	}

	/** What happened since the last call: new Android dialogs, intents, finished activities, vibrations. */
	public List<String> events() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogsReported < shown.size(); dialogsReported++) {
			Dialog dialog = shown.get(dialogsReported);
			CharSequence title = shadowOf(dialog).getTitle();
			if (title == null || title.length() == 0) {
				android.widget.TextView first = find(dialog.getWindow().getDecorView(), android.widget.TextView.class);
				title = first == null ? "" : first.getText();
			}
			CharSequence message = dialog instanceof AlertDialog
					? ((ShadowAlertDialog) shadowOf((AlertDialog) dialog)).getMessage() : dialog.getClass().getSimpleName();
			events.add("dialog " + title + " | " + (message == null ? "" : message));
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			lastIntent = intent;
			events.add("intent " + (intent.getComponent() != null ? intent.getComponent().getClassName()
					: intent.getAction() + " " + intent.getData()));
		}
		checkFinished();
		List<String> result = new ArrayList<>(events);
		events.clear();
		return result;
	}
}
