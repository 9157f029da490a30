package utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileManager {

    /** The app cache's subfolder dir, made when missing. */
    public static String getCacheDirPath(Context context, String dir) {
        File folder = new File(context.getCacheDir(), dir);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** The file name in dir, created empty when missing. */
    public static File createFile(String dir, String name) throws IOException {
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }
}
