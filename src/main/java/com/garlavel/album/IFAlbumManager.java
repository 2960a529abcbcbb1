/*
 * saveToAlbum starts a new thread that reads the url into a Bitmap, inserts it through MediaStore
 * and posts the outcome to a handler on the main looper. The single instance keeps the application
 * context of the first activity passed to getInstance, and any activity passed in later calls is
 * ignored.
 */
package com.garlavel.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.garlavel.lifecycle.IAlbumListener;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture to the device's gallery. The url is a file path, a file:// uri or an http(s)
 * address; it is read off the main thread and the listener is called on the main thread.
 */
public class IFAlbumManager {
    public static String TAG = "IFAlbumManager";

    private static IFAlbumManager instance;
    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private IFAlbumManager(Activity activity) {
        // Keeping the application context rather than the activity means the singleton does not
        // hold on to a finished activity.
        context = activity.getApplicationContext();
    }

    public static synchronized IFAlbumManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new IFAlbumManager(activity);
        }
        return instance;
    }

    public void saveToAlbum(final String url, final IAlbumListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // save turns every exception into false, so a failure to read, decode or insert
                // reaches the listener as onFailed instead of ending the thread.
                final boolean saved = save(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            listener.onSucceed();
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean save(String url) {
        try {
            Bitmap bitmap = readBitmap(url);
            if (bitmap == null) {
                Log.e(TAG, "save: can not decode " + url);
                return false;
            }

            // The title is IMG_ followed by the millisecond clock, so two saves in the same
            // millisecond get the same title.
            String title = "IMG_" + System.currentTimeMillis();
            String savedUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, "");
            // A null or blank uri means the gallery did not take the picture.
            return savedUri != null && savedUri.trim().length() > 0;
        } catch (Exception e) {
            Log.e(TAG, "save: failed " + url, e);
            return false;
        }
    }

    private Bitmap readBitmap(String url) throws Exception {
        InputStream in;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
        } else {
            // A file:// uri or a plain path.
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            in = new FileInputStream(path);
        }

        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            // The stream is closed in finally even when decoding throws; decodeStream returns null
            // for data it cannot decode, and save reports that case.
            in.close();
        }
    }
}
