/*
 * A key-to-bitmap map that images are loaded into and released from, and that Display reads when
 * drawing.
 */
package callara.common;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Loaded images by key; Display draws from it.
 */
public class ImageBank {
	final Map<String, Bitmap> images = new HashMap<>();

	public void put(String key, Bitmap bmp) {
		// A key that is already present has its old bitmap replaced without being recycled.
		images.put(key, bmp);
	}

	/** Loads the asset at path and keeps it under the path. */
	public void put(String path, ResourceLoader loader) {
		put(path, loader.loadBitmap(path));
	}

	public Bitmap get(String key) {
		return images.get(key);
	}

	public void release(String key) {
		Bitmap bmp = images.remove(key);
		// Recycling frees the pixels, so anyone still holding this bitmap can no longer draw it.
		if (bmp != null) bmp.recycle();
	}
}
