package media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Camera and media-file helpers for the profile picture. */
public class MediaUtils {

    public static final int MEDIA_TYPE_IMAGE = 1;

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** A new file in the public pictures folder for the camera to write (null if the folder can't be made). */
    public static Uri createMediaFileUri(int type) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "plannet");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String name = type == MEDIA_TYPE_IMAGE ? "IMG_" + stamp + ".jpg" : "MEDIA_" + stamp;
        return Uri.fromFile(new File(folder, name));
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return FilePathUtils.getPath(context, uri);
    }
}
