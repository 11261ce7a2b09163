/*
 * OkGo converter that turns an okhttp Response into T, choosing a parser by the kind of type it
 * was built with. ApiBean envelopes are checked by errno: 0 returns the bean, and any other value
 * throws IllegalStateException through throwError, which BaseSubscriber turns into a displayed
 * message. The session-expired and other-device codes first open ExitActivity. The response is
 * closed after Gson parsing.
 */
package com.ralrevio.api.jsonconvert;

import android.content.Intent;

import cn.com.velnera.App;
import cn.com.velnera.activity.ExitActivity;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.exception.NetException;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {

    private Type type;
    private Class<T> clazz;

    /**
     * Each constructor sets only one of type and clazz, and convertResponse checks type first.
     */
    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * A Class passed as type takes the same path as clazz. A type that is neither a Class nor a
     * ParameterizedType goes to parseType, which does no errno check. With both fields null, the
     * result is null.
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        //以下代码是通过泛型解析实际参数,泛型必须传
        if (type != null) {
            if (type instanceof ParameterizedType) {
                return parseParameterizedType(response, (ParameterizedType) type);
            } else if (type instanceof Class) {
                return parseClass(response, (Class<?>) type);
            } else {
                return parseType(response, type);
            }
        } else if (clazz != null) {
            return parseClass(response, clazz);
        }
        return null;
    }

    /**
     * String, JSONObject and JSONArray read the whole body as text. ApiBean and other classes are
     * streamed through Gson, and the response is closed afterwards.
     */
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType == ApiBean.class) {
            XLog.e("okgo", "rawType == ApiBean.class");
            ApiBean apiBean = Convert.fromJson(jsonReader, rawType);
            response.close();
            int errno = apiBean.getErrno();
            String msg = apiBean.getErrmsg();
            // errno 0 returns the envelope, and any other value throws after logging. For example,
            // errno 10002 first opens ExitActivity, then throws with ",请重新登录" appended to the
            // server message.
            if (errno == 0) {
                return (T) apiBean;
            } else if (errno == ServerErrorCode.SESSION_ERROR) {//session过期
                Intent intent = new Intent(App.getContext(), ExitActivity.class);
                // Needed because the activity is started from the application context, outside any
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return throwError(msg + ",请重新登录", errno);
            } else {
                return throwError(msg, errno);
            }
        } else if (rawType == String.class) {
            XLog.e("okgo", "rawType == String.class");
            return (T) body.string();
        } else if (rawType == JSONObject.class) {
            XLog.e("okgo", "rawType == JSONObject.class");
            return (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            return (T) new JSONArray(body.string());
        } else {
            T t = Convert.fromJson(jsonReader, rawType);
            response.close();
            return t;
        }
    }

    private T parseType(Response response, Type rawType) throws Exception {
        Logger.d("parseType: " + response.body());
        if (rawType == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = Convert.fromJson(jsonReader, rawType);
        response.close();
        return t;
    }

    /**
     * The body is read fully into a string first, so it can be logged and parsed a second time if
     * the first parse fails. A read failure becomes an unchecked JsonIOException.
     */
    private T parseParameterizedType(Response response, ParameterizedType type) {
        if (type == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String jsonStr = "";
        // A read failure is printed and rethrown as an unchecked exception.
        try {
            jsonStr = body.string();
            XLog.d("okgo", "请求结果：" + "********************************\n" + jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
            throw new JsonIOException(e);
        }


        Type rawType = type.getRawType();     // 泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0];   //泛型的参数
        // Any generic type other than ApiBean, such as List<Book>, is parsed directly. A parse
        // failure is reported to the crash reporter along with the body text, then rethrown.
        if (rawType != ApiBean.class) {
            XLog.e("okgo", " rawType != ApiBean.class");
            try {
                T t = (T) Convert.fromJson(jsonStr, type);
                response.close();
                return t;
            } catch (JsonIOException | JsonSyntaxException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(new NetException("response is =" + jsonStr, e));
                throw e;
            }


        } else {
            XLog.e("okgo", " rawType == ApiBean.class");
            ApiBean apiBean;
            boolean isFlag = true;
            // A failed parse leaves apiBean null, which triggers the fallback below.
            try {
                apiBean = (ApiBean) Convert.fromJson(jsonStr, type);
            } catch (JsonIOException | JsonSyntaxException e) {
                e.printStackTrace();
                apiBean = null;
            }
            // 这里处理：  如果返回 "data" :“”  会出现无法转化报错
            if (apiBean == null) {
                isFlag = false;
                // Retries with data as a list of plain objects; if this also fails, the Gson
                // exception propagates. When it succeeds with errno 0, the method returns a new
                // ApiBean built from the message alone instead of the parsed data.
                Type type1 = new TypeToken<ApiBean<ArrayList<Object>>>() {
                }.getType();
                apiBean = (ApiBean) Convert.fromJson(jsonStr, type1);
            }
            response.close();
            String msg = apiBean.getErrmsg();
            int code = apiBean.getErrno();
            if (code == 0) {
                if (isFlag) {
                    return (T) apiBean;
                } else {
                    return (T) new ApiBean<T>(msg);
                }
            } else if (code == ServerErrorCode.SESSION_ERROR) {
                Intent intent = new Intent(App.getContext(), ExitActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                XLog.e(msg + " ,请重新登录");
                return throwError(msg, code);

            } else if (code == ServerErrorCode.LOGIN_OTHER_DEVICE) {
                Intent intent = new Intent(App.getContext(), ExitActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                XLog.e(msg + "他处登录 ,请重新登录");
                return throwError(msg, code);
            } else {
                return throwError(msg, code);
            }

        }

    }


    /**
     * Declared to return T so callers can write return throwError(...), but it never returns. It
     * always throws IllegalStateException, which BaseSubscriber.onError turns into an ApiException
     * with code API.
     */
    private T throwError(String msg, int code) {
        Logger.d("APP_ErroeMsg:(" + code + "):" + msg);
        throw new IllegalStateException(msg);
    }

    private class ServerErrorCode {
        /**
         * session过期
         */
        public static final int SESSION_ERROR = 10002;
        /**
         * 其他设备登录
         */
        public static final int LOGIN_OTHER_DEVICE = 10004;
    }
}
