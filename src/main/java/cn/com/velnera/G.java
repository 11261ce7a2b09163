package cn.com.velnera;

import android.os.Environment;

import cn.com.velnera.util.FileUtil;

import java.io.File;

public class G {

    public static final String TIMER_LOG = "service_timer_log";//打印时间

    public static final String LOG_TAG = "========";

    public static String CACHE_LOG;

    public static String CACHE_REQUEST_ERROR_LOG;

    public static String getCacheLogPath() {
        // The path is rebuilt and CACHE_LOG overwritten on every call. Nothing is inserted between
        // the cache root and the folder name.
        CACHE_LOG = FileUtil.getCacheRootPath() + getRootFile() + File.separator + "log";
        if (!FileUtil.isExistDir(CACHE_LOG)) {
            // Anything at that path that is not a directory is deleted first, so createDir can
            // make the folder.
            if (!FileUtil.isDir(CACHE_LOG)) {
                FileUtil.deleteFile(CACHE_LOG);
            }
            FileUtil.createDir(CACHE_LOG);
        }
        return CACHE_LOG;
    }

    public static String getTempPicPath() {
        // Same steps as getCacheLogPath, but the path goes under "temp_pic" and is stored in
        // CACHE_TEMP_CAMERA_PATH.
        CACHE_TEMP_CAMERA_PATH = FileUtil.getCacheRootPath() + getRootFile() + File.separator + "temp_pic";
        if (!FileUtil.isExistDir(CACHE_TEMP_CAMERA_PATH)) {
            if (!FileUtil.isDir(CACHE_TEMP_CAMERA_PATH)) {
                FileUtil.deleteFile(CACHE_TEMP_CAMERA_PATH);
            }
            FileUtil.createDir(CACHE_TEMP_CAMERA_PATH);
        }
        return CACHE_TEMP_CAMERA_PATH;
    }

    public static String getRootFile() {
        // Only CSLC_PACKAGE_NAME gives "Lottery_cscl". ALIPAY_PACKAGE_NAME and every other value,
        // including the initial "", give "Lottery".
        if (ALIPAY_PACKAGE_NAME.equals(currentRunApp)) {
            return "Lottery";
        } else if (CSLC_PACKAGE_NAME.equals(currentRunApp)) {
            return "Lottery_cscl";
        } else {
            return "Lottery";
        }
    }

    public static String CACHE_H5_PARSE;


    public static final int EVENT_BUS_TYPE_FORWART = 0;
    public static final int EVENT_BUS_TYPE_SAVE_PIC = 1;
    public static final int EVENT_BUS_TYPE_DEL_PIC = 2;
    public static final int EVENT_BUS_TYPE_DJ_RESULT = 3;

    public static final int EVENT_QR_CODE = 4;


    public static final String TIMER_RECEIVER_ACTION = "TIMER_RECERVER_ACTION";

    public static String currentRunApp = "";
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";
    public static final String CSLC_PACKAGE_NAME = "com.cslc.mobile.terminal";

    /**
     * Computed once at class load, together with the createDir call in the static block below.
     */
    public static final String DICM_CAMERA_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";

    private static String CACHE_TEMP_CAMERA_PATH;
    static {
        FileUtil.createDir(DICM_CAMERA_PATH);
        CACHE_BUG_LOG = "bug_log.txt";
        CACHE_H5_PARSE = "h5Parse.txt";
        CACHE_PRICE_ERROR_LOG = "prizeParseError.txt";
        CACHE_REQUEST_ERROR_LOG = "request_bug_log.txt";
    }
    public static String CACHE_BUG_LOG;
    public static String CACHE_PRICE_ERROR_LOG;
    public static Boolean isAppTest = false;
    public static final int ACCESSIBILITY = 30000;

}
