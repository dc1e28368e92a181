/*
 * Checks with Robolectric that BijoyWallpaper is listed as a live wallpaper, and that its engine,
 * hosted by WallpaperHost on a 480x800 xhdpi surface, draws the background, the title and the
 * current GIF frame. Time moves only through host.run, which idles the main looper, so frame
 * counts are exact for the 40 ms pace.
 */
package com.lanlara.bijoylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BijoyWallpaperTest {
	// the placeholders' colours; flag.gif is red, then green, 500 ms each
	static final int BACKGROUND = 0xFF0D47A1, TITLE = 0xFFFFC107, RED = 0xFFD32F2F, GREEN = 0xFF2E7D32;
	// the GIF starts 4/5 into the 200 px title, above its top
	static final int GIF_X = 480 / 4 + 160 + 1, GIF_Y = 800 / 13 + 1;
	/**
	 * JUnit makes a new instance for each test, so each test starts with its own visible engine
	 * that has already painted.
	 */
	final WallpaperHost host = new WallpaperHost().start(480, 800);

	@Test
	public void listsAsLiveWallpaper() {
		ServiceInfo service = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0).serviceInfo;
		assertEquals(BijoyWallpaper.class.getName(), service.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, service.permission);
		assertEquals(R.xml.wallpaper, service.metaData.getInt(WallpaperService.SERVICE_META_DATA));
	}

	@Test
	public void drawsBackgroundTitleAndGif() {
		assertEquals(BACKGROUND, host.screen.getPixel(0, 0));
		assertEquals(BACKGROUND, host.screen.getPixel(479, 799));
		assertEquals(TITLE, host.screen.getPixel(480 / 4, 800 / 11));
		// At movie time 0 the red frame shows, and the point 281,62 lies one pixel inside the
		// GIF's corner.
		assertEquals(RED, host.screen.getPixel(GIF_X, GIF_Y));
	}

	@Test
	public void animatesEvery40msWhileVisible() {
		host.frames = 0;
		host.run(480);
		host.service.onCreateEngine(); // a preview
		host.run(40);
		// 480 + 40 ms gives 12 + 1 frames, so the preview engine, which never gets a surface,
		// leaves this pace alone; movie time 520 is past the 500 ms red frame.
		assertEquals(13, host.frames);
		assertEquals(GREEN, host.screen.getPixel(GIF_X, GIF_Y));
		host.run(520); // 1040 ms wraps to 40 ms
		assertEquals(RED, host.screen.getPixel(GIF_X, GIF_Y));
		host.engine.onVisibilityChanged(false);
		assertNoMoreFrames();
		// Visible but without a surface, neither the timer nor a scroll may draw.
		host.engine.onVisibilityChanged(true);
		host.engine.onSurfaceDestroyed(host.holder);
		host.engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		assertNoMoreFrames();
		host.engine.onVisibilityChanged(true);
		host.engine.onDestroy();
		assertNoMoreFrames();
	}

	/**
	 * At the 40 ms pace, 400 ms would give 10 frames, so 0 proves that no redraw is pending.
	 */
	void assertNoMoreFrames() {
		host.frames = 0;
		host.run(400);
		assertEquals(0, host.frames);
	}

	@Test
	public void resizingStretchesTheBackgroundAtOnce() {
		host.resize(800, 480);
		// This corner exists only in the new bitmap, so onSurfaceChanged drew it without any time
		// passing.
		assertEquals(BACKGROUND, host.screen.getPixel(799, 479));
	}

	@Test
	public void scrollingDrawsAFrameAndKeepsOnePending() {
		host.frames = 0;
		host.engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -240, 0);
		assertEquals(1, host.frames);
		host.run(400);
		// One immediate frame plus 10 from 400 ms shows the scroll left one timer pending, not
		// two.
		assertEquals(11, host.frames);
	}

	@Test
	public void placesTheTitleByDensityBand() {
		String[] qualifiers = {"ldpi", "mdpi", "hdpi", "xhdpi"};
		// Each row holds the divisors of width and height that give the title's top-left corner
		// for that band, e.g. ldpi 480/3.3=145, 800/13=61.
		double[][] title = {{3.3, 13}, {3.5, 15}, {3.8, 12}, {4, 11}};
		for (int i = 0; i < 4; i++) {
			RuntimeEnvironment.setQualifiers(qualifiers[i]);
			Bitmap screen = new WallpaperHost().start(480, 800).screen;
			int x = (int) (480 / title[i][0]), y = (int) (800 / title[i][1]);
			assertEquals(qualifiers[i], TITLE, screen.getPixel(x + 1, y + 1));
			assertNotEquals(qualifiers[i], TITLE, screen.getPixel(x - 1, y - 1));
		}
	}
}
