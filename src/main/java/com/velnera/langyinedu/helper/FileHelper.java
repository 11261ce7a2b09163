/*
 * Builds File handles under a "yingxue" folder at the root of external storage. On demand it
 * creates that folder, a ".nomedia" marker in it and one optional subfolder. It returns null when
 * storage is not mounted or a folder cannot be created. Thin wrappers fix the subfolder name.
 * forceDelete removes files or whole directory trees without throwing.
 */
package com.velnera.langyinedu.helper;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 文件管理助手
 */

public final class FileHelper {

    public static final String HOME_FOLDER = "yingxue";
    public static final String DOWNLOAD_FOLDER = "download";
    public static final String APK_NAME = "caidan.apk";
    public static final String USER_RECORD_PREFIX = "user_";
    /**
     * Computed once at class load and creates nothing. newFile never builds this download path.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/" + HOME_FOLDER + "/" + DOWNLOAD_FOLDER;

    /**
     * An empty dirName targets the home folder, and an empty fileName returns the directory
     * itself. Folders are created but the file is not. For example, ("yunzhisheng", "user_42")
     * gives <external>/yingxue/yunzhisheng/user_42 without creating it.
     */
    public static File newFile(String dirName, String fileName) {
        File base = Environment.getExternalStorageDirectory();
        if (null == base) {
            return null;
        }

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // 根目录
        File root = new File(base.getAbsolutePath() + File.separator + HOME_FOLDER);
        if (!root.exists()) {
            boolean created = root.mkdir();
            if (!created) {
                return null;
            }
        }

        // Keeps the media scanner out of the folder. Failing to create it is only logged and does
        // not stop the call.
        File noMediaFile = new File(root.getAbsolutePath() + File.separator + ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 特定的目录
        File specific = root;
        if (!TextUtils.isEmpty(dirName)) {
            specific = new File(root.getAbsolutePath() + File.separator + dirName);
            if (!specific.exists()) {
                // mkdir makes one level only, so a dirName with missing parent folders returns
                // null.
                boolean created = specific.mkdir();
                if (!created) {
                    return null;
                }
            }
        }

        // 特定的文件
        File file = specific;
        if (!TextUtils.isEmpty(fileName)) {
            file = new File(specific.getAbsolutePath() + File.separator + fileName);
        }
        return file;
    }

    /**
     * 新家首页根目录或文件
     *
     * @param fileName
     * @return
     */
    public static File newHomeFile(String fileName) {
        return newFile(null, fileName);
    }

    /**
     * 新家录音根目录或文件
     *
     * @param fileName
     * @return
     */
    @Deprecated
    public static File newRecordFile(String fileName) {
        return newFile("record", fileName);
    }

    /**
     * 新加评测录音根目录或文件
     *
     * @param fileName
     * @return
     */
    public static File newYunzhishengFile(String fileName) {
        return newFile("yunzhisheng", fileName);
    }

    public static void forceDelete(String pathname) {
        if (TextUtils.isEmpty(pathname)) {
            return;
        }
        forceDelete(new File(pathname));
    }

    /**
     * FileUtils.forceDelete also deletes a directory recursively. An IOException is printed and
     * swallowed, so callers get no signal of failure.
     */
    public static void forceDelete(File file) {
        if (null == file) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        try {
            FileUtils.forceDelete(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
