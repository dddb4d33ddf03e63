/*
 * Static helpers for a download client. They build download file paths from a per-product
 * directory kept by DBUtils or from an external-storage root. They also format sizes and dates,
 * compare dotted version strings, inspect installed packages and signatures, probe for root, read
 * and write app-private text files, and reorder game and package lists. Every path builder uses
 * the text after the last '/' of a URL as the file name and creates the parent folder before
 * returning. For each download a '.temp' path and a final path are derived from the same inputs,
 * and reName or renameZhuangjiFile moves the first onto the second. No fields are kept; results
 * depend only on arguments, the DBUtils singleton, the platform and the file system.
 */
package com.zenteno.youxihezi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.model.DataPackage;
import com.zenteno.youxihezi.model.Game;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {

    /**
     * 根据下载地址获取下载文件实例
     */
    public static File getDownlaodFile(Game mTuijian, Context aContext) {

        StringBuilder sBuilder = new StringBuilder();

        // The directory comes from DBUtils for the game's product ID and the name from
        // getFileNameFromUrl, so a download URL ending in '/a/b.apk' yields '<dir>/b.apk'.
        sBuilder.append(DBUtils.getInstance(aContext).getDownloadDir(mTuijian.getProductID()))
                .append(File.separator)
                .append(getFileNameFromUrl(mTuijian.getDownloadUrl()));

        File file = new File(sBuilder.toString());
        // Creating the parent here lets callers open an output stream on the returned File at
        // once; the boolean from mkdirs is not checked, so a failure only shows up when the file
        // is written.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * Same path as getPkgFile plus a '.temp' suffix, so the two names differ only by that suffix
     * and reName can move one onto the other.
     */
    public static File getPkgTempFile(DataPackage mDataPackage, Context aContext) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(DBUtils.getInstance(aContext).getDownloadDir(mDataPackage.getProductID()))
                .append(File.separator)
                .append(getFileNameFromUrl(mDataPackage.getDownloadUrl()))
                .append(".temp");
        File file = new File(sBuilder.toString());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    public static File getPkgFile(DataPackage mDataPackage, Context aContext) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(DBUtils.getInstance(aContext).getDownloadDir(mDataPackage.getProductID()))
                .append(File.separator)
                .append(getFileNameFromUrl(mDataPackage.getDownloadUrl()));
        File file = new File(sBuilder.toString());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * Both paths are rebuilt from the package, so the temp file is only found if product ID and
     * download URL are the same as when it was created; renameTo's boolean result is not passed
     * on, so the caller gets no signal whether the move happened.
     */
    public static void reName(DataPackage mDataPackage, Context aContext) {
        File file = getPkgTempFile(mDataPackage, aContext);
        file.renameTo(getPkgFile(mDataPackage, aContext));
    }

    /**
     * Uses the shared root from getDefaultDownDir rather than a per-product directory; when no
     * writable root is found that prefix is empty and the path starts at the separator.
     */
    public static File getFile(String urlString) {
        StringBuilder sBuilder = new StringBuilder();

        sBuilder.append(getDefaultDownDir()).append(File.separator)
                .append(getFileNameFromUrl(urlString));

        File file = new File(sBuilder.toString());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * The name is concatenated straight before the URL file name with no separator, so a name
     * meant as a subfolder must end in File.separator itself: name 'x/' and a URL ending '/g.apk'
     * give '<root>/x/g.apk'.
     */
    public static File getZhuangjiFile(String urlString, String name) {
        StringBuilder sBuilder = new StringBuilder();

        sBuilder.append(getDefaultDownDir()).append(File.separator).append(name)
                .append(getFileNameFromUrl(urlString));

        File file = new File(sBuilder.toString());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * Temp counterpart of getZhuangjiFile: the identical path plus '.temp', which
     * renameZhuangjiFile relies on.
     */
    public static File getZhuangjiTemFile(String urlString, String name) {
        StringBuilder sBuilder = new StringBuilder();

        sBuilder.append(getDefaultDownDir()).append(File.separator).append(name)
                .append(getFileNameFromUrl(urlString)).append(".temp");

        File file = new File(sBuilder.toString());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * Rebuilds the same two strings as getZhuangjiTemFile and getZhuangjiFile but creates no
     * folders, since the temp file's folder must already exist for there to be anything to move.
     */
    public static void renameZhuangjiFile(String urlString, String name) {

        StringBuilder tempBuilder = new StringBuilder();
        tempBuilder.append(getDefaultDownDir()).append(File.separator).append(name)
                .append(getFileNameFromUrl(urlString)).append(".temp");
        File tempFile = new File(tempBuilder.toString());

        StringBuilder realBuilder = new StringBuilder();
        realBuilder.append(getDefaultDownDir()).append(File.separator).append(name)
                .append(getFileNameFromUrl(urlString));
        File realFile = new File(realBuilder.toString());
        // renameTo's result is discarded, so if the move fails the temp file stays where it was.
        tempFile.renameTo(realFile);

    }

    /**
     * On API 23 and up both getters below already create their folders, so these mkdirs calls only
     * matter on the older-API branch, which returns a path without creating it.
     */
    public static void createDirs() {
        String defaultPath = getDefaultDownDir();
        // An empty string means no writable external root was found; nothing is created then.
        if (defaultPath.equals("")) {

        } else {
            File f = new File(defaultPath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }

        String picPath = getDefaultPic();
        if (picPath.equals("")) {

        } else {
            File picDir = new File(picPath);
            if (!picDir.exists()) {
                picDir.mkdirs();
            }
        }
    }

    /**
     * True only for the MEDIA_MOUNTED state; a read-only mount reports a different state and
     * counts as absent.
     */
    public static boolean isHasSdcard() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Empty string when storage is not mounted, the parent folder cannot be listed, or no sibling
     * folder is writable; callers treat '' as no root.
     */
    public static String getDefaultDownDir() {
        // 优先去找外部存储设备的目录
        Log.e("default", "0" + isHasSdcard());
        if (isHasSdcard()) {
            File sdfile = android.os.Environment.getExternalStorageDirectory();

            Log.e("Code", "" + Build.VERSION.SDK_INT);
            // On API 23 and up the primary external storage is used directly and the 'youxihezi'
            // folder is created before returning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e("default", "1" + sdfile);
                Log.e("default", "2" + sdfile.getPath());

                String path = "";
                path = sdfile.getPath() + "/youxihezi";
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdirs();
                }
                return path;
            } else {
                // Below API 23 the siblings of the external storage directory (entries of its
                // parent) are scanned, and the first writable one in listFiles order wins; that
                // order is file-system dependent and the folder is not created on this branch.
                File parentFile = sdfile.getParentFile();

                Log.e("default", "2.5" + parentFile.listFiles());
                // listFiles returns null when the parent is not a listable directory, which ends
                // in an empty path.
                File parentFiles[] = parentFile.listFiles();
                if (parentFiles == null) {
                    return "";
                }

                Log.e("default", "3" + parentFiles.length);
                for (File f : parentFiles) {
                    if (f != null) {
                        // 可写的
                        if (f.canWrite()) {
                            return f.getPath() + File.separator + "youxihezi";
                        }
                    }
                }
            }
        }
        return "";
    }

    /** APP 默认路径 */
    public static String getDefaultPath() {

        // A fixed '/storage/sdcard1' mount is preferred when it exists as a directory; otherwise
        // the primary external storage is used.
        String path = "";
        File dir;
        try {
            // 判断是否存在外置SD卡,其存储路径
            // 不同手机设置的很乱,是否可以用下面方式判断
            // Environment.getExternalStorageState() 来判断
            path = "/storage/sdcard1";
            File rootPath = new File(path);
            // mkdir creates only the last level, so if its parent is missing nothing is created
            // but the path is still returned.
            if (!rootPath.exists() || !rootPath.isDirectory()) {
                path = Environment.getExternalStorageDirectory() + "/youxihezi/";
                dir = new File(path);
                // 默认路径如果不存在则创建
                if (!dir.exists()) {
                    dir.mkdir();
                }
            } else {
                path = "/storage/sdcard1/youxihezi/";
                dir = new File(path);
                // 默认路径如果不存在则创建
                if (!dir.exists()) {
                    dir.mkdir();
                }
            }
        } catch (Exception e) {
            // Any exception while probing the fixed mount falls back to the primary external
            // storage path.
            path = Environment.getExternalStorageDirectory() + "/youxihezi/";
            dir = new File(path);
            // 默认路径如果不存在则创建
            if (!dir.exists()) {
                dir.mkdir();
            }
        }

        // File drops the trailing slash of the built string, so the result looks like
        // '/storage/sdcard1/youxihezi' with no separator at the end.
        return dir.getAbsolutePath();
    }

    /**
     * Root selection mirrors getDefaultDownDir, with a '.images' subfolder appended; the leading
     * dot makes it hidden by the usual Unix naming convention.
     */
    public static String getDefaultPic() {
        if (isHasSdcard()) {
            File sdfile = android.os.Environment.getExternalStorageDirectory();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sdfile.getPath();
                // On API 23 and up the folder is created here; on the older branch only the path
                // string is returned.
                String path = sdfile.getPath() + File.separator + "youxihezi" + File.separator
                        + ".images";
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdirs();
                }
                return path;
            } else {
                File parentFile = sdfile.getParentFile();

                File parentFiles[] = parentFile.listFiles();
                if (parentFiles == null) {
                    return "";
                }
                for (File f : parentFiles) {
                    if (f != null) {
                        // 可写的
                        if (f.canWrite()) {
                            return f.getPath() + File.separator + "youxihezi" + File.separator
                                    + ".images";
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 根据URL得到文件名
     * 
     * @param url
     */
    public static String getFileNameFromUrl(String url) {
        // Null or empty input gives '' without touching the string.
        if (url == null || "".equals(url)) {
            return "";
        }
        // Everything after the last '/' is kept, including any query string. With no '/',
        // lastIndexOf gives -1, plus one is 0, so the whole string is returned. 'a/b/c.apk' gives
        // 'c.apk', and a URL ending in '/' gives ''.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Case-sensitive suffix test on the raw URL, so '.APK' or a trailing query string does not
     * match, and a null URL throws NullPointerException.
     */
    public static boolean isApk(Game game) {
        return game.getDownloadUrl().endsWith(".apk");
    }

    /**
     * Thresholds are powers of 1024. The '#.00' pattern always prints two decimals and no leading
     * zero below one: 1536 gives '1.50KB' and 512 gives '512.00B'.
     */
    public static String FormetFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is handled apart because the '#.00' pattern would render it as '.00'.
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Always in units of 1048576 bytes with two decimals and a leading zero, so 524288 gives
     * '0.50M' and 0 gives '0.00M'.
     */
    public static String FormetSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        fileSizeString = df.format((double) fileS / 1048576) + "M";
        return fileSizeString;
    }

    /**
     * SimpleDateFormat is built without a zone or locale, so this and the other date helpers
     * format in the device's default time zone.
     */
    public static String getStandardData(long time) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        return s.format(new Date(time));
    }

    public static String getStandardTime(long time) {
        SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss");
        return s.format(new Date(time));
    }

    // 2014-03-04 11:11:11
    public static String getStandardDateTime() {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return s.format(new Date());
    }

    /**
     * Produces the date and the hour:minute parts joined by a single space, each from its own Date
     * instance.
     */
    public static String getFankuiStandardDateTime() {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat ss = new SimpleDateFormat("HH:mm");
        return s.format(new Date()) + " " + ss.format(new Date());
    }

    /**
     * 判断是否已经过期
     * 
     * @param timeStr
     */
    public static boolean isDated(String timeStr) {
        // The input is reduced to epoch milliseconds by formateStandardDateTime, then both it and
        // now are truncated to the minute by formatting and reparsing with one pattern. A time
        // inside the current minute is therefore not past, and a string with no digits becomes
        // epoch 0 and counts as past. On ParseException the result stays false.
        boolean dated = false;
        try {
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = s.parse(formateStandardDateTime(timeStr));
            // Round-tripping now through the same pattern drops seconds and milliseconds, so both
            // sides are compared at minute precision.
            Date currentDate = s.parse(s.format(new Date(System.currentTimeMillis())));
            dated = date.before(currentDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dated;
    }

    /**
     * 将2013-10-11的形式转化成月-日
     * 
     * @param date
     * @return 格式 10-11
     */
    public static String getDate(String date) {
        // Null input throws on equals; an empty string gives ''.
        if (!date.equals("")) {
            String resultDate = "";
            // Anything after the first space is dropped. The second and third '-' fields are then
            // returned, so input with fewer than two dashes throws ArrayIndexOutOfBoundsException.
            date = date.split(" ")[0];

            String[] dates = date.split("-");
            resultDate = resultDate + dates[1] + "-" + dates[2];
            return resultDate;
        }
        return "";
    }

    // /Date(1350875400090)
    public static String formateStandardDateTime(String datetimeStr) {
        // The pattern matches an optional minus sign followed by digits, so signed epoch values
        // are accepted.
        String regEx = "-?\\d+";
        Pattern p = Pattern.compile(regEx);
        Matcher ma = p.matcher(datetimeStr);
        long time = 0;
        // Only the first match is used here, whereas the helpers below loop and keep the last. For
        // a string with a single number the result is the same, and with no digits the time stays
        // 0, the epoch. A run of digits beyond long's range throws NumberFormatException.
        if (ma.find()) {
            time = Long.parseLong(ma.group());
        }
        SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return ss.format(new Date(time));
    }

    /**
     * The current time at minute precision, in the same pattern that isDated parses.
     */
    public static String formateDateTime() {
        SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return ss.format(new Date(System.currentTimeMillis()));
    }

    // /Date(1350875400090)
    public static String formateStandardDate(String datetimeStr) {
        String regEx = "-?\\d+";
        Pattern p = Pattern.compile(regEx);
        Matcher ma = p.matcher(datetimeStr);
        long time = 0;
        // Each match overwrites time, so the last number in the text wins: 'x12y34' yields 34
        // milliseconds after the epoch.
        while (ma.find()) {
            time = Long.parseLong(ma.group());
        }
        SimpleDateFormat ss = new SimpleDateFormat("MM-dd");
        return ss.format(new Date(time));
    }

    // 2014-05-05
    public static String formateYMD(String datetimeStr) {
        String regEx = "-?\\d+";
        Pattern p = Pattern.compile(regEx);
        Matcher ma = p.matcher(datetimeStr);
        long time = 0;
        while (ma.find()) {
            time = Long.parseLong(ma.group());
        }
        SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");
        return ss.format(new Date(time));
    }

    public static String formateYMDJoin(String datetimeStr) {
        String regEx = "-?\\d+";
        Pattern p = Pattern.compile(regEx);
        Matcher ma = p.matcher(datetimeStr);
        long time = 0;
        while (ma.find()) {
            time = Long.parseLong(ma.group());
        }
        SimpleDateFormat ss = new SimpleDateFormat("yyyy.MM.dd");
        return ss.format(new Date(time));
    }

    /**
     * Same last-number extraction with a caller-supplied pattern; an invalid pattern makes
     * SimpleDateFormat throw IllegalArgumentException.
     */
    public static String formateYMD(String datetimeStr, String formatePattern) {
        String regEx = "-?\\d+";
        Pattern p = Pattern.compile(regEx);
        Matcher ma = p.matcher(datetimeStr);
        long time = 0;
        while (ma.find()) {
            time = Long.parseLong(ma.group());
        }
        SimpleDateFormat ss = new SimpleDateFormat(formatePattern);
        return ss.format(new Date(time));
    }

    /**
     * Returns the last signed integer in the string, e.g. 'game/12/detail/345' gives 345. With no
     * digits it returns 0, and a number outside int range throws NumberFormatException.
     */
    public static int getGameIdFromString(String urlString) {
        String regEx = "-?\\d+";
        Pattern p = Pattern.compile(regEx);
        Matcher ma = p.matcher(urlString);
        int time = 0;
        while (ma.find()) {
            time = Integer.parseInt(ma.group());
        }
        return time;
    }

    /**
     * Same root choice as getDefaultDownDir but returns the bare root. Only the older-API branch
     * adds a trailing separator; the API 23+ branch does not.
     */
    public static String getSdPath() {
        if (isHasSdcard()) {
            File sdfile = android.os.Environment.getExternalStorageDirectory();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return sdfile.getPath();
            } else {
                File parentFile = sdfile.getParentFile();

                File parentFiles[] = parentFile.listFiles();
                if (parentFiles == null) {
                    return "";
                }
                for (File f : parentFiles) {
                    if (f != null) {
                        // 可写的
                        if (f.canWrite()) {
                            return f.getPath() + File.separator;
                        }
                    }
                }
            }
        }
        return "";

    }

    /**
     * On API 23 and up this is the primary external storage with a trailing separator.
     */
    public static String getInnerSdPath() {
        if (isHasSdcard()) {
            File sdfile = android.os.Environment.getExternalStorageDirectory();
            Log.e("", sdfile.getPath() + File.separator);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return sdfile.getPath() + File.separator;
            } else {
                File parentFile = sdfile.getParentFile();

                File parentFiles[] = parentFile.listFiles();
                if (parentFiles == null) {
                    return "";
                }
                // Below API 23 the second entry of the parent listing is taken, not the first
                // writable one. That needs at least two entries, and which sibling it is depends
                // on the listing order.
                if (parentFiles.length >= 2) {
                    File f = parentFiles[1];

                    if (f != null) {
                        // 可写的
                        if (f.canWrite()) {
                            return f.getPath() + File.separator;
                        }
                    }
                }
            }
        }
        return "";

    }

    /**
     * Any output from 'echo test' run through su counts as root. If su is missing or refused,
     * execRootCmd absorbs the failure and returns '', giving false.
     */
    public static boolean haveRoot() {
        String ret = execRootCmd("echo test");
        if (ret.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Any exception, including su not existing, is absorbed and whatever was collected so far is
     * returned, usually ''.
     */
    public static String execRootCmd(String cmd) {
        String result = "";
        DataOutputStream dos = null;
        DataInputStream dis = null;
        try {
            Process p = Runtime.getRuntime().exec("su");// 经过Root处理的android系统即有su命令
            dos = new DataOutputStream(p.getOutputStream());
            dis = new DataInputStream(p.getInputStream());
            // The command and then 'exit' are written to the shell's stdin. waitFor lets the shell
            // finish before stdout is read.
            dos.writeBytes(cmd + "\n");
            dos.flush();
            dos.writeBytes("exit\n");
            dos.flush();
            p.waitFor();
            String line = null;
            // readLine strips line ends and lines are appended with no separator, so output 'a'
            // and 'b' on two lines comes back as 'ab'.
            while ((line = dis.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
        } finally {
            if (null != dos) {
                try {
                    dos.close();
                } catch (IOException e) {

                }
            }
            if (null != dis) {
                try {
                    dis.close();
                } catch (IOException e) {

                }
            }
        }

        return result;
    }

    /**
     * Opens the package installer through ACTION_VIEW with a file Uri. The intent has no
     * FLAG_ACTIVITY_NEW_TASK, so startActivity needs an Activity context.
     */
    public static void installApk(String file, Context aContext) {
        Uri uri = Uri.fromFile(new File(file));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        aContext.startActivity(intent);
    }

    /**
     * Linear scan of every installed package by exact package name; pkgString must be non-null
     * because equals is called on it.
     */
    public static boolean isInstalled(Context aContext, String pkgString) {
        boolean result = false;
        PackageManager pckMan = aContext.getPackageManager();
        List<PackageInfo> packs = pckMan.getInstalledPackages(0);
        for (PackageInfo packageInfo : packs) {
            if (pkgString.equals(packageInfo.packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The game's product ID is compared against installed package names, and the installed
     * versionName is treated as the old version.
     */
    public static boolean isUpdate(Game game, Context aContext) {
        PackageManager pckMan = aContext.getPackageManager();
        List<PackageInfo> packs = pckMan.getInstalledPackages(0);
        for (PackageInfo packageInfo : packs) {
            if (game.getProductID().equals(packageInfo.packageName)) {

                if (isMygameUpdate(packageInfo.versionName, game.getVersion())) {
                    // Marks the game as a side effect, which sortMyGames later reads; this method
                    // never resets the flag to false.
                    game.setUpdate(true);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks only these two su locations; any exception while checking leaves the result false.
     */
    public static boolean isRoot() {
        boolean bResult = false;
        try {
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                bResult = false;
            } else {
                bResult = true;
            }
        } catch (Exception e) {
        }
        return bResult;
    }

    /**
     * Reads /default.prop into one string with line breaks removed. The result is true only if
     * that string contains 'ro.secure=0', so a missing or unreadable file gives false.
     */
    public static boolean isHaveRoot() {
        File file = new File("/default.prop");
        StringBuilder content = new StringBuilder("");
        if (file.exists()) {
            InputStream instream = null;
            InputStreamReader inputreader = null;
            BufferedReader buffreader = null;
            try {
                instream = new FileInputStream(file);
                if (instream != null) {
                    inputreader = new InputStreamReader(instream);
                    buffreader = new BufferedReader(inputreader);
                    String line = "";
                    // 分行读取
                    while ((line = buffreader.readLine()) != null) {
                        content.append(line);
                    }
                }
            } catch (FileNotFoundException e) {

            } catch (IOException e) {

            } finally {
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {

                    }
                }

                if (inputreader != null) {
                    try {
                        inputreader.close();
                    } catch (IOException e) {

                    }
                }

                if (buffreader != null) {
                    try {
                        buffreader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        boolean isRoot = false;
        // A plain substring test, so the property's exact text must appear as written.
        if (content.toString().contains("ro.secure=0")) {
            isRoot = true;
        } else {
            isRoot = false;
        }
        return isRoot;
    }

    /**
     * true means no exception was thrown while starting su, writing to it and waiting for it. The
     * exit value of su or chmod is never read.
     */
    public static boolean upgradeRootPermission(String pkgCodePath) {
        Process process = null;
        DataOutputStream os = null;
        try {
            String cmd = "chmod 755 " + pkgCodePath;
            process = Runtime.getRuntime().exec("su"); // 切换到root帐号
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                // If exec itself failed, process is still null here and the resulting exception is
                // absorbed by this catch.
                process.destroy();
            } catch (Exception e) {
            }
        }
        return true;
    }

    // 将InputStream转换成String
    public static String convertStreamToString(InputStream is) {
        // The stream is always closed. An IOException returns whatever was read before it. Every
        // byte read is decoded together with the platform charset.
        byte[] bytes = new byte[2048];
        // Bytes are gathered in memory in chunks of up to 2048, so the whole stream must fit in
        // memory.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int len = 0;
        try {
            while ((len = is.read(bytes)) != -1) {

                bos.write(bytes, 0, len);
            }
        } catch (IOException e) {
        } finally {
            try {
                // The stream is closed here, so callers must not use it again afterwards.
                is.close();
            } catch (IOException e) {
            }
        }

        return bos.toString();
    }

    /** Closes a stream that may be null; a failure to close is only logged. */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a file from the app's private files directory. A missing file yields '' rather than an
     * exception, and getmygameFromStream takes that as its cue to fall back.
     */
    public static String getContentFromUserFile(Context aContext, String fileString) {
        StringBuilder sBuilder = new StringBuilder();

        FileInputStream instream = null;
        try {
            instream = aContext.openFileInput(fileString);
        } catch (FileNotFoundException e) {
        }

        if (instream != null) {

            sBuilder.append(convertStreamToString(instream));
        }
        return sBuilder.toString();

    }

    /**
     * openRawResource throws Resources.NotFoundException for an unknown id, and nothing here
     * catches it.
     */
    public static String getContentFromResourceFile(Context aContext, int fileId) {
        String result = "";
        Resources res = aContext.getResources();

        InputStream in = res.openRawResource(fileId);
        result = result + convertStreamToString(in);
        return result;
    }

    /**
     * Prefers the private file and uses the bundled raw resource only when that file is missing or
     * empty; writing with saveContent2File under the same name makes later reads take the private
     * copy.
     */
    public static String getmygameFromStream(Context aContext, String file, int fileresId) {
        String mygame = getContentFromUserFile(aContext, file);

        if ("".equals(mygame)) {

            mygame = getContentFromResourceFile(aContext, fileresId);
        }

        return mygame;
    }

    public static void saveContent2File(Context aContext, String file, String content)
            throws Exception {
        // Mode 0 is MODE_PRIVATE, so an existing file is replaced, not appended to. Exceptions
        // propagate to the caller.
        FileOutputStream outStream = aContext.openFileOutput(file, 0);
        char[] buffer = new char[10];
        // Content is copied in pieces of up to 10 chars, each encoded with the platform charset
        // and flushed as it is written.
        BufferedReader br = new BufferedReader(new StringReader(content));
        int len = 0;
        while ((len = br.read(buffer)) != -1) {
            outStream.write(new String(buffer, 0, len).getBytes());
            outStream.flush();
        }
        outStream.close();
    }

    /**
     * 判断是否是更新app
     * 
     * @param oldAppVersion 本应用版本号
     * @param newAppVersion 新增应用版本号
     */
    public static boolean isMygameUpdate(String oldAppVersion, String newAppVersion) {
        // Null or empty on either side gives false. Otherwise both versions are split on '.',
        // padded to four fields and compared by the list overload of isUpdate. Example: old '1.2'
        // and new '1.10' become ['1','2','0','0'] and ['1','10','0','0']. The second field
        // compares 2 < 10 numerically, so the result is true.
        boolean isUpdate = false;
        try {
            if (oldAppVersion != null && !"".equals(oldAppVersion)) {
                if (newAppVersion != null && !"".equals(newAppVersion)) {

                    String separor = "\\.";
                    String[] oldAppStrings = null;
                    String[] newAppStrings = null;
                    ArrayList<String> oldAppArrayList = new ArrayList<String>();
                    ArrayList<String> newAppArrayList = new ArrayList<String>();
                    // The contains check is only a shortcut, since splitting a string with no dots
                    // also gives a one-element array.
                    if (oldAppVersion.contains(".")) {
                        oldAppStrings = oldAppVersion.split(separor);
                    } else {
                        oldAppStrings = new String[] { oldAppVersion };
                    }
                    if (oldAppStrings != null) {
                        for (String oldAppString : oldAppStrings)
                            oldAppArrayList.add(oldAppString);
                    }
                    // appendList pads in place with '0' fields, so '3' becomes ['3','0','0','0']
                    // and compares equal to '3.0'.
                    oldAppArrayList = appendList(oldAppArrayList, oldAppArrayList.size());

                    if (newAppVersion.contains(".")) {
                        newAppStrings = newAppVersion.split(separor);
                    } else {
                        newAppStrings = new String[] { newAppVersion };
                    }
                    if (newAppStrings != null) {
                        for (String newAppString : newAppStrings)
                            newAppArrayList.add(newAppString);
                    }
                    newAppArrayList = appendList(newAppArrayList, newAppArrayList.size());

                    if (oldAppArrayList != null && newAppArrayList != null)
                        isUpdate = isUpdate(oldAppArrayList, newAppArrayList);
                } else {
                    // 新增应用版本号没有
                    isUpdate = false;
                }

            } else {
                // 本应用版本号没有
                isUpdate = false;
            }
        } catch (Exception e) {
            // Any exception during the comparison is treated as an update being available.
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * Recursively appends '0' until the list holds four entries, changing and returning the same
     * list. Longer lists are left untouched and null stays null.
     */
    public static ArrayList<String> appendList(ArrayList<String> arrays, int length) {
        if (arrays != null) {
            int count = 4;
            if (arrays.size() < count) {
                arrays.add("0");
                arrays = appendList(arrays, arrays.size());
            }
        } else {
            arrays = null;
        }
        return arrays;
    }

    public static boolean isUpdate(ArrayList<String> oldAppList, ArrayList<String> newAppList) {
        boolean isUpdate = true;
        int version_numbers = 4;

        for (int i = 0; i < version_numbers; i++) {
            String oldVersion = oldAppList.get(i);
            String newVersion = newAppList.get(i);
            if (!oldVersion.equals(newVersion)) {
                // Numeric fields compare as integers, so '9' < '10' counts as newer, and '01'
                // against '1' differ as text but are equal as numbers, so the loop moves on.
                if (isInt(oldVersion) && isInt(newVersion)) {
                    int oldVersionNumber = Integer.parseInt(oldVersion);
                    int newVersionNumber = Integer.parseInt(newVersion);
                    if (oldVersionNumber < newVersionNumber) {
                        return isUpdate;
                    } else if (oldVersionNumber == newVersionNumber) {
                        continue;
                    } else {
                        return false;
                    }
                } else if (isInt(oldVersion) && !isInt(newVersion)) {
                    // When only one side is numeric, or both are non-numeric and differ, the new
                    // version counts as newer whatever the actual order.
                    return isUpdate;
                } else if (isInt(newVersion) && !isInt(oldVersion)) {
                    return isUpdate;
                } else {
                    if (!oldVersion.equals(newVersion)) {
                        return isUpdate;
                    } else {
                        continue;
                    }
                }
            } else {
                continue;
            }
        }

        return !isUpdate;
    }

    /**
     * Accepts whatever Integer.parseInt accepts, including a leading sign. Null and values outside
     * int range throw NumberFormatException and count as non-numeric.
     */
    public static boolean isInt(String str) {
        boolean result = false;
        try {
            Integer.parseInt(str);
            result = true;
        } catch (NumberFormatException e) {

        }
        return result;
    }

    /**
     * Reorders the list in place as a stable three-way partition: other games first, then
     * completed ones, then those whose DBUtils status is 1. Each group keeps its input order.
     */
    public static void sortMyDownGames(ArrayList<Game> gamesData, Context aContext) {

        ArrayList<Game> waitUpDate = new ArrayList<Game>();
        ArrayList<Game> completed = new ArrayList<Game>();
        ArrayList<Game> other = new ArrayList<Game>();

        for (Game game : gamesData) {

            // Status 1 is checked before isComplete, so a completed game with that status goes to
            // the last group; there is one database lookup per game.
            if (DBUtils.getInstance(aContext).getGameStatus(game.getProductID()) == 1) {
                waitUpDate.add(game);
            } else if (game.isComplete()) {
                completed.add(game);
            } else {
                other.add(game);
            }
        }

        // Clearing and refilling the same list object keeps every reference the caller holds to it
        // valid.
        gamesData.clear();
        gamesData.addAll(other);
        gamesData.addAll(completed);
        gamesData.addAll(waitUpDate);

        other.clear();
        completed.clear();
        waitUpDate.clear();
    }

    /**
     * Same in-place three-way ordering as sortMyDownGames, using the package status from
     * getPkgStatus.
     */
    public static void sortMyDownPkgs(ArrayList<DataPackage> pkgData, Context aContext) {

        ArrayList<DataPackage> waitUpDate = new ArrayList<DataPackage>();
        ArrayList<DataPackage> completed = new ArrayList<DataPackage>();
        ArrayList<DataPackage> other = new ArrayList<DataPackage>();

        for (DataPackage game : pkgData) {

            // As with games, status 1 takes precedence over isComplete.
            if (DBUtils.getInstance(aContext).getPkgStatus(game.getProductID()) == 1) {
                waitUpDate.add(game);
            } else if (game.isComplete()) {
                completed.add(game);
            } else {
                other.add(game);
            }
        }

        pkgData.clear();
        pkgData.addAll(other);
        pkgData.addAll(completed);
        pkgData.addAll(waitUpDate);

        other.clear();
        completed.clear();
        waitUpDate.clear();
    }

    /**
     * Games with the in-memory update flag (set by isUpdate(Game, Context)) come first, the rest
     * after, each group in original order; no database lookup is made.
     */
    public static void sortMyGames(ArrayList<Game> gamesData, Context aContext) {

        ArrayList<Game> mygamesWaitUpDate = new ArrayList<Game>();
        ArrayList<Game> mygamesNomal = new ArrayList<Game>();
        for (Game game : gamesData) {
            if (game.isUpdate()) {
                mygamesWaitUpDate.add(game);
            } else

            {
                mygamesNomal.add(game);
            }
        }
        gamesData.clear();
        gamesData.addAll(mygamesWaitUpDate);
        gamesData.addAll(mygamesNomal);
        mygamesNomal.clear();
        mygamesWaitUpDate.clear();
    }

    /**
     * Compares the signing certificates of an installed package with those of an APK file on disk.
     */
    public static boolean isSignCommon(Context context, String packageName,
                                       String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo systemPackageInfo;
        try {
            systemPackageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed has nothing to conflict with, so the answer is true.
            return true;
        }

        StringBuilder systemSb = new StringBuilder("");
        StringBuilder newSb = new StringBuilder("");

        PackageInfo newPkg = pm.getPackageArchiveInfo(archiveFilePath,
                PackageManager.GET_SIGNATURES);

        // An archive the PackageManager cannot parse gives false.
        if (newPkg == null) {
            return false;
        }

        Signature[] sign = systemPackageInfo.signatures;

        Signature[] newPackageSigns = newPkg.signatures;

        // 收集系统app签名内容
        for (Signature signature : sign) {
            // Signatures are concatenated in array order, so the final equality also requires the
            // same order on both sides.
            systemSb.append(signature.toCharsString());
        }
        // An archive reporting no signatures is treated as matching.
        if (newPackageSigns == null) {
            return true;
        } else {

            for (Signature signature : newPackageSigns) {
                newSb.append(signature.toCharsString());
            }

            // True only if the concatenated certificate strings of the installed package and the
            // archive are identical.
            return systemSb.toString().equals(newSb.toString());
        }

    }

    // 删除下载文件
    public static void deleteFile(Game mTuijian, Context aContext) {
        // Deletes the final file at getDownlaodFile's path; that call also creates the parent
        // folder if it is missing. delete's result is not checked.
        File downlaodFile = getDownlaodFile(mTuijian, aContext);
        if (downlaodFile.exists()) {
            downlaodFile.delete();
        }
    }

    // 删除未完成的下载文件。
    public static void deleteTempPkgFile(DataPackage mDataPackage, Context aContext) {
        // Removes only the '.temp' path and leaves any finished file alone.
        File downlaodFile = getPkgTempFile(mDataPackage, aContext);
        if (downlaodFile.exists()) {
            downlaodFile.delete();
        }
    }

    public static void deletePkgFile(DataPackage mDataPackage, Context aContext) {
        // Removes only the final path; a pending '.temp' file is left for deleteTempPkgFile.
        File downlaodFile = getPkgFile(mDataPackage, aContext);
        if (downlaodFile.exists()) {
            downlaodFile.delete();
        }
    }

    // 判断文件是否已经下载好了
    public static boolean isFileExist(Game mTuijian, Context aContext) {
        // Tests existence only, not size or completeness; like the other callers of
        // getDownlaodFile, it creates the download folder as a side effect.
        File downlaodFile = getDownlaodFile(mTuijian, aContext);
        return downlaodFile.exists();

    }

    /**
     * Renders the window's decor view into a bitmap, saves it as PNG at savePath and returns the
     * bitmap.
     */
    public static Bitmap getScreenshotsForCurrentWindow(Activity activity, String savePath) {

        // 获取当前activity界面中的View对象
        View cv = activity.getWindow().getDecorView();
        // Uses the view's current size, so the window must be laid out: a width or height of 0
        // makes createBitmap throw IllegalArgumentException. ARGB_4444 stores 16 bits per pixel.
        Bitmap bmp = Bitmap.createBitmap(
                cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        // 将该View对象的绘制图像复制给bmp对象
        cv.draw(canvas);
        // 写到文件中
        try {
            FileOutputStream fos = new FileOutputStream(savePath);
            try {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The bitmap is returned even when writing the file failed, since the IOException is only
        // printed.
        return bmp;
    }
}
