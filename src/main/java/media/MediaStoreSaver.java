/*
 * Inserts a gallery entry through the MediaStore, writes the bitmap into it as a JPEG at quality
 * 90, and returns its Uri. If no entry could be made, null is returned straight away. Any later
 * failure deletes the entry again.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

import logging.Logger;

public class MediaStoreSaver {

    /**
     * Adds the bitmap to the gallery as a JPEG in Pictures; the new image's Uri, or null on failure.
     */
    public static Uri saveToGallery(Context context, Bitmap bitmap) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The name comes from the current time in milliseconds, so two saves within the same
        // millisecond get the same display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android Q on; older versions get no folder in the values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream before the Uri is returned, and an IOException from
        // that close is caught below.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return uri;
            }
        } catch (IOException e) {
            Logger.error("MediaStoreSaver", e);
        }
        // Reached when there is no stream, compress returns false, or an IOException occurs;
        // removing the row keeps an empty image out of the gallery.
        resolver.delete(uri, null, null);
        return null;
    }
}
