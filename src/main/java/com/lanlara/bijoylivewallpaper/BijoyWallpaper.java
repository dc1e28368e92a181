/*
 * Runs a live wallpaper that paints a background bitmap scaled to the screen, a title bitmap and
 * an animated movie decoded from a raw resource. The service records the display density whenever
 * it creates an engine. Each engine decodes the movie once, reloads its bitmaps on every surface
 * size change and redraws through drawFrame. drawFrame advances the movie clock, paints, then
 * reposts itself about every 40 ms while visible. Hiding, destroying the surface or destroying the
 * engine removes the pending post.
 */
package com.lanlara.bijoylivewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.InputStream;

public class BijoyWallpaper extends WallpaperService {
	private Display display;
	private double density;

	@Override
	public Engine onCreateEngine() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		display = wm.getDefaultDisplay();

		// drawBackground reads this density to choose where the movie and title go.
		density = getApplicationContext().getResources().getDisplayMetrics().density;

		Log.d("D", "density" + density);
		return new SMCustomEngine();
	}

	class SMCustomEngine extends Engine {

		private final Handler mHandler = new Handler();

		/**
		 * drawFrame posts this runnable again after each frame, which keeps the render loop going.
		 */
		private final Runnable mDrawFrame = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		private boolean mVisible;
		private int screenHeight;
		private int screenWidth;
		private int mDurationMovie;
		private long mStart;
		private Movie movie;
		/**
		 * A value of -1 means the movie clock has not started; otherwise this holds the position
		 * in milliseconds within one movie loop.
		 */
		private int mWhen;
		private Bitmap bitmapBackground;
		private Bitmap bitmapTitle;

		SMCustomEngine() {

			InputStream is = getResources().openRawResource(R.drawable.flag);

			if (is != null) {
				movie = Movie.decodeStream(is);
				mDurationMovie = movie.duration();
				try { is.close(); } catch (java.io.IOException e) { }
			} else {
				Log.d("ss", "cant open the file");
			}
			mWhen = -1;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(mDrawFrame);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			// Drawing at once also restarts the repost loop, because mVisible is already true
			// here.
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawFrame);
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		public void initResource() {

			bitmapBackground = BitmapFactory.decodeResource(getResources(),
					R.drawable.splash);
			// The background is stretched to exactly the surface width and height, ignoring its
			// aspect ratio, with filtering off.
			bitmapBackground = scaleToScreen(bitmapBackground);
			bitmapTitle = BitmapFactory.decodeResource(getResources(),
					R.drawable.raifel);

		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			screenHeight = height;
			screenWidth = width;
			// The bitmaps are rebuilt here because scaling reads screenWidth and screenHeight, so
			// those fields must be set first.
			initResource();
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDrawFrame);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			drawFrame();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

		}

		Bitmap scaleToScreen(Bitmap originalBitmap) {

			return Bitmap.createScaledBitmap(originalBitmap, screenWidth,
					screenHeight, false);

		}

		void drawFrame() {
			tick();
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					drawBackground(c);

				}
			} finally {
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}

			// Offset and visibility callbacks also call drawFrame, so removing before posting
			// keeps at most one pending frame.
			mHandler.removeCallbacks(mDrawFrame);
			if (mVisible) {
				// Integer division gives a 40 ms delay, about 25 frames per second.
				mHandler.postDelayed(mDrawFrame, 1000 / 25);
			}
		}

		// Advances the animation position, looping over the movie duration
		void tick() {
			if (mWhen == -1) {
				mWhen = 0;
				mStart = SystemClock.uptimeMillis();
			} else {
				long diff = SystemClock.uptimeMillis() - mStart;

				// For example, with start 1000, now 4500 and duration 1500, diff is 3500 and mWhen
				// becomes 500.
				mWhen = (int) (diff % mDurationMovie);
			}
		}

		void drawBackground(Canvas c) {

			Paint paint = new Paint();
			c.drawBitmap(bitmapBackground, 0, 0, paint);

			movie.setTime(mWhen);

			// For density 2.0 on a 1080x1920 surface with a title 500 wide, the title goes at
			// (270, 174) and the movie at (670, 147).
			if (density >= 2.0) {
				movie.draw(c, screenWidth / 4 + bitmapTitle.getWidth() * 4 / 5,
						screenHeight / 13);
				c.drawBitmap(bitmapTitle, screenWidth / 4, screenHeight / 11,
						paint);
			} else if (density >= 1.5 && density < 2.0) {
				// Dividing by a double gives a fractional x, cast to float, while the y values
				// still use integer division.
				movie.draw(c, (float) (screenWidth / 3.8 + bitmapTitle
						.getWidth() * 4 / 5), screenHeight / 14);
				c.drawBitmap(bitmapTitle, (float) (screenWidth / 3.8),
						screenHeight / 12, paint);
			} else if (density >= 1.0 && density < 1.5) {
				movie.draw(c, (float) (screenWidth / 3.5 + bitmapTitle
						.getWidth() * 4 / 5), screenHeight / 21);
				c.drawBitmap(bitmapTitle, (float) (screenWidth / 3.5),
						screenHeight / 15, paint);
			} else if (density < 1.0) {
				movie.draw(c, (float) (screenWidth / 3.3 + bitmapTitle
						.getWidth() * 4 / 5), screenHeight / 18);
				c.drawBitmap(bitmapTitle, (float) (screenWidth / 3.3),
						screenHeight / 13, paint);
			}
		}

	}
}
