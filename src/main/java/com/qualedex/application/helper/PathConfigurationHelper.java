/*
 * Both paths lie under the app cache directory in files or images subfolders, which path creates
 * on demand before joining the name; the system may delete cache files when storage runs low.
 */
package com.qualedex.application.helper;

import com.qualedex.application.K3Application;

import java.io.File;

/**
 * Paths of the app's own files: temporary files and images.
 */
public class PathConfigurationHelper {

    public static String getFilePath(String name) {
        return path("files", name);
    }

    public static String getImagePath(String name) {
        return path("images", name);
    }

    private static String path(String dir, String name) {
        File folder = new File(K3Application.getInstance().getCacheDir(), dir);
        // Creates the folder and any missing parents; a folder that already exists is fine.
        folder.mkdirs();
        return new File(folder, name).getAbsolutePath();
    }
}
