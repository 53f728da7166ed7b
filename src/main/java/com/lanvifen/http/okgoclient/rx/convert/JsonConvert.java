/*
 * Converts an OkHttp response into T by choosing a parse route from the target it was given: an
 * explicit class, an explicit Type, or the type argument of a subclass's generic superclass.
 * String, JSONObject and JSONArray targets read the whole body as text, and every other target is
 * streamed through a Gson JsonReader into JsonUtils.readJson. Any parse failure is turned into a
 * ResultException by createResultException, and a missing body yields null.
 */
package com.lanvifen.http.okgoclient.rx.convert;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gson版的解析器<br/>
 * 使用JsonReader流式解析，同时添加了对class,String,JSONObject,JSONArray的特殊支持
 */
public class JsonConvert<T> implements Converter<T> {

    /**
     * Either set by a constructor or resolved from the generic superclass on the first conversion
     * and reused for later ones.
     */
    private Type type;
    private Class<T> clazz;

    public JsonConvert() {
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {

        // Route examples: new JsonConvert<>(User.class) goes to parseClass, a TypeToken type for
        // List<User> goes to parseParameterizedType, and a generic array type reaches parseType.
        // The no-argument constructor needs a subclass such as new JsonConvert<User>(){}; without
        // one the cast to ParameterizedType throws a ClassCastException outside any wrapping try.
        if (type == null) {
            if (clazz == null)
                // 通过反射获取当前的type
                type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            else
                // 如果是明确给出的clazz,就直接调用返回
                return parseClass(response, clazz);
        }

        if (type instanceof ParameterizedType)
            // 如果是参数化类型
            return parseParameterizedType(response, (ParameterizedType) type);

        if (type instanceof Class)
            return parseClass(response, (Class<?>) type);

        return parseType(response, type);
    }

    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;

        JsonReader jsonReader = new JsonReader(body.charStream());
        // Text targets read the whole body with string(), and a malformed JSONObject or JSONArray
        // body becomes the same ResultException as a failed stream read.
        if (rawType == String.class) {
            //noinspection unchecked
            try {
                return (T) body.string();
            } catch (Throwable e) {
                throw createResultException(response, e);
            }
        } else if (rawType == JSONObject.class) {
            //noinspection unchecked
            try {
                return (T) new JSONObject(body.string());
            } catch (Throwable e) {
                throw createResultException(response, e);
            }
        } else if (rawType == JSONArray.class) {
            //noinspection unchecked
            try {
                return (T) new JSONArray(body.string());
            } catch (Throwable e) {
                throw createResultException(response, e);
            }
        } else {
            try {
                T t = (T) JsonUtils.readJson(jsonReader, rawType);
                // The response is closed here only after a successful read; on failure it is
                // handed to createResultException instead.
                response.close();
                return t;
            } catch (Throwable e) {
                throw createResultException(response, e);
            }
        }
    }

    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) return null;

        ResponseBody body = response.body();
        if (body == null) return null;

        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = type.getRawType(); // 泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0]; // 泛型的参数
        // Only the raw type and the first type argument decide the route, and any type whose raw
        // type is not HttpResult is read directly with its full generic type.
        if (rawType != HttpResult.class) {
            try {
                T t = (T) JsonUtils.readJson(jsonReader, type); // 如果没有基类，按照正常方式解析
                response.close();
                return t;
            } catch (Throwable e) {
                throw createResultException(response, e);
            }
        } else {
            // HttpResult<ErrorEntity> is read with a type built by TypeToken, while every other
            // HttpResult<X> uses the passed type as it is.
            if (typeArgument == ErrorEntity.class) {
                Type errorType = new TypeToken<HttpResult<ErrorEntity>>() {
                }.getType();
                try {
                    HttpResult result = (HttpResult) JsonUtils.readJson(jsonReader, errorType);
                    response.close();
                    return (T) result;
                } catch (Throwable e) {
                    throw createResultException(response, e);
                }
            } else {
                try {
                    HttpResult result = (HttpResult) JsonUtils.readJson(jsonReader, type);
                    response.close();
                    return (T) result;
                } catch (Throwable e) {
                    throw createResultException(response, e);
                }
            }
        }
    }

    /**
     * Fallback for Types that are neither Class nor ParameterizedType; the stream is read with the
     * type unchanged.
     */
    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;

        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        try {
            T t = (T) JsonUtils.readJson(jsonReader, type);
            response.close();
            return t;
        } catch (Throwable e) {
            throw createResultException(response, e);
        }
    }

    /**
     * Every parse failure becomes code 3000 with the same message as LanvifenConvert, so RxObserver
     * sends it to onNetError.
     */
    private ResultException createResultException(Response response, Throwable e) {
        return ResultException.createResultException(3000,
                "\u9047\u5230\u4e86\u4e00\u4e9b\u5c0f\u95ee\u9898\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u5904\u7406",
                response.request(), response, e);
    }
}
