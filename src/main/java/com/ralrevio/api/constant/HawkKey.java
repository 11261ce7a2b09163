/*
 * Key names for values stored with Hawk. TOKEN, USERPWD, IS_FIRST and IS_TEST carry the PG prefix;
 * the other keys are plain strings. XHgg.initOkGo reads TOKEN to build the Authorization header.
 */
package com.ralrevio.api.constant;

public class HawkKey {
    private static final String PG = "com.ralrevio.api.constant.hawk";
    public static final String TOKEN = PG + "token";
    public static final String USERPWD = PG + "pwd";
    public static final String IS_FIRST = PG + "isFirst";
    public static final String IS_TEST = PG + "isTest";
    public static final String HeadPIC = "head_pic";
    public static final String DATA_MyInfo = "myinfo_data";

    public static final String ALLEXEWORDSID = "all_exe_words_id_set";
    public static final String ALLEXEWORDSIDSET = "all_exe_words_id_treeset";

    public static final String USERID = "velneraUserId";
    public static final String USERNAME = "velneraUserName";
    public static final String USERXINGMING = "velneraUserXingMing";
    public static final String GRADEID = "velneraGradeId";
}
