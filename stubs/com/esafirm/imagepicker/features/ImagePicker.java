// Small stand-in for the esafirm ImagePicker library (com.esafirm.imagepicker) (not served by the registries),
// written from this app's callers (DocumentActivity, BusinessCardActivity).
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system image picker (ACTION_GET_CONTENT, image/*). The picker has its own screen, so
 * the folder, title, camera, directory, origin and returnAfterFirst settings are accepted and not
 * used. start() keeps the application context and the limit for getImages(): content: images are
 * copied into its cache dir, so every Image has a readable file path.
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";
    private static Context sContext;
    private static int sLimit = Integer.MAX_VALUE;

    private final Activity mActivity;
    private boolean mMulti;
    private int mLimit = Integer.MAX_VALUE;

    private ImagePicker(Activity activity) {
        mActivity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker returnAfterFirst(boolean returnAfterFirst) {
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker folderTitle(String title) {
        return this;
    }

    public ImagePicker imageTitle(String title) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        return this;
    }

    public ImagePicker origin(ArrayList<Image> images) {
        return this;
    }

    /** At most this many images are returned by getImages. */
    public ImagePicker limit(int count) {
        mLimit = count;
        return this;
    }

    public ImagePicker multi() {
        mMulti = true;
        return this;
    }

    public ImagePicker single() {
        mMulti = false;
        return this;
    }

    public void start(int requestCode) {
        sContext = mActivity.getApplicationContext();
        sLimit = mLimit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mMulti) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /** The picked images (the result's clip data, else its data), unreadable ones left out. */
    public static List<Image> getImages(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < uris.size() && images.size() < sLimit; i++) {
            Uri uri = uris.get(i);
            File file = null;
            if (uri == null) continue;
            if ("file".equals(uri.getScheme())) {
                file = new File(uri.getPath());
            } else if (sContext != null) {
                file = copyToCache(uri);
            }
            if (file != null) images.add(new Image(i, file.getName(), file.getAbsolutePath()));
        }
        return images;
    }

    /** Copies a content: image to cacheDir/picked/<hash of uri>_<display name>; null on failure. */
    private static File copyToCache(Uri uri) {
        String name = uri.getLastPathSegment();
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        } catch (RuntimeException e) {
            Log.w(TAG, "No display name for " + uri, e);
        } finally {
            if (cursor != null) cursor.close();
        }
        File dir = new File(sContext.getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, Integer.toHexString(uri.toString().hashCode()) + "_" + String.valueOf(name).replace('/', '_'));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = sContext.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot copy " + uri, e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
