/*
 * Downloads images over HTTP off the main thread and hands each result, or null, to a
 * LoadCallback. loadBitmap starts one AsyncTask per call and delivers the decoded Bitmap through
 * onPostExecute on the main thread. loadDrawable first checks a shared map of soft references
 * keyed by the normalised URL. Only on a miss does it download through loadImageFromUrl, and then
 * it invokes the callback from the worker thread.
 */
package com.evlerex.jslauncher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.exception.ServerException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
    /**
     * Each call starts a new AsyncTask. The task reads the captured url rather than the varargs
     * passed to execute, but both hold the same value.
     */
    public static void loadBitmap(final String url, LoadCallback<Bitmap> callback) {
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... strings) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoInput(true);
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(1000 * 10);
                    int responseCode = connection.getResponseCode();
                    // Only HTTP 200 yields a bitmap. Any other code reads the error body line by
                    // line until an empty or null line, then throws ServerException carrying the
                    // code and that text.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return BitmapFactory.decodeStream(connection.getInputStream());
                    } else {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                        StringBuilder builder = new StringBuilder();
                        String result;
                        do {
                            result = reader.readLine();
                            builder.append(result);
                        } while (!TextUtils.isEmpty(result));
                        throw new ServerException(responseCode, builder.toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) connection.disconnect();
                }
                // Reached only after a caught IOException, so the callback then receives null.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if(callback != null){
                    callback.onLoaded(bitmap);
                }
            }
        }.execute(url);
    }
    /**
     * Shared by all loadDrawable calls. Soft references let the runtime reclaim cached drawables
     * under memory pressure; the entry then remains but yields null, which forces a new download.
     */
    private static ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<>();

    public static void loadDrawable(final String imageUrl, final LoadCallback<Drawable> loadCallback) {
        // A null URL is answered synchronously with null. loadCallback must be non-null here,
        // unlike the callback in loadBitmap.
        if (imageUrl == null) {
            loadCallback.onLoaded(null);
            return;
        }
        // Backslashes become forward slashes before the lookup, so paths written with either
        // separator share one cache entry.
        final String url = imageUrl.replace("\\", "/");
        if (imageCache.containsKey(url)) {
            SoftReference<Drawable> softReference = imageCache.get(url);
            Drawable drawable = softReference.get();
            // A cache hit calls back synchronously on the caller's thread.
            if (drawable != null) {
                loadCallback.onLoaded(drawable);
                return;
            }
        }
        // On a miss the download runs on AsyncTask's shared executor, and the callback fires on
        // that worker thread, not the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                MyLog.i("vehicle", "下载图片的地址-->"+url);
                Drawable drawable = loadImageFromUrl(url);
                // A failed download stores a reference to null, which counts as a miss on the next
                // call.
                imageCache.put(url, new SoftReference<>(drawable));
                loadCallback.onLoaded(drawable);
            }
        });
    }

    private static Drawable loadImageFromUrl(String url) {
        InputStream inputStream = null;
        try {
            inputStream = (InputStream) new URL(url).getContent();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Any exception while decoding the stream becomes a null result.
            return Drawable.createFromStream(inputStream, "src");
        } catch (Exception e) {
            return null;
        }
    }

    public interface LoadCallback<T> {
        void onLoaded(T t);
    }
}
