/*
 * Builds a one-shot image request by chaining setters on a fresh instance, then runs it on a new
 * thread. into and download both go through fetch, which names the cache file after the hex MD5 of
 * the url and downloads only when that file is absent. into then decodes the file on the worker
 * and posts the bitmap, or the error image, to the main thread. The worker reads mUrl and mError
 * after the starting call has returned.
 */
package com.belnonor.game.common.volley.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Loads an image url into an ImageView through a file cache under the app's cache dir:
 * with(ctx).load(url).placeholder(id).error(id).into(view), or download() to fill the cache only.
 */
public class ImageHelper {

    private final Context mContext;
    private String mUrl;
    private int mPlaceholder;
    private int mError;

    private ImageHelper(Context context) {
        // Only the application context is kept, so the builder does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static ImageHelper with(Context context) {
        return new ImageHelper(context);
    }

    public ImageHelper load(String url) {
        mUrl = url;
        return this;
    }

    public ImageHelper placeholder(int resId) {
        mPlaceholder = resId;
        return this;
    }

    public ImageHelper error(int resId) {
        mError = resId;
        return this;
    }

    /** Fetches the image into the cache, if not there yet. */
    public void download() {
        if (TextUtils.isEmpty(mUrl)) return;
        new Thread() {
            @Override
            public void run() {
                fetch();
            }
        }.start();
    }

    /** Shows the placeholder, then the image (cached or fetched), or the error image on failure. */
    public void into(final ImageView view) {
        if (mPlaceholder != 0) view.setImageResource(mPlaceholder);
        // With an empty or null url, only the placeholder is shown; neither the image nor the
        // error image follows.
        if (TextUtils.isEmpty(mUrl)) return;
        new Thread() {
            @Override
            public void run() {
                File f = fetch();
                // decodeFile returns null for a file that is not a decodable image, which also
                // leads to the error image.
                final Bitmap bmp = f == null ? null : BitmapFactory.decodeFile(f.getPath());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // With no error id set, a failure leaves the placeholder in place.
                        if (bmp != null) view.setImageBitmap(bmp);
                        else if (mError != 0) view.setImageResource(mError);
                    }
                });
            }
        }.start();
    }

    /** The cached file of the url, fetched first when missing; null on failure. */
    private File fetch() {
        try {
            File dir = new File(mContext.getCacheDir(), "images");
            dir.mkdirs();
            // BigInteger drops leading zeros, so a name may have fewer than 32 hex digits, but it
            // is still the same for the same url.
            String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(mUrl.getBytes("UTF-8"))).toString(16);
            File f = new File(dir, name);
            // A cached file is reused without contacting the server again.
            if (f.exists()) return f;
            HttpURLConnection con = (HttpURLConnection) new URL(mUrl).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            try {
                // Any status other than 200 returns null without creating a file.
                if (con.getResponseCode() != 200) return null;
                // Writing to a .tmp file and then renaming it means the cache name appears only
                // with complete content, so an interrupted download is never reused.
                File tmp = new File(dir, name + ".tmp");
                InputStream in = con.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                out.close();
                in.close();
                return tmp.renameTo(f) ? f : null;
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            // Any URL, IO or digest error returns null, which into turns into the error image.
            return null;
        }
    }
}
