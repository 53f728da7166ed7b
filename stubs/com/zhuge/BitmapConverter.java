/*
 * Stand-in for OkGo's image converter (see com.lzy.okgo.OkGo), under the name this app's copy of
 * the library gives it: the body decoded as a Bitmap.
 */
package com.zhuge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lzy.okgo.convert.Converter;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class BitmapConverter implements Converter<Bitmap> {

    @Override
    public Bitmap convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        byte[] bytes = body.bytes();
        response.close();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
