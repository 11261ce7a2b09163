package cn.com.velnera;

public final class BuildConfig {
    /** true: the production server; false: the test server (Switch.ISTEST). */
    public static final boolean ENVIRONMENT = true;
}
