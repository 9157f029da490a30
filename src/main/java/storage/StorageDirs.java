package storage;

import com.qualedex.application.K3Application;

import java.io.File;

public class StorageDirs {

    /**
     * The app's own picture folder, made when missing.
     */
    public static String getDirPath() {
        File dir = new File(K3Application.getInstance().getExternalFilesDir(null), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
