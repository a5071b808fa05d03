/*
 * Wraps the AssetManager. Text is read whole and decoded as UTF-8. Images are decoded with
 * BitmapFactory, and .jpg images are downsampled when DeviceUtils reports low memory. Each
 * failure, whether a missing asset or undecodable data, becomes an IllegalStateException that
 * names the path.
 */
package callara.common;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import callara.common.utils.DeviceUtils;

/**
 * Reads texts and images from the assets; a missing asset throws.
 */
public class ResourceLoader {
	final AssetManager assets;

	public ResourceLoader(AssetManager assets) {
		this.assets = assets;
	}

	public String loadText(String path) {
		try (InputStream in = assets.open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads in 4 KB chunks into memory until the stream ends.
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("missing asset: " + path, e);
		}
	}

	/** Full-screen .jpg images are read at half size when memory is short; they are drawn at 2x. */
	public Bitmap loadBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 halves both dimensions, so a 480 x 800 .jpg decodes as 240 x 400 and
		// takes a quarter of the memory. Other file types always load at full size.
		opts.inSampleSize = DeviceUtils.isMemorySupressed() && path.endsWith(".jpg") ? 2 : 1;
		try (InputStream in = assets.open(path)) {
			Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
			// decodeStream returns null for data it can't decode, and that is turned into a throw
			// here.
			if (bmp == null) throw new IllegalStateException("not an image: " + path);
			return bmp;
		} catch (IOException e) {
			throw new IllegalStateException("missing asset: " + path, e);
		}
	}
}
