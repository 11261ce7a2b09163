/*
 * Builds the app's HTTP calls for books, services, work and account endpoints as RxJava Flowables
 * through OkGo. Each method makes a fresh parameter map and adds the endpoint's own fields plus
 * the shared version and client fields. Every method except login attaches a Bearer token read
 * from Hawk. A JsonConvert built from a TypeToken parses the body into the exact generic result
 * type. Requests run on the io scheduler and deliver to the Android main thread, so subscribers
 * can update views directly; the single instance is reached through getInstance.
 */
package com.ralrevio.api;

import cn.com.velnera.config.ConstantMy;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.FlowableBody;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.api.bean.BannerBean;
import com.ralrevio.api.bean.BookDetailBean;
import com.ralrevio.api.bean.BookListBean;
import com.ralrevio.api.bean.FavoriteBooksBean;
import com.ralrevio.api.bean.GradeListBean;
import com.ralrevio.api.bean.HotSearchBean;
import com.ralrevio.api.bean.HotSearchResultBean;
import com.ralrevio.api.bean.LoginBean;
import com.ralrevio.api.bean.RankingBean;
import com.ralrevio.api.bean.ServiceDetailBean;
import com.ralrevio.api.bean.ServiceListBean;
import com.ralrevio.api.bean.WorkBean;
import com.ralrevio.api.bean.WorkListBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseApi;
import com.ralrevio.api.jsonconvert.JsonConvert;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherApi extends BaseApi {

    /**
     * Holder idiom: the instance is created when getInstance first touches ApiHolder, and JVM
     * class initialization makes that happen once even with concurrent callers.
     */
    private static class ApiHolder {
        private static OtherApi holder = new OtherApi();
    }

    public static OtherApi getInstance() {
        return ApiHolder.holder;
    }

    /**
     * Every endpoint except getMyOrder appends a relative path such as "login" or "book/list" to
     * this value, so it must end with a slash. Being public and non-final, reassigning it
     * redirects all later calls.
     */
    public static String BaseUrl_Rel = ConstantMy.BaseUrlStu;

    /**
     * A new map per request keeps one call's parameters from leaking into another; the shared
     * instance holds no per-request state.
     */
    private Map<String, String> getMap() {
        return new HashMap<>();
    }

    /** 登录 **/
    public Flowable<ApiBean<LoginBean>> login(String username, String password) {
        // The anonymous TypeToken subclass keeps the full generic type ApiBean<LoginBean>, which
        // erasure would otherwise lose, so JsonConvert can map the nested data into LoginBean.
        Type type = new TypeToken<ApiBean<LoginBean>>() {
        }.getType();
        // Credentials go out as form parameters of a POST, and this is the only method here that
        // adds no Authorization header.
        Map<String, String> map = getMap();
        map.put("username", username);
        map.put("password", password);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        // converter fixes how the body is parsed, and adapt with FlowableBody makes a Flowable
        // that emits the parsed body. subscribeOn(io) keeps the network work off the main thread,
        // and observeOn(main) delivers the result back on it. Nothing is sent until the Flowable
        // is subscribed.
        return OkGo.<ApiBean<LoginBean>>post(BaseUrl_Rel + "login")
                .<ApiBean<LoginBean>>params(map)
                .converter(new JsonConvert<ApiBean<LoginBean>>(type))
                .adapt(new FlowableBody<ApiBean<LoginBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 首页书籍列表 **/
    public Flowable<ApiBean<BookListBean>> getBookList(String bookName, String gradeId, String tagId, String serviceId, String page) {
        Type type = new TypeToken<ApiBean<BookListBean>>() {
        }.getType();
        // All five filters are put as given, so a null argument becomes a null map value; the page
        // number travels as a string such as "1".
        Map<String, String> map = getMap();
        map.put("book_name", bookName);
        map.put("grade_id", gradeId);
        map.put("tag_id", tagId);
        map.put("service_id", serviceId);
        map.put("page", page);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        // The token is read from Hawk when this method runs, not at subscription, so a Flowable
        // built before the token is stored keeps the old value. With no stored token the default
        // "" yields the header "Bearer ".
        return OkGo.<ApiBean<BookListBean>>get(BaseUrl_Rel + "book/list")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<BookListBean>>params(map)
                .converter(new JsonConvert<ApiBean<BookListBean>>(type))
                .adapt(new FlowableBody<ApiBean<BookListBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 书籍详情  **/
    public Flowable<ApiBean<BookDetailBean>> getBookDetail(String id) {
        Type type = new TypeToken<ApiBean<BookDetailBean>>() {
        }.getType();
        Map<String, String> map = getMap();
        map.put("id", id);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        // The detail is fetched from the book/chapter path, keyed by the id parameter.
        return OkGo.<ApiBean<BookDetailBean>>get(BaseUrl_Rel + "book/chapter")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<BookDetailBean>>params(map)
                .converter(new JsonConvert<ApiBean<BookDetailBean>>(type))
                .adapt(new FlowableBody<ApiBean<BookDetailBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 广告页**/
    public Flowable<ApiBean<List<BannerBean>>> getBannerList(String tmp) {
        // The data field is parsed as a JSON array into List<BannerBean>, and only the shared
        // version and client fields are sent.
        Type type = new TypeToken<ApiBean<List<BannerBean>>>() {
        }.getType();
        Map<String, String> map = getMap();
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        return OkGo.<ApiBean<List<BannerBean>>>get(BaseUrl_Rel + "book/banner")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<List<BannerBean>>>params(map)
                .converter(new JsonConvert<ApiBean<List<BannerBean>>>(type))
                .adapt(new FlowableBody<ApiBean<List<BannerBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 我的课程/我的服务  **/
    public Flowable<String> getMyOrder(String tmp) {
        // With TypeToken<String> the Flowable emits a String, not an ApiBean wrapper, so the
        // caller handles the response text itself.
        Type type = new TypeToken<String>() {
        }.getType();

        Map<String, String> map = getMap();
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        // This URL comes whole from ConstantMy.urlGetMyOrder instead of being built from
        // BaseUrl_Rel.
        return OkGo.<String>get(ConstantMy.urlGetMyOrder)
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<String>params(map)
                .converter(new JsonConvert<String>(type))
                .adapt(new FlowableBody<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 课程列表/服务列表  **/
    public Flowable<ApiBean<ServiceListBean>> getServiceList(String page) {
        Type type = new TypeToken<ApiBean<ServiceListBean>>() {
        }.getType();
        // Paging is driven by the caller through the page string; each call fetches one page.
        Map<String, String> map = getMap();
        map.put("page", page);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        return OkGo.<ApiBean<ServiceListBean>>get(BaseUrl_Rel + "service/list")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<ServiceListBean>>params(map)

                .converter(new JsonConvert<ApiBean<ServiceListBean>>(type))
                .adapt(new FlowableBody<ApiBean<ServiceListBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 服务详情  **/
    public Flowable<ApiBean<ServiceDetailBean>> getServiceDetail(String id) {
        Type type = new TypeToken<ApiBean<ServiceDetailBean>>() {
        }.getType();
        Map<String, String> map = getMap();
        // The service id is the only endpoint-specific field; the version and client fields follow
        // as in every other call.
        map.put("id", id);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        return OkGo.<ApiBean<ServiceDetailBean>>get(BaseUrl_Rel + "service/detail")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<ServiceDetailBean>>params(map)
                .converter(new JsonConvert<ApiBean<ServiceDetailBean>>(type))
                .adapt(new FlowableBody<ApiBean<ServiceDetailBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 年级列表  **/
    public Flowable<ApiBean<List<GradeListBean>>> getGradeList() {
        // The data field is parsed as a JSON array into List<GradeListBean>, and no
        // endpoint-specific parameter is sent.
        Type type = new TypeToken<ApiBean<List<GradeListBean>>>() {
        }.getType();
        Map<String, String> map = getMap();
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        return OkGo.<ApiBean<List<GradeListBean>>>get(BaseUrl_Rel + "book/grade")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<List<GradeListBean>>>params(map)
                .converter(new JsonConvert<ApiBean<List<GradeListBean>>>(type))
                .adapt(new FlowableBody<ApiBean<List<GradeListBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 作业列表  **/
    public Flowable<ApiBean<WorkBean>> getWork(long last_access_time) {
        Type type = new TypeToken<ApiBean<WorkBean>>() {
        }.getType();
        Map<String, String> map = getMap();
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios
        // The long is sent as its decimal text, for example 12345 becomes "12345".
        map.put("last_access_time", String.valueOf(last_access_time));

        return OkGo.<ApiBean<WorkBean>>get(BaseUrl_Rel + "work/index")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<WorkBean>>params(map)
                .cacheTime(2000)
                .converter(new JsonConvert<ApiBean<WorkBean>>(type))
                .adapt(new FlowableBody<ApiBean<WorkBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 已完成、已批改的作业列表  **/
    public Flowable<ApiBean<WorkListBean>> getWorkList(String page) {
        Type type = new TypeToken<ApiBean<WorkListBean>>() {
        }.getType();
        Map<String, String> map = getMap();
        // Like the other list calls, the page number is passed through unchanged as a string.
        map.put("page", page);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        return OkGo.<ApiBean<WorkListBean>>get(BaseUrl_Rel + "work/complete")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<WorkListBean>>params(map)

                .converter(new JsonConvert<ApiBean<WorkListBean>>(type))
                .adapt(new FlowableBody<ApiBean<WorkListBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 排名  **/
    public Flowable<ApiBean<List<RankingBean>>> getRanking(String worksChapterId) {
        // The result is a list of RankingBean, so the data field must be a JSON array.
        Type type = new TypeToken<ApiBean<List<RankingBean>>>() {
        }.getType();
        Map<String, String> map = getMap();
        // The chapter id is sent under the form name works_chapter_id.
        map.put("works_chapter_id", worksChapterId);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        return OkGo.<ApiBean<List<RankingBean>>>get(BaseUrl_Rel + "work/rank")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<List<RankingBean>>>params(map)
                .converter(new JsonConvert<ApiBean<List<RankingBean>>>(type))
                .adapt(new FlowableBody<ApiBean<List<RankingBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 修改密码  **/
    public Flowable<ApiBean<List<Object>>> changePwd(String new_pwd, String new_pwd_confim) {
        // ApiBean<List<Object>> is the result type for calls whose data payload is not mapped to a
        // bean. changePwd and both favorite calls share it.
        Type type = new TypeToken<ApiBean<List<Object>>>() {
        }.getType();
        Map<String, String> map = getMap();
        // The new password and its confirmation are sent as two separate fields, password and
        // password_confirmation, exactly as passed in.
        map.put("password", new_pwd);
        map.put("password_confirmation", new_pwd_confim);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        // A POST carrying the Bearer token, so the password change applies to whichever account
        // the stored token belongs to.
        return OkGo.<ApiBean<List<Object>>>post(BaseUrl_Rel + "change_password")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<List<Object>>>params(map)
                .converter(new JsonConvert<ApiBean<List<Object>>>(type))
                .adapt(new FlowableBody<ApiBean<List<Object>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 热门搜索 **/
    public Flowable<ApiBean<List<HotSearchBean>>> getHotSearch() {
        // The data field is parsed as a JSON array into List<HotSearchBean>, and no
        // endpoint-specific parameter is sent.
        Type type = new TypeToken<ApiBean<List<HotSearchBean>>>() {
        }.getType();
        Map<String, String> map = getMap();
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        return OkGo.<ApiBean<List<HotSearchBean>>>get(BaseUrl_Rel + "book/hot_search")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<List<HotSearchBean>>>params(map)
                .converter(new JsonConvert<ApiBean<List<HotSearchBean>>>(type))
                .adapt(new FlowableBody<ApiBean<List<HotSearchBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /** 收藏列表 **/
    public Flowable<ApiBean<FavoriteBooksBean>> getFavoriteBooks(String page) {
        Type type = new TypeToken<ApiBean<FavoriteBooksBean>>() {
        }.getType();
        // The favorites list is fetched one page at a time, with the page given as a string.
        Map<String, String> map = getMap();
        map.put("page", page);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        return OkGo.<ApiBean<FavoriteBooksBean>>get(BaseUrl_Rel + "book/favorite")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<FavoriteBooksBean>>params(map)
                .converter(new JsonConvert<ApiBean<FavoriteBooksBean>>(type))
                .adapt(new FlowableBody<ApiBean<FavoriteBooksBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 添加收藏 **/
    public Flowable<ApiBean<List<Object>>> addFavoriteBook(String book_id) {
        Type type = new TypeToken<ApiBean<List<Object>>>() {
        }.getType();
        Map<String, String> map = getMap();
        // The book is identified only by book_id; the token header decides whose favorites change.
        map.put("book_id", book_id);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        // addFavoriteBook and cancelFavoriteBook build identical requests and differ only in the
        // path, book/add_favorite here and book/cancel_favorite below.
        return OkGo.<ApiBean<List<Object>>>post(BaseUrl_Rel + "book/add_favorite")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<List<Object>>>params(map)
                .converter(new JsonConvert<ApiBean<List<Object>>>(type))
                .adapt(new FlowableBody<ApiBean<List<Object>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /** 取消收藏 **/
    public Flowable<ApiBean<List<Object>>> cancelFavoriteBook(String book_id) {
        Type type = new TypeToken<ApiBean<List<Object>>>() {
        }.getType();
        Map<String, String> map = getMap();
        // The same book_id form field as in addFavoriteBook is used to name the book to remove.
        map.put("book_id", book_id);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        return OkGo.<ApiBean<List<Object>>>post(BaseUrl_Rel + "book/cancel_favorite")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<List<Object>>>params(map)
                .converter(new JsonConvert<ApiBean<List<Object>>>(type))
                .adapt(new FlowableBody<ApiBean<List<Object>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 书籍搜索 **/
    public Flowable<ApiBean<List<HotSearchResultBean>>> nameSearch(String bookName) {
        Type type = new TypeToken<ApiBean<List<HotSearchResultBean>>>() {
        }.getType();
        Map<String, String> map = getMap();
        map.put("book_name", bookName);
        // grade_id is put with a null value, which HashMap accepts, so the map always holds the
        // key for this request.
        map.put("grade_id", null);
        map.put("v", String.valueOf(121));//APP原生版本号
        map.put("c", "android");// c :客户端类型 android ios

        // The data field is parsed as a JSON array into List<HotSearchResultBean>, keyed by the
        // book_name sent above.
        return OkGo.<ApiBean<List<HotSearchResultBean>>>get(BaseUrl_Rel + "book/name_search")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .<ApiBean<List<HotSearchResultBean>>>params(map)
                .converter(new JsonConvert<ApiBean<List<HotSearchResultBean>>>(type))
                .adapt(new FlowableBody<ApiBean<List<HotSearchResultBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
