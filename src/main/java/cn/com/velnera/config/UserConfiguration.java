package cn.com.velnera.config;

import com.orhanobut.hawk.Hawk;

import cn.com.velnera.Beans.UserInfoBean;

/**
 * Keeps the signed-in pupil's profile on the device (Hawk).
 */
public class UserConfiguration {
    private static final String KEY_USER_INFO = "velneraUserInfo";
    private static final UserConfiguration INSTANCE = new UserConfiguration();

    private UserConfiguration() {
    }

    public static UserConfiguration getConfiguration() {
        return INSTANCE;
    }

    public void saveUserConfig(UserInfoBean userInfo) {
        Hawk.put(KEY_USER_INFO, userInfo);
    }

    /**
     * Null when nothing was saved yet.
     */
    public UserInfoBean getLocalUserInfo() {
        return Hawk.get(KEY_USER_INFO);
    }
}
