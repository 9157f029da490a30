package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    /**
     * Scales the image down to fit maxWidth x maxHeight (either way round) and writes it to
     * outPath in the format and quality.
     */
    public static void compress(File source, int maxWidth, int maxHeight, Bitmap.CompressFormat format, int quality, String outPath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float scale = Math.min(1f, Math.min(Math.max(maxWidth, maxHeight) / (float) Math.max(w, h), Math.min(maxWidth, maxHeight) / (float) Math.min(w, h)));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            bitmap.compress(format, quality, out);
        }
    }
}
