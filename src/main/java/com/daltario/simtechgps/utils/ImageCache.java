/*
 * Single-instance enum that maps image URLs to soft references to bitmaps, so the memory system
 * can drop them. getBitmap and getCachedBitmap both return whatever the map still holds for a URL,
 * or null.
 */
package com.daltario.simtechgps.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ImageCache {
	INSTANCE;

	private Bitmap defaultBitmap;
	private Map<ImageView, String> viewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, while the
	 * keys stay in the map.
	 */
	private final Map<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Five worker threads are created when the enum is first loaded.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(5);

	// Return cached bitmap or null
	public Bitmap getCachedBitmap(String imgUrl) {
		// An entry can exist and still yield null when its bitmap has been collected.
		if (softCache.containsKey(imgUrl)) {
			return softCache.get(imgUrl).get();
		} else {
			return null;
		}
	}

	public void setDefaultBitmap(Bitmap bmp) {
		defaultBitmap = bmp;
	}

	public Bitmap getBitmap(String imgUrl) {
		return getCachedBitmap(imgUrl);
	}

}
