// Small stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper) (not served by the registries),
// written from this app's callers (BusinessCardActivity).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Sends the image to a crop app ("com.android.camera.action.CROP"), asking it to write the result
 * to a new file in the activity's cache dir. When no app answers, nothing happens.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    private static final String TAG = "CropImage";
    /** Output of the last crop request, read back by getActivityResult. */
    private static Uri sOutputUri;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The cropped image: the requested output file when written, else the Uri the cropper returned. */
    public static ActivityResult getActivityResult(Intent data) {
        Uri uri = sOutputUri;
        boolean written = uri != null && new File(uri.getPath()).length() > 0;
        if (!written && data != null && data.getData() != null) uri = data.getData();
        return new ActivityResult(uri);
    }

    public static final class ActivityBuilder {

        private final Uri mSource;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public void start(Activity activity) {
            Uri output = Uri.fromFile(new File(activity.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(mSource, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            if (intent.resolveActivity(activity.getPackageManager()) == null) return;
            try {
                activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                sOutputUri = output;
            } catch (RuntimeException e) {
                // From API 24 a file: Uri leaving the app throws FileUriExposedException; then
                // nothing happens, as when no crop app answers.
                Log.e(TAG, "Cannot start the crop app", e);
            }
        }
    }

    public static final class ActivityResult {

        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
