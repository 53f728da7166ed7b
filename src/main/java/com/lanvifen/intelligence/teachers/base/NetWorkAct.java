/*
 * An abstract activity base that sends GET and POST requests through NetWorkRequest and wraps each
 * caller's ReqCallback in an inner ResponseHandler. onCreate builds the progress dialog, the set
 * of pending request codes and the request client, so it must run before any req* method. When a
 * request is made with isShow true, its start adds the code to the set and shows one shared
 * dialog. Success, error and finish each remove the code, and the dialog closes only when the set
 * is empty. Replies are passed through raw or run through EkwCommonJsonParser first, where status
 * 10000 logs the user out and finishes the activity.
 */
package com.lanvifen.intelligence.teachers.base;

import android.os.Bundle;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.http.NetWorkRequest;
import com.lanvifen.intelligence.teachers.utils.PushUtils;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.widget.CustomProgressDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 一个完整的网络请求中间件类，它向{@link HttpProxy}再次封装了一次
 */
public abstract class NetWorkAct extends BaseActivity {

    /**
     * Holds the codes of shown requests still running. Because it is a Set, a code counts once,
     * and the dialog stays open until every distinct code has been removed.
     */
    private Set<Integer> pendingRequestIds;
    protected NetWorkRequest requestClient;
    protected CustomProgressDialog progressDialog;

    //初始化进度条和请求类
    private void init() {
        // The set and dialog are built before the client, and an exception while creating them is
        // only printed.
        initDialogs();
        requestClient = new NetWorkRequest(this);
    }

