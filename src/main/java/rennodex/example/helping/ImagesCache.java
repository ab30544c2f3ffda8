package rennodex.example.helping;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One shared in-memory bitmap cache for the item adapters.
 */
public class ImagesCache {

	private static final ImagesCache instance = new ImagesCache();

	private LruCache<String, Bitmap> cache;

	public static ImagesCache getInstance() {
		return instance;
	}

	// Creates the cache once, sized to an eighth of the app's memory (in KB)
	public void initializeCache() {
		if (cache != null)
			return;
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}
}
