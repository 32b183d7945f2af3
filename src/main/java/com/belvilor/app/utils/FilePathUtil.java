/*
 * Static helpers for local files and Android storage: creating, deleting, measuring and copying
 * files and directories, formatting byte counts, and turning content, file or scheme-less Uris
 * into filesystem paths. Directory walks recurse through listFiles() and treat a null listing as
 * empty. Media paths come from querying the DATA column through the ContentResolver. copyFile()
 * hands both streams to transStream(), which closes them when the copy ends.
 */
package com.belvilor.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.belvilor.base.utils.IOUtil;
import com.belvilor.base.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 文件操作工具类
 */
public final class FilePathUtil {

    /**
     * Path prefixes checked by getUriPath() after a leading separator.
     */
    private static final String EP_EXT_ROOT = "external_storage_root";
    private static final String EP_EXT_APP = "files_root";

    /**
     * 创建目录
     *
     * @param path 文件所在目录
     * @return 创建目录
     */
    public static boolean makeDir(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        // An existing directory counts as success, so repeated calls return true.
        return file.exists() || file.mkdirs();
    }

    /**
     * 新建文件
     *
     * @param path 文件地址
     */
    public static void createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                boolean ret = file.createNewFile();
                LogN.d("create file result: ", String.valueOf(ret));
            } catch (IOException e) {
                LogN.w("createFile failed with exception" + e.getMessage());
            }
        } else {
            // Reached only when the path already exists, whether it is a file or a directory.
            LogN.w("file exist or is not a file: " + path);
        }
    }

    /**
     * 创建文件父目录，没有则创建
     *
     * @param filePath 文件路径
     */
    public static void makeParentDir(String filePath) {
        File file = new File(filePath);
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                LogN.w("mkdirs failed");
            }
        }
    }

    /**
     * 判断文件地址是否存在
     *
     * @param path 文件地址
     * @return 是否存在
     */
    public static boolean isPathExist(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    /**
     * 根据文件路径删除指定的文件
     *
     * @param filePath 文件路径
     * @return 删除是否成功
     */
    public static boolean deleteFile(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            LogN.w("filePath is empty");
            return false;
        }

        File deleteFile = new File(filePath);
        return deleteFile.delete();
    }

    /**
     * 把目录下的文件都删除
     *
     * @param path 文件路径
     */
    public static void deleteFilesInPath(File path) {
        if (path == null) {
            return;
        }

        // A plain file is left alone; only a directory's contents are removed.
        if (!path.isDirectory()) {
            return;
        }

        File[] files = path.listFiles();
        if (files == null) {
            return;
        }

        // Files are deleted at every depth, but the subdirectories themselves remain, so the tree
        // of empty folders is kept.
        for (File file : files) {
            if (file.isFile()) {
                if (!file.delete()) {
                    LogN.e("delete failed");
                }
            } else if (file.isDirectory()) {
                deleteFilesInPath(file);
            }
        }
    }

    /**
     * 获得指定文件的byte
     *
     * @param file 文件对象
     * @return 文件的字节数
     */
    public static long getPathByteSize(File file) {
        long size = 0;

        // 文件对象为空，则返回长度为0
        if (file == null) {
            return size;
        }

        // 文件不为目录，则返回长度为0
        if (!file.isDirectory()) {
            // A regular file passed in directly yields 0; only the contents of a directory are
            // summed.
            return size;
        }

        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }

        // 将文件大小依次累加
        for (File subFile : fileList) {
            // 递归计算文件大小
            if (subFile.isFile()) {
                size += subFile.length();
            } else if (subFile.isDirectory()) {
                // Nested directories add their own recursive totals, so for a folder holding a
                // 100-byte file and a subfolder with a 50-byte file the result is 150.
                size += getPathByteSize(subFile);
            }
        }

        return size;
    }

    /**
     * 文件名增加后缀 判断“.”是否是第一位，如果是，在第一位前面增加 后缀
     *
     * @param nameSrc   文件名
     * @param appendStr 待增加的文件名后缀
     * @return 新的文件名
     */
    public static String appendPathName(String nameSrc, String appendStr) {
        if (StringUtil.isEmpty(nameSrc) || StringUtil.isEmpty(appendStr)) {
            return nameSrc;
        }

        // The last dot marks the extension, so for "a.b.c" with "_1" the result is "a.b_1.c".
        int index = nameSrc.lastIndexOf('.');
        if (0 > index) {
            // No dot: "readme" with "_1" becomes "readme_1".
            return nameSrc.concat(appendStr);
        } else if (0 == index) {
            // A leading dot, as in ".nomedia", puts the suffix in front: "_1.nomedia".
            return appendStr.concat(nameSrc);
        }

        String newPathName = nameSrc.substring(0, index);
        newPathName = newPathName.concat(appendStr).concat(nameSrc.substring(index));

        return newPathName;
    }

    /**
     * 根据数据长度获取标准类型数据长度字符
     *
     * @param length 数据长度
     * @return 标准类型数据长度
     */
    public static String getReadableSize(long length) {
        if (length < 1024) {
            return String.format(Locale.getDefault(), "%d B", (int) length);
        }

        // Each step divides by 1024, so 1536 gives "1.5 KB" and 1048576 gives "1.0 MB"; the
        // decimal mark follows the default locale.
        double dLength = (double) length / 1024D;
        if (dLength < 1024D) {
            return String.format(Locale.getDefault(), "%.1f KB", dLength);
        }

        dLength = dLength / 1024D;
        if (dLength < 1024D) {
            return String.format(Locale.getDefault(), "%.1f MB", dLength);
        }

        dLength = dLength / 1024D;
        return String.format(Locale.getDefault(), "%.1f GB", dLength);
    }

    /**
     * 获取文件的绝对路径
     *
     * @param context 上下文
     * @param uri     文件Uri
     * @return 绝对路径
     */
    public static String getContentUriPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String filePath = null;
        String scheme = uri.getScheme();

        if (scheme == null) {
            filePath = StringUtil.toString(uri.getPath());
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the first row's DATA column is read; if the cursor is null, empty or lacks that
            // column, the result stays null.
            Cursor cursor = context.getContentResolver()
                    .query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex >= 0) {
                        filePath = cursor.getString(columnIndex);
                    }
                }

                cursor.close();
            }
        }

        return filePath;
    }

    /**
     * 获取本地图片
     *
     * @param context 上下文
     */
    public static ArrayList<File> getLocalImages(Context context) {
        // The intent only carries the external images content Uri used for the query; it is never
        // started.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = context.getContentResolver().query(intent.getData(),
                projection, null, null, null);
        // 安全性判断
        ArrayList<File> fileArrayList = new ArrayList<>();
        // A failed query yields an empty list rather than null.
        if (cursor == null) {
            return fileArrayList;
        }

        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        if (columnIndex >= 0) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(columnIndex);
                // Rows with a null path are skipped.
                if (path != null) {
                    fileArrayList.add(new File(path));
                }
            }
        }

        cursor.close();
        return fileArrayList;
    }

    public static String getUriPath(Context context, Uri uri) {
        String path = uri.getPath();

        // Below Android 7.0, or with no path, the Uri path is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || path == null) {
            return path;
        }

        // 兼容Android7.0
        String headPath = File.separator.concat(EP_EXT_ROOT);
        if (path.startsWith(headPath)) {
            // Cuts the prefix but keeps the separator after it:
            // "/external_storage_root/Pictures/a.jpg" becomes "/Pictures/a.jpg", which is then
            // appended to the external storage directory path.
            String anchorPath = path.substring(EP_EXT_ROOT.length() + 1);
            path = Environment.getExternalStorageDirectory().getPath().concat(anchorPath);
        } else if (null != context) {
            headPath = File.separator.concat(EP_EXT_APP);
            if (path.startsWith(headPath)) {
                // Likewise "/files_root/x" becomes "/x", appended to the app's
                // "Android/data/<package>" folder on external storage.
                String anchorPath = path.substring(EP_EXT_APP.length() + 1);
                String extAppFile =
                        Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName();
                path = extAppFile.concat(anchorPath);
            }
        }

        return path;
    }

    public static boolean isSdcardExit() {
        return StringUtil.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
    }

    public static void copyFile(String srcPath, String destPath) {
        // Creates the destination's parent folders first so that FileOutputStream can create the
        // file.
        makeParentDir(destPath);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(srcPath);
            OutputStream outputStream = new FileOutputStream(destPath);
            // transStream closes both streams, so neither is closed here after a successful copy.
            transStream(inputStream, outputStream);
        } catch (FileNotFoundException e) {
            if (inputStream != null) {
                IOUtil.closeIO(inputStream);
            }
            LogN.x(e);
        }
    }

    public static void transStream(InputStream inputStream, OutputStream outputStream) {
        if (null == inputStream || null == outputStream) {
            return;
        }

        // Copies in 1024-byte chunks, writing only the len bytes each read actually returned.
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (IOException e) {
            LogN.x(e);
        } finally {
            // Both streams are closed whether the copy succeeds or fails, so callers must not
            // reuse them.
            IOUtil.closeIO(inputStream);
            IOUtil.closeIO(outputStream);
        }
    }
}
