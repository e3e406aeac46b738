// Stand-in for Volley's ImageLoader, with the app's bitmap cache h.b behind the real one.
package com.a.a.a;

import android.graphics.Bitmap;
import android.widget.ImageView;
import com.a.a.o;
import com.android.volley.toolbox.ImageLoader;

public class h extends ImageLoader {
    public interface b {
        Bitmap a(String url);

        void a(String url, Bitmap bitmap);
    }

    public h(o queue, b cache) {
        super(queue, new ImageCache() {
            public Bitmap getBitmap(String url) { return cache.a(url); }

            public void putBitmap(String url, Bitmap bitmap) { cache.a(url, bitmap); }
        });
    }

    public static ImageListener a(ImageView view, int defaultImage, int errorImage) {
        return getImageListener(view, defaultImage, errorImage);
    }

    public void a(String url, ImageListener listener) { get(url, listener); }
}
