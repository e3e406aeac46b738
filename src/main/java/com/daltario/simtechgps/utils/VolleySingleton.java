/*
 * Lazily built process-wide holder for a shared requestQueue and an image loader built on it. The
 * loader keeps up to 20 bitmaps in memory, keyed by URL. The context given to the first
 * getInstance call is kept for the whole process, and later arguments are ignored.
 */
package com.daltario.simtechgps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.a.a.a.l;
import com.a.a.o;

public class VolleySingleton {
	  private static VolleySingleton instance = null;
	  private o requestQueue;
	  private final com.a.a.a.h imageLoader;
	 
	  /**
	   * Static, so it is shared by the single instance and replaced only when that instance is
	   * built.
	   */
	  private static Context context;
	 
	  private VolleySingleton(Context context) {
	    VolleySingleton.context = context;
	    this.requestQueue = getRequestQueue();
	 
	    this.imageLoader = new com.a.a.a.h(requestQueue, new com.a.a.a.h.b()   {
	      // LruCache counts entries by default, so 20 means twenty bitmaps whatever their size,
	      // and the least recently used is evicted first.
	      private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
	 
	      @Override
	      public Bitmap a(String url) {
	        return cache.get(url);
	      }
	 
	      @Override
	      public void a(String url, Bitmap bitmap) {
	        cache.put(url, bitmap);
	      }
	    });
	  }
	 
	  /**
	   * Synchronized so that two threads racing on the first call still end up with one instance.
	   */
	  public static synchronized VolleySingleton getInstance(Context context) {
	    if (instance == null) {
	      instance = new VolleySingleton(context);
	    }
	    return instance;
	  }
	 
	  public o getRequestQueue() {
	    if (requestQueue == null) {
	      // Built from the application context rather than the context that was passed in.
	      requestQueue = l.a(context.getApplicationContext());
	    }
	    return requestQueue;
	  }
	 
	  public com.a.a.a.h getImageLoader(){
	    return imageLoader;
	  }

}
