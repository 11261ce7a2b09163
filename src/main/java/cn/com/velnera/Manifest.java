package cn.com.velnera;

public final class Manifest {
    /**
     * Holds the push message permission name as a plain string constant.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.velnera.langyinedu.permission.JPUSH_MESSAGE";
    }
}
