/*
 * Adds server requests to a web-view activity base. onCreate builds a NetWorkRequest and a shared
 * progress dialog. Each req method wraps the caller's NetWorkAct.ReqCallback in an inner
 * RequestCallback and passes it to one of four NetWorkRequest calls: get or post, each with params
 * or with auth. The wrapper shows the dialog when a request starts and hides it when the request
 * ends, tracking open request codes so the dialog closes only after the last one. It also records
 * the network state and, for treated results, runs the body through EkwCommonJsonParser before
 * calling back.
 */
package com.lanvifen.intelligence.teachers.base;

import android.app.Activity;
import android.os.Bundle;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.http.NetWorkRequest;
import com.lanvifen.intelligence.teachers.http.NetWorkUtil;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.SpUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.CustomProgressDialog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

/**
 * 网络连接Activity基类
 *
 */
public class BaseLanvifenNetWebAct extends BaseLanvifenWebViewAct {

    /**
     * 网络连接对象
     */
    protected NetWorkRequest netRequest;
    /**
     * Activity实例
     */
    protected Activity activity2;
    /**
     * 加载框
     */
    protected CustomProgressDialog progressDialog;

    /**
     * 正在请求的请求码
     */
    private Set<Integer> pendingRequests;

    /**
     * The set and the dialog are built in one try block. If the dialog constructor throws, the set
     * already exists and progressDialog stays null, which the dialog methods check for.
     */
    private void createProgressDialog() {
        try {
            pendingRequests = new HashSet<>();
            progressDialog = new CustomProgressDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        createProgressDialog();
        // activity2 and the dialog are ready before any request can be issued through netRequest.
        netRequest = new NetWorkRequest(this);
    }

    /**
     * The dialog closes only when no codes remain. For example, with codes 1 and 2 open, finishing
     * 1 leaves {2} and the dialog stays; finishing 2 empties the set and closes it. Two requests
     * sharing one code count as a single entry, and removing a code that is absent changes
     * nothing.
     */
    public void dismissProgressDialog(int RequestCode) {
        try {
            pendingRequests.remove(RequestCode);
            if (progressDialog != null && pendingRequests.size() == 0) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity2 is read by RequestCallback for the logout path and for string resources.
        activity2 = this;
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the set drops any codes still open, and the dialog is closed whatever remains
        // pending.
        pendingRequests.clear();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * get请求简化，key为字符数组
     * @param url
     *          请求地址
     * @param keys
     *          具体内容的keys
     * @param values
     *          具体内容的values
     * @param requestCode
     *          请求码
     * @param callback
     *          回调
     * @param showProcessDialog
     *          是否显示loading
     */
    public void reqGet(String url, String[] keys, String[] values,
                int requestCode, NetWorkAct.ReqCallback callback,
                boolean showProcessDialog) {

        // With a null callback, the request is never sent and nothing is reported.
        if (callback == null) {
            return;
        }
        // true means the response goes through EkwCommonJsonParser before onReqSuccess.
        RequestCallback requestCallback = new RequestCallback(
                callback, true, showProcessDialog);
        // reqGet sends through getWithParams, while reqGetParams uses getWithAuth; the arguments
        // are the same otherwise.
        netRequest.getWithParams(url, this,
                keys, values, requestCode, requestCallback);
    }

    /**
     * get请求简化，key为字符数组
     * @param url
     *          请求地址
     * @param keys
     *          具体内容的keys
     * @param values
     *          具体内容的values
     * @param requestCode
     *          请求码
     * @param callback
     *          回调
     * @param showProcessDialog
     *          是否显示loading
     */
    public void reqGetParams(String url, String[] keys, String[] values,
                         int requestCode, NetWorkAct.ReqCallback callback,
                         boolean showProcessDialog) {

        if (callback == null) {
            return;
        }
        RequestCallback requestCallback = new RequestCallback(
                callback, true, showProcessDialog);
        netRequest.getWithAuth(url, this, keys, values, requestCode, requestCallback);
    }

    /**
     * post请求简化，key为字符数组
     * @param url
     *          请求地址
     * @param keys
     *          具体内容的keys
     * @param values
     *          具体内容的values
     * @param requestCode
     *          请求码
     * @param callback
     *          回调
     * @param showProcessDialog
     *          是否显示loading
     */
    public void reqPost(String url, String[] keys, String[] values,
                           int requestCode, NetWorkAct.ReqCallback callback,
                           boolean showProcessDialog) {

        if (callback == null) {
            return;
        }
        RequestCallback requestCallback = new RequestCallback(
                callback, true, showProcessDialog);
        // reqPost uses postWithParams, while reqPostParams uses postWithAuth.
        netRequest.postWithParams(url, this, keys, values, requestCode, requestCallback);
    }

    /**
     * post请求简化，key为字符数组
     * @param url
     *          请求地址
     * @param keys
     *          具体内容的keys
     * @param values
     *          具体内容的values
     * @param requestCode
     *          请求码
     * @param callback
     *          回调
     * @param showProcessDialog
     *          是否显示loading
     */
    public void reqPostParams(String url, String[] keys, String[] values,
                        int requestCode, NetWorkAct.ReqCallback callback,
                        boolean showProcessDialog) {

        if (callback == null) {
            return;
        }
        RequestCallback requestCallback = new RequestCallback(
                callback, true, showProcessDialog);
        netRequest.postWithAuth(url, this, keys, values, requestCode, requestCallback);
    }

    /**
     * post请求简化，key为字符数组，服务器返回数据无需预处理
     * @param url
     *          请求地址
     * @param keys
     *          具体内容的keys
     * @param values
     *          具体内容的values
     * @param requestCode
     *          请求码
     * @param callback
     *          回调
     * @param showProcessDialog
     *          是否显示loading
     */
    public void reqPostParamsUnTreatedResult(String url, String[] keys,
                                     String[] values, int requestCode, NetWorkAct.ReqCallback callback,
                                     boolean showProcessDialog) {

        if (callback == null) {
            return;
        }
        // false means the raw body goes straight to onReqSuccess, so status errors, including the
        // 10000 logout, are not handled here.
        RequestCallback requestCallback = new RequestCallback(
                callback, false, showProcessDialog);
        netRequest.postWithAuth(url, this, keys, values, requestCode, requestCallback);
    }

    /**
     * post请求简化，key为字符数组，服务器返回数据无需预处理
     * @param url
     *          请求地址
     * @param keys
     *          具体内容的keys
     * @param values
     *          具体内容的values
     * @param requestCode
     *          请求码
     * @param callback
     *          回调
     * @param showProcessDialog
     *          是否显示loading
     */
    public void reqPostUnTreatedResult(String url, String[] keys,
                                    String[] values, int requestCode, NetWorkAct.ReqCallback callback,
                                    boolean showProcessDialog) {

        if (callback == null) {
            return;
        }
        RequestCallback requestCallback = new RequestCallback(
                callback, false, showProcessDialog);
        // Same as reqPostUnTreatedResult but sent through postWithParams instead of postWithAuth.
        netRequest.postWithParams(url, this, keys, values, requestCode, requestCallback);
    }

    /**
     * url请求回调处理类
     */
    private class RequestCallback implements NetWorkRequest.RequestCallback {

        /**
         * 是否显示loading框
         */
        private boolean showDialog;

        /**
         * 是否预先处理服务返回的数据，一般均为待处理的json数据
         */
        private boolean treatResult;

        /**
         * 请求结果回调
         */
        private NetWorkAct.ReqCallback callback;

        public RequestCallback(NetWorkAct.ReqCallback callback,
                               boolean treatResult, boolean showDialog) {
            this.showDialog = showDialog;
            this.treatResult = treatResult;
            this.callback = callback;
        }

        @Override
        public void onFinish2(int taskCode) {
            // The dialog count changes only for requests that showed the dialog. The success and
            // error handlers also remove the code, and a repeated removal has no effect.
            if (showDialog) {
                dismissProgressDialog(taskCode);
            }
        }

        @Override
        public void onSuccess2(String url, String s, int taskCode) {
            LogUtils.logError("NetWorkAct", "返回:url--->" + url + "------result------>" + s);

            // 关闭dialog
            if (showDialog) {
                dismissProgressDialog(taskCode);
            }

            // Any response that arrives marks the network as available, whatever its content.
            NetWorkUtil.setNetworkState(getApplicationContext(), true);
            if (!treatResult) {
                callback.onReqSuccess(s, taskCode);
                return;
            }
            try {
                // The parser returns the payload that replaces s, or throws StatusOneException
                // carrying a code (intent) and a message (reason).
                s = EkwCommonJsonParser.parse(s);
                callback.onReqSuccess(s, taskCode);
            } catch (EkwCommonJsonParser.StatusOneException e) {
                int code = e.intent;
                String msg = e.reason;
                // Code 10000 logs out a logged-in user with a toast and flags the expiry on the
                // app. The caller's callback then receives neither success nor failure, even when
                // no user is logged in.
                if (code == 10000) {
                    if (activity2 != null && SpUtils.isLoggedIn(activity2)) {
                        LanvifenTeacherApp.getInstance().setHandleExpired(true);
                        ToastUtils.showToast(activity2, msg);
                        PushUtils.logout(activity2);
                    }
                    return;
                }
                callback.onReqFailure(code, msg, taskCode);
            } catch (JSONException e) {
                String msg = activity2.getResources().getString(R.string.result_failure);
                callback.onReqFailure(10, msg, taskCode);
            }
        }

        @Override
        public void onError2(String url, String s, int taskCode) {
            String error;
            // The message is chosen in order: offline first; then server-side phrases in the error
            // text; then poor network. For example, "502 Bad Gateway" while online gives the
            // unstable-server message. Every case reports code 10.
            if (!NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                error = "网络连接不可用，请稍候再试";
            }
            else {
                if (s.contains("Bad Gateway") || s.contains("Internal Server Error")
                        || s.contains("NoHttpResponseException")
                        || s.contains("Service Unavailable")) {
                    error = "服务器连接不稳定，请稍后再试";
                } else {
                    error = "网络较差，无法连接到服务器";
                }
            }
            // The network state is set to false on every error, server errors included.
            NetWorkUtil.setNetworkState(getApplicationContext(), false);
            if (showDialog) {
                dismissProgressDialog(taskCode);
            }
            callback.onReqFailure(10, error, taskCode);
        }

        @Override
        public void onStart(int mRequestCode) {
            // The subclass hook runs before the dialog is shown, so a hook that changes the
            // dialog's message or cancelability affects this request.
            onRequestStart(mRequestCode);
            System.currentTimeMillis();
            if (showDialog) {
                showProgressDialog(mRequestCode);
            }
        }
    }

    /**
     * 设置progressDialog 是否可以取消
     *
     * @param isCancelable
     */
    public void setProgressCancelable(boolean isCancelable) {
        // Does nothing before the dialog exists or if creating it failed.
        if (progressDialog != null) {
            progressDialog.setCancelable(isCancelable);
        }
    }

    public void setProgressDialogMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    public void showProgressDialog(int requestCode) {
        try {
            // The code is recorded even when the dialog is not shown, so the matching dismiss
            // still finds it. The isFinishing check skips showing a dialog on an activity that is
            // closing.
            pendingRequests.add(requestCode);
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This no-op hook is called from RequestCallback.onStart at the start of each request.
     */
    protected void onRequestStart(int RequestCode) {}
}
