/*
 * Turns a failed request into a code and a message for the user. The constructor classifies the
 * cause with codeOf and picks its text with messageOf. The two factory methods then add the http
 * status and url, taken from OkGo's Response or from raw OkHttp objects. The second factory also
 * replaces the code and message with the caller's own.
 */
package com.lanvifen.http.okgoclient.exception;

import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 请求失败: a toast code and message for the user, the http status, and the url.
 * Toast codes: the http status for an error status; 1000-1099 network; 1100-1199 https; 2000 other.
 */
public class ResultException extends Exception {

    public static final int CODE_NETWORK = 1000;
    public static final int CODE_UNKNOWN_HOST = 1001;
    public static final int CODE_CONNECT = 1002;
    public static final int CODE_TIMEOUT = 1003;
    public static final int CODE_SSL = 1100;
    public static final int CODE_SSL_HANDSHAKE = 1101;
    public static final int CODE_SSL_PEER = 1102;
    public static final int CODE_CERTIFICATE = 1103;
    public static final int CODE_OTHER = 2000;

    private int toastCode;
    private String toastMessage;
    /**
     * Stays -1 until an HttpException or a response supplies a status.
     */
    private int httpCode = -1;
    private String requestUrl;

    /**
     * A null throwable passes none of the instanceof tests and gets CODE_OTHER with the generic
     * message.
     */
    public ResultException(Throwable throwable) {
        super(throwable);
        toastCode = codeOf(throwable);
        toastMessage = messageOf(toastCode);
        if (throwable instanceof HttpException) {
            httpCode = ((HttpException) throwable).code();
        }
    }

    /**
     * When there is a raw response, its status and url replace what the constructor set; a failure
     * before any response keeps -1 and a null url.
     */
    public static ResultException createResultException(Response response) {
        ResultException exception = new ResultException(response.getException());
        okhttp3.Response raw = response.getRawResponse();
        if (raw != null) {
            exception.httpCode = raw.code();
            exception.requestUrl = raw.request().url().toString();
        }
        return exception;
    }

    /**
     * The caller's code and message override those derived from e. The url comes from the request
     * when one is given, otherwise from the response's own request.
     */
    public static ResultException createResultException(int code, String msg, okhttp3.Request request,
                                                        okhttp3.Response response, Throwable e) {
        ResultException exception = new ResultException(e);
        exception.toastCode = code;
        exception.toastMessage = msg;
        if (response != null) {
            exception.httpCode = response.code();
        }
        if (request != null) {
            exception.requestUrl = request.url().toString();
        } else if (response != null) {
            exception.requestUrl = response.request().url().toString();
        }
        return exception;
    }

    /**
     * The order matters. SSLHandshakeException and SSLPeerUnverifiedException are subclasses of
     * SSLException, and the SSL, host, connect and timeout exceptions all extend IOException, so
     * the specific tests must come first: a SocketTimeoutException yields 1003, not 1000.
     */
    private static int codeOf(Throwable throwable) {
        // An http error status becomes the toast code itself, for example 404.
        if (throwable instanceof HttpException) {
            return ((HttpException) throwable).code();
        }
        if (throwable instanceof SSLHandshakeException) {
            return CODE_SSL_HANDSHAKE;
        }
        if (throwable instanceof SSLPeerUnverifiedException) {
            return CODE_SSL_PEER;
        }
        if (throwable instanceof SSLException) {
            return CODE_SSL;
        }
        if (throwable instanceof CertificateException) {
            return CODE_CERTIFICATE;
        }
        if (throwable instanceof UnknownHostException) {
            return CODE_UNKNOWN_HOST;
        }
        if (throwable instanceof ConnectException) {
            return CODE_CONNECT;
        }
        if (throwable instanceof SocketTimeoutException) {
            return CODE_TIMEOUT;
        }
        if (throwable instanceof IOException) {
            return CODE_NETWORK;
        }
        return CODE_OTHER;
    }

    /**
     * Checks run from specific to general: 1001 and 1002 share one message and 1003 has its own.
     * The rest of 1000-1099 share a network message, and 1100-1199 are secure-connection failures.
     * Anything below 1000, such as an http status, counts as a server error, and everything else,
     * 2000 included, gets the generic text.
     */
    private static String messageOf(int code) {
        if (code == CODE_UNKNOWN_HOST || code == CODE_CONNECT) {
            return "无法连接服务器，请检查网络";
        }
        if (code == CODE_TIMEOUT) {
            return "网络连接超时，请稍后重试";
        }
        if (code >= CODE_NETWORK && code < CODE_SSL) {
            return "网络异常，请检查网络";
        }
        if (code >= CODE_SSL && code < 1200) {
            return "安全连接失败";
        }
        if (code < CODE_NETWORK) {
            return "服务器异常，请稍后重试";
        }
        return "请求失败，请稍后重试";
    }

    public int getToastCode() {
        return toastCode;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    /** The message with its code, as shown to the user. */
    public String getToast() {
        // A timeout, for example, gives 网络连接超时，请稍后重试(1003).
        return toastMessage + "(" + toastCode + ")";
    }

    /**
     * Returns the same value as getToastCode.
     */
    public int getJsCode() {
        return toastCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
