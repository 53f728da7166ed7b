/*
 * Stand-in for OkGo's text converter (see com.lzy.okgo.OkGo), under the name this app's copy of the
 * library gives it: the body as a string.
 */
package com.zhuge;

import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class FastJsonConverter implements Converter<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        String text = body == null ? null : body.string();
        response.close();
        return text;
    }
}
