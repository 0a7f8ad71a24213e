package com.common.request.uploadfile.compress.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * The app's storage root: one folder per StorageType below it.
 */
public class ExternalStorage {

    private static final ExternalStorage INSTANCE = new ExternalStorage();

    /** Absolute root path ending in "/", null until init. */
    private String sdkStorageRoot = null;

    private ExternalStorage() {
    }

    public static ExternalStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Roots the storage at rootPath inside the app's external files dir (the internal one when no
     * external storage is mounted) and creates the folder of every type.
     */
    public void init(Context context, String rootPath) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = TextUtils.isEmpty(rootPath) ? base : new File(base, rootPath);
        sdkStorageRoot = root.getAbsolutePath() + File.separator;
        for (StorageType type : StorageType.values()) {
            new File(root, type.getStorageDirectoryPath()).mkdirs();
        }
    }

    /**
     * root/type folder/fileName, or "" when storage is not ready or lacks the space the type needs.
     */
    public String getWritePath(String fileName, StorageType type) {
        if (!isSdkStorageReady()) {
            return "";
        }
        String dir = sdkStorageRoot + type.getStorageDirectoryPath();
        File dirFile = new File(dir);
        dirFile.mkdirs();
        if (dirFile.getUsableSpace() < type.getStorageMinimumSize()) {
            return "";
        }
        return dir + fileName;
    }

    public boolean isSdkStorageReady() {
        if (sdkStorageRoot == null) {
            return false;
        }
        File root = new File(sdkStorageRoot);
        return root.isDirectory() && root.canWrite();
    }
}
