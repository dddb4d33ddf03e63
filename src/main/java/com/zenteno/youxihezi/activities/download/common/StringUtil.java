/*
 * Static helpers for download bookkeeping, holding no state. They derive file names and save
 * directories from download URLs, create those directories on demand, and turn byte counts into a
 * percentage.
 */
package com.zenteno.youxihezi.activities.download.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.io.File;

public class StringUtil {

    // 获取url文件名
    public static String getUrlFileName(String fileUrl) {
        if (!TextUtils.isEmpty(fileUrl)) {
            int lastIndexOf = fileUrl.lastIndexOf("/");
            if (lastIndexOf != -1) {
                String urlPath = fileUrl.substring(lastIndexOf + 1);
                if (!TextUtils.isEmpty(urlPath)) {
                    return urlPath;
                }
            }
        }
        return fileUrl;
    }

    /*获取下载Uri*/
    public static String getDownLoadUri(String uri) {
        if (uri.endsWith(".apk") && uri.indexOf("&url=") > 0) {
            int beginIndex = uri.lastIndexOf("&url=");
            if (beginIndex > 0) {
                return uri.substring(beginIndex + 5);
            }
        }
        return uri;
    }


    /**
     * 判断SD卡是否存在，存在默认路径否则又安装包路径path。
     */
    public static String getSavePath(Context mContext, String path) {

        String savePath;
        // Uses the external storage root when it is available and the app's private files
        // directory otherwise. getPath creates the directory if it is missing.
        boolean sdCardExist = StorageUtil.isExternalStorageAvailable();

        if (sdCardExist) {
            savePath = getPath(Environment.getExternalStorageDirectory(), path);
        } else {
            savePath = getPath(mContext.getFilesDir(), path);
        }
        return savePath;
    }


    /**
     * 根据下载地址的扩展名生成文件名，zip/gzip保留扩展名，其余为apk。
     */
    public static String getFileName(String uri, int gameid) {
        String fileType = "";
        try {
            if (!TextUtils.isEmpty(uri)) {
                // The text after the last dot is the extension. With gameid 42, "p.zip" gives
                // "42.zip", while "p.rar" or a URL with no dot gives "42.apk".
                fileType = uri.substring(uri.lastIndexOf(".") + 1);
                if ("zip".equals(fileType) || "gzip".equals(fileType)) {
                    return gameid + "." + fileType;
                } else {
                    return gameid + ".apk";
                }
            }

        } catch (Exception e) {
            return gameid + ".apk";
        }
        // Reached only when uri is null or empty.
        return fileType;
    }

    public static String getPath(File file, String path) {
        // path is appended with no separator added, so it needs a leading one:
        // "/storage/emulated/0" + "/games" gives "/storage/emulated/0/games".
        File newpath = new File(file.getAbsolutePath() + path);
        if (!newpath.exists()) {
            // mkdirs also creates missing parents. Its result is only printed, and the path is
            // returned either way.
            boolean b = newpath.mkdirs();
            System.out.println(b);
        }
        return newpath.getAbsolutePath();
    }

    /**
     * 获取下载目录
     *
     * @param uri 下载地址
     * @return 文件保存路径
     */

    public static String getFilePath(String uri) {

        String path;
        if (TextUtils.isEmpty(uri)) {
            // An empty uri yields the system download cache directory with a trailing separator,
            // not a file path.
            path = Environment.getDownloadCacheDirectory() + File.separator;
        } else {
            path = FileUtil.getDefaultPath() + File.separator + getUrlFileName(uri);
            Globals.log("getFilePath:" + path);
        }
        return path;
    }

    /**
     * 计算一升级文件的当前下载的进度
     *
     * @param totalBytes   需要下载文件的大小
     * @param currentBytes 文件已经下载的大小
     */
    public static int getProgressValue(long totalBytes, long currentBytes) {
        // -1 and 0 both mean the size is unknown, which also keeps the division from hitting zero.
        // Otherwise 512 of 2048 bytes gives 100*512/2048 = 25; the multiply is done in long before
        // the int cast.
        if (-1 == totalBytes || 0 == totalBytes) {
            return 0;
        } else {
            int progressValue = (int) (100 * currentBytes / totalBytes);
            return progressValue;
        }
    }

}
