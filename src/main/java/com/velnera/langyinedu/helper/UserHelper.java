/*
 * Reads the user id and token from Hawk storage; a missing token comes back as an empty string.
 */
package com.velnera.langyinedu.helper;

import com.garvira.lib.utils.DataUtils;
import com.orhanobut.hawk.Hawk;

public class UserHelper {
    public static int getUserId() {
        return DataUtils.toInt((Object) Hawk.get("velneraUserId"));
    }

    public static String getUserToken() {
        String token = Hawk.get("com.ralrevio.api.constant.hawktoken");
        return token == null ? "" : token;
    }
}
