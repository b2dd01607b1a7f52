// Small stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper) (not served by the registries),
// written from this app's callers (BusinessCardActivity).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * Sends the image to a crop app ("com.android.camera.action.CROP"), asking it to write the result
 * to a new file in the activity's cache dir. Both go out as content: uris of the app's
 * FileProvider, with read and write grants. When no app answers, nothing happens.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    private static final String TAG = "CropImage";
    /** Output file of the last crop request, read back by getActivityResult. */
    private static File sOutputFile;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The cropped image: the requested output file when written, else the Uri the cropper returned. */
    public static ActivityResult getActivityResult(Intent data) {
        Uri uri = sOutputFile != null && sOutputFile.length() > 0 ? Uri.fromFile(sOutputFile) : null;
        if (uri == null && data != null && data.getData() != null) uri = data.getData();
        return new ActivityResult(uri);
    }

    public static final class ActivityBuilder {

        private final Uri mSource;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public void start(Activity activity) {
            String authority = activity.getPackageName() + ".fileprovider";
            File outputFile = new File(activity.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent("com.android.camera.action.CROP");
            try {
                // The caller hands a file: uri of the picked image
                Uri source = FileProvider.getUriForFile(activity, authority, new File(mSource.getPath()));
                Uri output = FileProvider.getUriForFile(activity, authority, outputFile);
                intent.setDataAndType(source, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (intent.resolveActivity(activity.getPackageManager()) == null) return;
                activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                sOutputFile = outputFile;
            } catch (RuntimeException e) {
                // A source outside the provider's paths, or a crop app that can't be started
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
