/*
 * Connects one web view to native features. A JS interface registered under the given name hands
 * each event name and JSON string to a handler, which first offers it to an optional listener and
 * otherwise posts it to the UI handler. There a switch plays or pauses audio through a player
 * pool, reports play status or system info, batch-downloads audio, proxies an HTTP request, or
 * opens the contact picker. Replies reach the page through the web view's send, using the callback
 * names taken from the request. A static CommonData is shared by all bridges, and release detaches
 * the bridge from its context, handler and web view.
 */
package com.lanvifen.ekwplugins.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.ContactsContract;

import com.lanvifen.ekwplugins.config.LocalJsConfig;
import com.lanvifen.ekwplugins.data.EkwSysInfoData;
import com.lanvifen.ekwplugins.data.EkwDownloadData;
import com.lanvifen.ekwplugins.http.EkwProxyRequest;
import com.lanvifen.ekwplugins.http.EkwProxyUtils;
import com.lanvifen.ekwplugins.http.EkwX5DownloadUtils;
import com.lanvifen.ekwplugins.jsbridge.mediaplayer4js.EkwMediaPlayerPool;
import com.lanvifen.ekwplugins.jsbridge.mediaplayer4js.EkwPlayStatusData;
import com.lanvifen.ekwplugins.jsbridge.mediaplayer4js.EkwPlaybackData;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.ekwplugins.utils.LogUtils;

import java.util.Map;

