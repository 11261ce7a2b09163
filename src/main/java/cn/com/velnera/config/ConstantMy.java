/*
 * Builds each endpoint URL once, at class load, by appending fixed paths to a base host; student
 * endpoints go under api/stu/ and help sits directly under the base.
 */
package cn.com.velnera.config;

import cn.com.velnera.Switch.URLParse;

/**
 * The server's addresses. The host is URLParse's, unless the system property
 * "velnera.server" names another one (a server on this machine for runs and tests).
 */
public class ConstantMy {
    /**
     * The other fields are built from BaseUrl in declaration order at class load, so assigning
     * BaseUrl later does not change them; the base must end with a slash, because the paths are
     * appended to it directly.
     */
    public static String BaseUrl = System.getProperty("velnera.server", URLParse.getUrlPath());
    public static String BaseUrlStu = BaseUrl + "api/stu/";
    public static String urlHelp = BaseUrl + "api/help";

    public static String urlLogin = BaseUrlStu + "login";
    public static String urlGetOSS = BaseUrlStu + "oss";
    public static String urlVersionCheck = BaseUrlStu + "version";
    public static String urlUncompleteCount = BaseUrlStu + "work/uncomplete";
    public static String urlJpush = BaseUrlStu + "user/jpush";
    public static String urlGetMyInfo = BaseUrlStu + "user/info";
    public static String urlMySave = BaseUrlStu + "user/save";
    public static String urlMyHeader = BaseUrlStu + "user/header";
    public static String urlBookFav = BaseUrlStu + "book/fav";
    public static String urlBookAddFav = BaseUrlStu + "book/fav/add";
    public static String urlBookRemoveFav = BaseUrlStu + "book/fav/remove";
    public static String urlGetBookDetail = BaseUrlStu + "service/book";
    public static String urlServiceList = BaseUrlStu + "service/mall";
    public static String urlOrderMake = BaseUrlStu + "order/make";
    public static String urlOrderResult = BaseUrlStu + "order/result";
    public static String urlGetMyOrder = BaseUrlStu + "order/list";
    public static String urlGetMyScore = BaseUrlStu + "my/score";
    public static String urlGetMyTimeScore = BaseUrlStu + "my/time";
    public static String urlHistory = BaseUrlStu + "my/study";
    public static String urlWorkHistory = BaseUrlStu + "my/work";
    public static String urlGetPhoneticSymbolList = BaseUrlStu + "phonetic/list";
    public static String urlGetPhoneticSymbolDetail = BaseUrlStu + "phonetic/detail";
    public static String urlGetExeWords = BaseUrlStu + "words/list";
    public static String url2Exercise = BaseUrlStu + "words/submit";
    /**
     * These two are format templates whose %s placeholders are filled in order before use: the
     * score id or chapter id first, then uid.
     */
    public static String urlShare = BaseUrlStu + "share?student_score_id=%s&uid=%s";
    public static String urlWorkRank = BaseUrlStu + "work/rank";
    public static String urlRankTop = BaseUrlStu + "work/rank/top?works_chapter_id=%s&uid=%s";
}
