/*
 * Derives the test, release and debug-logging flags from BuildConfig.ENVIRONMENT; ISTEST alone is
 * not final and can be reassigned.
 */
package cn.com.velnera.Switch;

import cn.com.velnera.BuildConfig;

public abstract class Switch {
    public static boolean ISTEST = !BuildConfig.ENVIRONMENT;// 是否为测试接口
    public final static Boolean ISRELEASE=BuildConfig.ENVIRONMENT;
    public final static Boolean LOG_DEBUG=!ISRELEASE;
}