public class EkwJsBridge {
    /**
     * Request code of the contact picker that "addressBook" opens; the page's activity receives the
     * picked contact in onActivityResult.
     */
    public static final int REQUEST_ADDRESS_BOOK = 201;
    /**
     * Cleared by release; each reply checks it, so callbacks that arrive after release send
     * nothing.
     */
    private EkwWebViewBase mWeb;
    private Context mCtx;
    /**
     * Every event's work runs on this handler; once release clears it, new events and posted
     * replies are dropped.
     */
    private Handler mUIHandler;
    /**
     * Player pool bound to this bridge's web view and handler; it is paused and resumed with the
     * page and released with the bridge.
     */
    private EkwMediaPlayerPool mPool;
    /**
     * Data shared by every bridge (set once through the static setCommData): the user, the common
     * request params and headers of proxied requests, and where downloads go.
     */
    public static class CommonData {
        /**
         * Defaults in use until setCommData installs a filled-in instance.
         */
        public String uid = "-1";
        public String token = "";
        /**
         * Folder that fetchLocalAudioSrc downloads into.
         */
        public String downloadPath;
        public String crtPath;
        public boolean onlineMode;
        /**
         * Proxied requests go through the https client; the web view upgrades http:// pages.
         */
        public boolean useHttps;
        public Map<String, String> httpParams;
        public Map<String, String> httpHeaders;
        /**
         * Pages under localDomain are served from files under localResourcePath when present.
         */
        public String localDomain;
        public String localResourcePath;
        /**
         * Screen size reported to getSysInfo; 0 means read it from the device.
         */
        public int screenWidth = 0;
        public int screenHeight = 0;
    }
    /**
     * Static, so one instance serves every bridge; events read it when they run, so a later
     * setCommData also reaches bridges built earlier.
     */
    private static CommonData sCommData = new CommonData();
    private EkwJsBridgeListener mListener;
    public EkwJsBridge(Context ctx, Handler uiHandler, EkwWebViewBase web, String interfaceName) {
        mCtx = ctx;
        mWeb = web;
        mUIHandler = uiHandler;
        mPool = new EkwMediaPlayerPool(mWeb, mUIHandler);
        // Built first so that it can be handed to addJsInterface at the end of the constructor.
        mLocalHandle = new EkwLocalEventHandle() {
            @Override
            public void handleLocalEvent(final String e, final String d) {
                LogUtils.d("ttt", "handleLocalEvent " + e + ", json=" + d);
                //监听方已处理的自定义事件，不再走默认处理
                if (null != mListener && mListener.customizedLocalEvent(e, d)) {
                    return;
                }
                // Without a UI handler, as after release, the event is ignored; otherwise it is
                // decoded and handled on the handler's thread.
                if (null != mUIHandler) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (e) {
                                case LocalJsConfig.JS_EVENT_PLAY_AUDIO: {
                                    EkwPlaybackData.EkwPlayData epd = JsonBuilder.toObject(d, EkwPlaybackData.EkwPlayData.class);
                                    if (null != epd) {
                                        // Only the exact run value "play" starts playback, with
                                        // the seek time truncated to an int; any other value, e.g.
                                        // "stop", pauses that source.
                                        if ("play".equals(epd.run)) {
                                            mPool.play(epd.src, (int)epd.seekTime, epd.newPlayer, epd.callBack, epd.pauseOthers, epd.needDetails, false);
                                        } else {
                                            mPool.pause(epd.src, epd.callBack);
                                        }
                                    }
                                }
                                break;
                                case LocalJsConfig.JS_EVENT_PLAY_STATUS: {
                                    EkwPlayStatusData.EkwPlayStatusReq epsr = JsonBuilder.toObject(d, EkwPlayStatusData.EkwPlayStatusReq.class);
                                    // Reports whether the source is playing and its duration, both
                                    // as the pool gives them.
                                    EkwPlayStatusData epsd = new EkwPlayStatusData(epsr.src, mPool.isPlaying(epsr.src), mPool.getDuration(epsr.src));
                                    if (null != mWeb) {
                                        mWeb.send(epsr.callBack, JsonBuilder.toJsonString(epsd));
                                    }
                                }
                                break;
                                case LocalJsConfig.JS_EVENT_GETSYSINFO: {
                                    EkwSysInfoData.Request eddReq = JsonBuilder.toObject(d, EkwSysInfoData.Request.class);
                                    // The page's request string picks the optional fields; the
                                    // generator leaves agent unset, so it is taken from the web
                                    // view here.
                                    EkwSysInfoData eds = EkwSysInfoData.generateSysInfoData(eddReq.request, mCtx, sCommData);
                                    if (null != mWeb) {
                                        eds.agent = mWeb.getUserAgent();
                                        mWeb.send(eddReq.callBack, JsonBuilder.toJsonString(eds));
                                    }
                                }
                                break;
                                case LocalJsConfig.JS_EVENT_FETCH_LOCAL_AUDIO: {
                                    final EkwDownloadData.Request downloadReq = JsonBuilder.toObject(d, EkwDownloadData.Request.class);
                                    // Each request gets its own downloader; every progress update,
                                    // including the final one with the local paths or the failure
                                    // flag, goes to the page's callback.
                                    EkwX5DownloadUtils netDownload = new EkwX5DownloadUtils(mCtx, sCommData, new EkwX5DownloadUtils.EkwX5DownloadCallback() {
                                        @Override
                                        public void onProgress(final EkwDownloadData ret) {
                                            // Serialized before posting, so the page receives the
                                            // state at this call even if ret changes before the
                                            // post runs.
                                            final String json = JsonBuilder.toJsonString(ret);
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (null != mWeb) {
                                                        mWeb.send(downloadReq.callBack, json);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    // Files go into the shared download folder as read at this
                                    // moment.
                                    netDownload.downloadBatch(downloadReq.oriAudioSrcArr, sCommData.downloadPath);
                                }
                                break;
                                case LocalJsConfig.JS_EVENT_PROXY: {
                                    final EkwProxyRequest proxyReq = JsonBuilder.toObject(d, EkwProxyRequest.class);
                                    // The answer goes to the page's success or fail callback on
                                    // the UI thread, while the listener is told at once, on
                                    // whatever thread the callback arrives, tagged with the event
                                    // name e.
                                    EkwProxyUtils eArr = new EkwProxyUtils(mCtx, sCommData, new EkwProxyUtils.ProxyCallBack() {
                                        @Override
                                        public void onSuccess(final String url, final String data, long duration) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (null != mWeb) {
                                                        mWeb.send(proxyReq.success, data);
                                                    }
                                                }
                                            });
                                            //需要调用方都知道代理的返回，所以需要设置下
                                            if (null != mListener) {
                                                mListener.onNetProxySuccess(e, url, data, duration);
                                            }
                                        }

                                        @Override
                                        public void onFailed(String url, int errCode, String errMsg, final String errJson, long duration) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (null != mWeb) {
                                                        mWeb.send(proxyReq.fail, errJson);
                                                    }
                                                }
                                            });
                                            //需要调用方都知道代理的返回，所以需要设置下
                                            if (null != mListener) {
                                                mListener.onNetProxyFailed(e, url, errCode, errMsg, duration);
                                            }
                                        }
                                    });
                                    eArr.handleRequest(proxyReq);
                                }
                                break;
                                case LocalJsConfig.JS_EVENT_OPEN_ADDRESS_BOOK: {
                                    // The page's activity gets the picked contact in onActivityResult
                                    // and answers the page itself.
                                    if (mCtx instanceof Activity) {
                                        // Reached only when the context is an Activity; otherwise
                                        // the event does nothing and the page gets no reply.
                                        Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                                        ((Activity) mCtx).startActivityForResult(pick, REQUEST_ADDRESS_BOOK);
                                    }
                                }
                                break;
                            }
                        }
                    });
                }
            }
        };
        // Registers the handler under interfaceName, so the page's calls on that name reach
        // handleLocalEvent.
        mWeb.addJsInterface(interfaceName, mLocalHandle);
    }
    private EkwLocalEventHandle mLocalHandle;
    /**
     * Single entry point for page events: e is the event name and d is its JSON payload.
     */
    public interface EkwLocalEventHandle {
        void handleLocalEvent(String e, String d);//本地原生事件处理监听，注意处理移除
    }

    /**
     * Nulls the context, handler and web view so that replies arriving later are dropped, then
     * frees the player pool; the listener is kept.
     */
    public void release() {
        mCtx = null;
        mUIHandler = null;
        mWeb = null;
        mPool.release();
    }
    /**
     * Resumes the pool's playback when the page comes back to the foreground.
     */
    public void onForeground() {
        mPool.resume();
    }
    /**
     * Pauses the pool when the page goes to the background.
     */
    public void onBackground() {
        mPool.pause();
    }
    /**
     * Sets the data every bridge uses.
     */
    public static void setCommData(CommonData commData) {
        sCommData = commData;
    }

    /**
     * Runs r on the UI handler; dropped once the bridge is released.
     */
    private void post(Runnable r) {
        // Copied to a local so that a release on another thread between the check and the post
        // cannot clear it.
        Handler handler = mUIHandler;
        if (null != handler) {
            handler.post(r);
        }
    }
    /**
     * Optional; when set, it can claim events first and hears every proxy result.
     */
    public void setListener(EkwJsBridgeListener l) {
        mListener = l;
    }
    /**
     * Sends directly on the calling thread, without going through the UI handler as the event
     * replies do.
     */
    public void toJs(String cb, String data) {
        mWeb.send(cb, data);
    }
}
