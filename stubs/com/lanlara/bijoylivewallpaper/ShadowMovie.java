// Stand-in for android.graphics.Movie's native GIF player, which Robolectric lacks: decodes the GIF
// with the JDK's ImageIO and draws the frame that the time falls in, whole frames only.
package com.lanlara.bijoylivewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(Movie.class)
public class ShadowMovie {
	// the frame shown in each hundredth of a second, the unit of a GIF's delays
	private final List<Bitmap> timeline = new ArrayList<>();
	private int time;

	@Implementation
	protected static Movie decodeStream(InputStream is) throws IOException {
		Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(is));
		for (int i = 0; i < reader.getNumImages(true); i++) {
			BufferedImage image = reader.read(i);
			int w = image.getWidth(), h = image.getHeight();
			Bitmap frame = Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
			IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
			String delay = ((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime");
			((ShadowMovie) Shadow.extract(movie)).timeline.addAll(Collections.nCopies(Integer.parseInt(delay), frame));
		}
		return movie;
	}

	@Implementation
	protected int duration() {
		return timeline.size() * 10;
	}

	@Implementation
	protected boolean setTime(int time) {
		this.time = time;
		return true;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		canvas.drawBitmap(timeline.get(time / 10), x, y, null);
	}
}
