/*
 * This program starts MainActivity under Robolectric with native graphics on a 480 by 800 dp
 * screen and lets the looper and image loading run for a while. It then prints the text of every
 * shown text view and draws the window into target/start.png. It starts and stops the stub server
 * itself, in a finally block, so the python process ends even if a step throws.
 */
package com.cyveren.abiteofchina;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here (not a test; the plain test command skips it):
 * mvn test -Dtest=StartApp. Prints the texts on screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Stub.startServer();
		try {
			View root = Stub.main().getWindow().getDecorView();
			// the pictures
			for (int i = 0; i < 20; i++) {
				// Twenty rounds of 50 ms looper time plus 50 ms of real sleep, about one second of
				// each, give background image loads time to post their results.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(50);
			}
			print(root);
			// The bitmap takes the laid-out size of the decor view; createBitmap throws if the
			// width or height is 0.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/start.png");
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} finally {
			Stub.stopServer();
		}
	}

	/**
	 * The walk is depth first, and isShown also checks the ancestors, so text on hidden tabs is
	 * not printed.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
