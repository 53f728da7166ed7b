/* Stand-in for OkGo's text callback (see com.lzy.okgo.OkGo): the body as a string. */
package com.zhuge;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class StringCallback extends AbstractCallback<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        String text = body == null ? null : body.string();
        response.close();
        return text;
    }
}
