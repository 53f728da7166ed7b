/*
 * Reads the whole response body as text, extracts an inner payload with EkwCommonJsonParser.parse,
 * and parses that payload into the type argument bound by a subclass. A missing or empty body
 * gives null. An ErrorEntityException from extraction or parsing passes through unchanged, and any
 * other failure becomes a code 3000 ResultException carrying the request and response.
 */
package com.lanvifen.http.okgoclient.rx.convert;

import android.text.TextUtils;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.http.okgoclient.exception.ErrorEntityException;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.utils.EkwCommonJsonParser;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 针对外层的响应体，直接获取子类泛型转成实体类的转换器
 */

public class LanvifenConvert<T> implements Converter<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // 兼容没有返回体的情况，某些地方没有返回体
        if (body == null) {
            return null;
        }

        // string() consumes the body, so it is read only once, here, and all later steps work on
        // this text.
        String s = body.string();
        if (TextUtils.isEmpty(s))
            return null;

        try {
            String data = EkwCommonJsonParser.parse(s);
            // T is read from the generic superclass, so this works only through a subclass that
            // binds it, such as new LanvifenConvert<User>(){}. Otherwise the cast fails and becomes
            // a ResultException.
            ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();
            Type type = superClass.getActualTypeArguments()[0];

            return (T) JsonUtils.parseJsonType(data, type);
        } catch (ErrorEntityException e) {
            // Caught before the catch-all so it is not wrapped into the code 3000 ResultException
            // and keeps its ErrorEntity.
            throw e;
        } catch (Throwable e) {
            throw createResultException(response, e);
        }
    }

    private ResultException createResultException(Response response, Throwable e) {
        return ResultException.createResultException(3000,
                "\u9047\u5230\u4e86\u4e00\u4e9b\u5c0f\u95ee\u9898\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u5904\u7406",
                response.request(), response, e);
    }
    
}
