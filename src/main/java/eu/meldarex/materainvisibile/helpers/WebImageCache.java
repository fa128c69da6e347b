package eu.meldarex.materainvisibile.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by url, downloaded on the calling thread; the least recently used goes once capacity is
 * exceeded.
 */
public class WebImageCache {

    private LinkedHashMap<String, Bitmap> cache;

    public WebImageCache(final int capacity) {
        cache = new LinkedHashMap<String, Bitmap>(capacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > capacity;
            }
        };
    }

    /**
     * Returns null when the download fails; nothing is cached then.
     */
    public synchronized Bitmap get(String url) {
        Bitmap bitmap = cache.get(url);
        if (bitmap == null) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                conn.disconnect();
            } catch (Exception e) {
                return null;
            }
            if (bitmap != null) cache.put(url, bitmap);
        }
        return bitmap;
    }
}
