/*
 * Keeps the Application instance in a static field during onCreate so that any code can get a
 * global Context.
 */
package com.garvira.lib.base;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类
 */
public class BaseApplication extends Application {

    private static Context s_context = null;

    @Override
    public void onCreate() {
        super.onCreate();
        s_context = BaseApplication.this;
    }

    /**
     * 获取全局上下文实例
     */
    public static Context getContext() {
        // Returns null until Application.onCreate has run.
        return s_context;
    }
}
