// Stand-in for Umeng share PlatformConfig (not served): the app keys of the share platforms.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String id, String secret) {
        KEYS.put(SHARE_MEDIA.WEIXIN, new String[]{id, secret});
        KEYS.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[]{id, secret});
    }

    public static void setQQZone(String id, String key) {
        KEYS.put(SHARE_MEDIA.QQ, new String[]{id, key});
        KEYS.put(SHARE_MEDIA.QZONE, new String[]{id, key});
    }
}
