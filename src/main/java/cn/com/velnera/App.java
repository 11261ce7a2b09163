package cn.com.velnera;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.com.velnera.util.XLog;
import cn.jpush.android.api.JPushInterface;

import com.danikula.videocache.HttpProxyCacheServer;
import com.velnera.langyinedu.db.dao.DaoMaster;
import com.velnera.langyinedu.db.dao.DaoSession;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.garvira.lib.base.BaseApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.ralrevio.api.XHgg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class App extends BaseApplication {
    private static App mApp;
    private static String DB_NAME = "College" + ".db ";
    private static DaoSession daoSession;
    public final static String LOGX = "####################################";
    private HttpProxyCacheServer proxy;
    public final static boolean ShowLog = true;

    public static App getInstance() {
        return mApp;
    }

    /**
     * The init calls run before mApp is set, so getInstance() returns null while they run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initPush();
        initUm();
        initBugly();
        // From here on getInstance() returns this instance. Code that runs earlier sees null.
        mApp = this;
        XHgg.getInstance().initHgg(this);
        initImagePicker();
        initDb();
    }

    private void initBugly() {
        Context context = getApplicationContext();
// 获取当前包名
        String packageName = context.getPackageName();
// 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
// 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Only the main process, whose name equals the package name, uploads reports. A null name
        // also counts as main.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * The application context must be an App, or the cast throws. One proxy is created lazily and
     * reused afterwards.
     */
    public static HttpProxyCacheServer getProxy(Context context) {

        App app = (App) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = app.newProxy();
            return app.proxy;
        } else {
            return app.proxy;
        }
    }

    private HttpProxyCacheServer newProxy() {
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes, which is 1 GiB and still fits in an int.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)
                .build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Secondary dex files must be installed here, before onCreate or any class they contain is
        // loaded.
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new MyImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪
        imagePicker.setSaveRectangle(false); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度
        imagePicker.setFocusHeight(800);  //裁剪框的高度
        imagePicker.setOutPutX(800);//保存文件的宽度
        imagePicker.setOutPutY(800);//保存文件的高度
    }

    private void initUm() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    private void initPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        XLog.d("jiguang", "极光后台通过registrationID绑定来进行推送" + "registrationID="
                + JPushInterface.getRegistrationID(this));
    }

    private void initDb() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME, null);

        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Returns null until initDb has run.
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }


    /**
     * Reads the first line of /proc/<pid>/cmdline. Any failure returns null, and the reader is
     * always closed.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim() also removes the trailing NUL characters, because it drops every char at
                // or below a space.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
