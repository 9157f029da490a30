package image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.Logger;

public class ImageSaver {

    /**
     * Writes the bitmap to the file at path (its folder is made when missing); false on failure.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 90);
        } catch (IOException e) {
            Logger.error("ImageSaver", e);
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        }
    }
}
