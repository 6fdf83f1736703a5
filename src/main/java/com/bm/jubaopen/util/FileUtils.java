package com.bm.jubaopen.util;

import android.os.Environment;

import com.bm.jubaopen.core.MyApplication;

import java.io.File;

/**
 * Resolves a name inside the app's external Downloads directory; the returned File is only a path
 * and nothing is created.
 */
public class FileUtils {

    // 应用外部存储下载目录里的文件；外部存储不可用时返回 null
    public static File getFile(String name) {
        File dir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            return null;
        }
        return new File(dir, name);
    }
}
