/*
 * Builds subdirectories and files inside the app's private cache and files directories, creating
 * missing directories on each call.
 */
package com.obravex.common.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** 文件都在应用私有目录下，getFileDir 下的文件经 FileProvider（files-path）共享 */
public class FileUtil {

    /** 缓存目录下的子目录 dirName，不存在则创建 */
    public static File getCacheDir(Context context, String dirName) {
        File dir = new File(context.getCacheDir(), dirName);
        // The result is ignored. An existing directory is fine, and the path is returned even if
        // mkdirs fails.
        dir.mkdirs();
        return dir;
    }

    /** 文件目录下的子目录 dirName，不存在则创建 */
    public static File getFileDir(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        dir.mkdirs();
        return dir;
    }

    /** 在文件目录的 dirName 下创建空文件 fileName，失败返回 null */
    public static File createFile(Context context, String dirName, String fileName) {
        File file = new File(getFileDir(context, dirName), fileName);
        try {
            // An existing file is returned as is, not emptied, because createNewFile only creates
            // a file when it is absent.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
    }
}
