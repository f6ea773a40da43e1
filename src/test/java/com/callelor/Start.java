/*
 * Runs the game under Robolectric as a device would. launch resets the view's statics, builds
 * MainActivity and gives the view a SurfaceHolder that draws into one bitmap, frame. tap, drag and
 * back send input to the view, while waitFor and shot read state between frames by taking the loop
 * thread's lock. The play test replays a script of those commands line by line, and main runs it
 * and exits 0 only if it passed.
 */
package com.callelor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game under Robolectric the way a device would, playing the script of user
 * input named by -Dscript (see README), in developer mode with -Ddevelop=true. The tests use its
 * device part: launch, the input and waitFor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {
	static MainSurfaceView view;
	static Bitmap frame;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		launch(Boolean.getBoolean("develop"));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			// A blank line splits to one empty word, which is how it gets skipped.
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			System.out.println(line);
			switch (w[0]) {
			case "tap":
				tap(number(w, 1), number(w, 2));
				break;
			case "drag":
				drag(number(w, 1), number(w, 2), number(w, 3), number(w, 4));
				break;
			case "back":
				back();
				break;
			case "wait":
				// Milliseconds, parsed as a float and cut to a long.
				Thread.sleep((long) number(w, 1));
				break;
			case "shot":
				shot(w[1]);
				break;
			default:
				throw new IllegalArgumentException("unknown command: " + line);
			}
		}
	}

	static float number(String[] words, int i) {
		return Float.parseFloat(words[i]);
	}

	/**
	 * Launches MainActivity with the game's statics as a new process has them, then does the
	 * device's part: a holder that draws on a bitmap of the view's size, and surfaceCreated.
	 */
	static MainSurfaceView launch(boolean develop) throws Exception {
		if (MainSurfaceView.mainThread != null)
			stop();
		// Only non-final static int and long fields go back to 0; arrays, bitmaps and other
		// statics keep what the last run left.
		for (Field field : MainSurfaceView.class.getDeclaredFields())
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
					&& (field.getType() == int.class || field.getType() == long.class))
				field.set(null, field.getType() == int.class ? (Object) 0 : (Object) 0L);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("develop", develop);
		Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		view = (MainSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// lockCanvas gets the canvas over frame and every other method gets null, so posting does
		// nothing and frame keeps the last drawing.
		MainSurfaceView.sfh = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
		view.surfaceCreated(MainSurfaceView.sfh);
		// Returns only after the loop has run at least once.
		waitFor(() -> MainSurfaceView.runCount > 0);
		return view;
	}

	/** Ends the frame loop and waits for its last frame. */
	static void stop() throws InterruptedException {
		MainSurfaceView.running = false;
		MainSurfaceView.mainThread.join();
	}

	static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	static void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// No ACTION_MOVE is sent, so the game sees only the start and end points.
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	static void back() {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Saves the last frame drawn; the frame loop draws under the same lock. */
	static void shot(String file) throws Exception {
		new File(file).getAbsoluteFile().getParentFile().mkdirs();
		synchronized (MainSurfaceView.mainThread) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Waits, up to 30 s, until the condition holds between two frames of the game. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms, testing the condition while holding the loop thread's lock, so it
		// never sees a half-drawn frame.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10))
			synchronized (MainSurfaceView.mainThread) {
				if (condition.getAsBoolean())
					return;
			}
		throw new AssertionError("timed out");
	}
}
