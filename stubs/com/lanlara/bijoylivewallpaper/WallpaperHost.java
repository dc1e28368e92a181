// Stand-in for the phone's wallpaper system: attaches the service's engine to a surface over a Bitmap
// and calls its callbacks in the system's order. show() is the start (see README).
package com.lanlara.bijoylivewallpaper;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHost extends Surface {
	BijoyWallpaper service;
	WallpaperService.Engine engine;
	BaseSurfaceHolder holder;
	Bitmap screen;
	int frames;

	WallpaperHost start(int width, int height) {
		engine = (service = Robolectric.setupService(BijoyWallpaper.class)).onCreateEngine();
		holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		holder.mSurface = this;
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		resize(width, height);
		engine.onVisibilityChanged(true);
		return this;
	}

	void resize(int width, int height) {
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
	}

	void run(int millis) {
		ShadowLooper.idleMainLooper(millis, MILLISECONDS);
	}

	/**
	 * Ignores the dirty rectangle and returns a Canvas over the screen Bitmap, unlike Surface,
	 * which locks a native buffer.
	 */
	@Override
	public Canvas lockCanvas(Rect dirty) {
		return new Canvas(screen);
	}

	/**
	 * Only counts the frame, whereas a real Surface posts the buffer for display.
	 */
	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		frames++;
	}

	@Test
	public void show() throws IOException {
		RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
		String[] size = System.getProperty("size").split("x");
		start(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		for (int i = 0; i < 25; i++, run(40)) {
			String png = "target/frame" + frames + ".png";
			System.out.println(png);
			screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		}
	}
}
