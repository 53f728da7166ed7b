/*
 * Delegates to the ekwplugins parser, which returns the data field as text, and turns its
 * StatusOneException into an ErrorEntityException whose ErrorEntity holds the same intent and
 * reason. A JSONException passes through unchanged.
 */
package com.lanvifen.http.okgoclient.utils;

import com.lanvifen.http.okgoclient.exception.ErrorEntityException;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

import org.json.JSONException;

/**
 * 请求结果解析: the rule of com.lanvifen.ekwplugins.utils.EkwCommonJsonParser, with a status 1 error
 * thrown as an ErrorEntityException
 */
public class EkwCommonJsonParser {

    public static String parse(String requestResult) throws ErrorEntityException, JSONException {
        try {
            return com.lanvifen.ekwplugins.utils.EkwCommonJsonParser.parse(requestResult);
        } catch (com.lanvifen.ekwplugins.utils.EkwCommonJsonParser.StatusOneException e) {
            throw new ErrorEntityException(new ErrorEntity(e.intent, e.reason));
        }
    }
}