    private void initDialogs() {
        try {
            pendingRequestIds = new HashSet<>();
            progressDialog = new CustomProgressDialog(NetWorkAct.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing a code that is not in the set does nothing. With codes 1000 and 1001 pending,
     * ending 1000 leaves the dialog open until 1001 also ends.
     */
    public void dismissProgressDialog(int requestCode) {
        try {
            //在set中移除此请求的requestCode
            pendingRequestIds.remove(requestCode);
            // The dialog closes only when no other shown request remains.
            if (progressDialog != null && pendingRequestIds.size() == 0) {
                progressDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用来通知子类，该请求开始了
     *
     * @param requestCode 请求代码
     */
    protected void onRequestStart(int requestCode) {
    }

    /**
     * Runs init, so requestClient and the pending set exist only after this call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止请求
        pendingRequestIds.clear();
        // Asks HttpProxy to cancel work tagged with this activity, the same object each req*
        // method passes to the client.
        HttpProxy.getInstance().cancelTag(this);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A null callback drops the request silently. Passing true makes ResponseHandler run the body
     * through the common parser before the callback sees it.
     */
    public void reqGet(String url, String[] names, String[] values, int requestCode, ReqCallback callback, boolean isShow) {
        if (callback == null) {
            return;
        }
        ResponseHandler handler = new ResponseHandler(callback, true, isShow);
        requestClient.getWithParams(url, this, names, values, requestCode, handler);
    }

    /**
     * Same as reqGet, but sent through getWithAuth.
     */
    public void reqGetParams(String url, String[] names, String[] values, int requestCode, ReqCallback callback, boolean isShow) {
        if (callback == null) {
            return;
        }
        ResponseHandler handler = new ResponseHandler(callback, true, isShow);
        requestClient.getWithAuth(url, this, names, values, requestCode, handler);
    }

    public void reqPost(String url, String[] names, String[] values, int requestCode, ReqCallback callback, boolean isShow) {
        if (callback == null) {
            return;
        }
        ResponseHandler handler = new ResponseHandler(callback, true, isShow);
        requestClient.postWithParams(url, this, names, values, requestCode, handler);
    }

    public void reqPostParams(String url, String[] names, String[] values, int requestCode, ReqCallback callback, boolean isShow) {
        if (callback == null) {
            return;
        }
        ResponseHandler handler = new ResponseHandler(callback, true, isShow);
        requestClient.postWithAuth(url, this, names, values, requestCode, handler);
    }

    /**
     * 这个函数为不处理公共code的接口。
     */
    public void reqPostParamsUnTreatedResult(String url, String[] names, String[] values, int requestCode, ReqCallback callback, boolean isShow) {
        if (callback == null) {
            return;
        }
        // False means the raw body reaches onReqSuccess without common status handling, so code
        // 10000 is not intercepted.
        ResponseHandler handler = new ResponseHandler(callback, false, isShow);
        requestClient.postWithAuth(url, this, names, values, requestCode, handler);
    }

    /**
     * 这个函数为不处理公共code的接口。
     */
    public void reqPostUnTreatedResult(String url, String[] names, String[] values, int requestCode, ReqCallback callback, boolean isShow) {
        if (callback == null) {
            return;
        }
        ResponseHandler handler = new ResponseHandler(callback, false, isShow);
        requestClient.postWithParams(url, this, names, values, requestCode, handler);
    }

    public void setProgressCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    public void setProgressDialogMessage(String progressDialogMessage) {
        if (progressDialog != null) {
            progressDialog.setMessage(progressDialogMessage);
        }
    }

    public void showProgressDialog(int requestCode) {
        try {
            //这里在set中加入requestCode,表示我发起了一个请求
            pendingRequestIds.add(requestCode);
            // The code is still recorded when the activity is finishing; only showing the dialog
            // is skipped.
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A map-based variant of reqPostParams that sends params through postWithMap with common
     * parsing.
     */
    public void reqPostParams(String url, Map<String, String> params, int requestCode, ReqCallback callback, boolean isShow) {
        if (callback == null) {
            return;
        }
        ResponseHandler handler = new ResponseHandler(callback, true, isShow);
        requestClient.postWithMap(url, this, params, requestCode, handler);
    }

    /**
     * Failure code 10 marks transport errors and unparseable bodies; other codes come from the
     * parser's StatusOneException.
     */
    public interface ReqCallback {

        public void onReqSuccess(String result, int requestCode);

        public void onReqFailure(int code, String errMsg, int requestCode);

    }

    /**
     * Bridges NetWorkRequest callbacks to a ReqCallback. showDialog ties the request to the shared
     * progress dialog, and parseResult selects raw or parsed delivery.
     */
    private class ResponseHandler implements NetWorkRequest.RequestCallback {

        private ReqCallback callback;
        private boolean parseResult;
        private boolean showDialog;

        public ResponseHandler(ReqCallback callback, boolean parseResult, boolean showDialog) {
            this.showDialog = showDialog;
            this.parseResult = parseResult;
            this.callback = callback;
        }

        @Override
        public void onError2(String url, String errString, int requestCode) {
            // The dialog is released before the callback runs, so a callback that starts a new
            // request reopens it cleanly.
            if (showDialog) {
                dismissProgressDialog(requestCode);
            }
            callback.onReqFailure(10, errString, requestCode);
        }

        @Override
        public void onFinish2(int requestCode) {
            // If finish fires after success or error for the same request, this second removal is
            // a no-op.
            if (showDialog) {
                dismissProgressDialog(requestCode);
            }
        }

        @Override
        public void onSuccess2(String url, String string, int requestCode) {
            if (showDialog) {
                dismissProgressDialog(requestCode);
            }
            if (!parseResult) {
                callback.onReqSuccess(string, requestCode);
            } else {
                try {
                    // Yields the payload extracted by the parser; a non-success status throws
                    // StatusOneException instead.
                    String result = EkwCommonJsonParser.parse(string);
                    callback.onReqSuccess(result, requestCode);
                } catch (EkwCommonJsonParser.StatusOneException e) {
                    int code = e.intent;
                    String errMsg = e.reason;
                    // isHandleExpired is app-wide, so only the first activity to see 10000 shows
                    // the toast, logs out and finishes. Its callback is not told, and later 10000
                    // replies do nothing.
                    if (code == 10000) {
                        if (activity != null && !LanvifenTeacherApp.getInstance().isHandleExpired()) {
                            LanvifenTeacherApp.getInstance().setHandleExpired(true);
                            ToastUtils.showToast(activity, errMsg);
                            PushUtils.logout(activity);
                            finish();
                        }
                    } else {
                        callback.onReqFailure(code, errMsg, requestCode);
                    }
                } catch (JSONException e) {
                    // An unparseable body is reported as code 10 with the localized result_failure
                    // text.
                    String msg = activity.getResources().getString(R.string.result_failure);
                    callback.onReqFailure(10, msg, requestCode);
                }
            }
        }

        @Override
        public void onStart(int requestCode) {
            // Subclasses are told of the start before the dialog is shown.
            onRequestStart(requestCode);
            System.currentTimeMillis();
            if (showDialog) {
                showProgressDialog(requestCode);
            }
        }

    }
}
