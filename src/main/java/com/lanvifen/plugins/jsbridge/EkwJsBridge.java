package com.lanvifen.plugins.jsbridge;

import android.content.Context;
import android.os.Handler;

import com.lanvifen.intelligence.teachers.config.AppConfig;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.plugins.data.EkwSysInfoData;
import com.lanvifen.plugins.http.EkwDownloadData;
import com.lanvifen.plugins.http.EkwProxyRequest;
import com.lanvifen.plugins.http.EkwProxyUtils;
import com.lanvifen.plugins.http.EkwX5DownloadUtils;
import com.lanvifen.plugins.jsbridge.mediaplayer4js.EkwMediaPlayerPool;
import com.lanvifen.plugins.jsbridge.mediaplayer4js.EkwPlayStatusData;
import com.lanvifen.plugins.jsbridge.mediaplayer4js.EkwPlaybackData;
import com.lanvifen.plugins.utils.JsonBuilder;

public class EkwJsBridge {
    private EkwWebViewBase mWeb;
    private Context mCtx;
    private Handler mUIHandler;
    private EkwMediaPlayerPool mPool;
    public static class CommonData {
        public String uid = "-1";
        public String token = "";
        public int screenWidth = 0;
        public int screenHeight = 0;
    }
    private CommonData mCommData = new CommonData();
    private EkwJsBridgeListener mListener;
    public EkwJsBridge(Context ctx, Handler uiHandler, EkwWebViewBase web, String interfaceName) {
        mCtx = ctx;
        mWeb = web;
        mUIHandler = uiHandler;
        mPool = new EkwMediaPlayerPool(mWeb, mUIHandler);
        mAudioPath = AppConfig.audioPath;
        mLocalHandle = new EkwLocalEventHandle() {
            @Override
            public void handleLocalEvent(final String e, final String d) {
                LogUtils.log("ttt", "handleLocalEvent " + e + ", json=" + d);
                //监听方已处理的自定义事件，不再走默认处理
                if (null != mListener && mListener.customizedLocalEvent(e, d)) {
                    return;
                }
                if (null != mUIHandler) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (e) {
                                case "playAudio": {
                                    EkwPlaybackData.EkwPlayData epd = JsonBuilder.toObject(d, EkwPlaybackData.EkwPlayData.class);
                                    if (null != epd) {
                                        if (epd.run.equals("play")) {
                                            mPool.play(epd.src, (int)epd.seekTime, epd.newPlayer, epd.callBack, epd.pauseOthers, epd.needDetails, false);
                                        } else {
                                            mPool.pause(epd.src, epd.callBack);
                                        }
                                    }
                                }
                                break;
                                case "playStatus": {
                                    EkwPlayStatusData.EkwPlayStatusReq epsr = JsonBuilder.toObject(d, EkwPlayStatusData.EkwPlayStatusReq.class);
                                    EkwPlayStatusData epsd = new EkwPlayStatusData(epsr.src, mPool.isPlaying(epsr.src), mPool.getDuration(epsr.src));
                                    if (null != mWeb) {
                                        mWeb.send(epsr.callBack, JsonBuilder.toJsonString(epsd));
                                    }
                                }
                                break;
                                case "getSysInfo": {
                                    EkwSysInfoData.Request eddReq = JsonBuilder.toObject(d, EkwSysInfoData.Request.class);
                                    EkwSysInfoData eds = EkwSysInfoData.generateSysInfoData(eddReq.request, mCtx, mCommData);
                                    eds.agent = mWeb.getUserAgent();
                                    if (null != mWeb) {
                                        mWeb.send(eddReq.callBack, JsonBuilder.toJsonString(eds));
                                    }
                                }
                                break;
                                case "fetchLocalAudioSrc": {
                                    final EkwDownloadData.Request downloadReq = JsonBuilder.toObject(d, EkwDownloadData.Request.class);
                                    EkwX5DownloadUtils netDownload = new EkwX5DownloadUtils(mCtx, new EkwX5DownloadUtils.EkwX5DownloadCallback() {
                                        @Override
                                        public void onProgress(final EkwDownloadData ret) {
                                            mUIHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (null != mWeb) {
                                                        mWeb.send(downloadReq.callBack, JsonBuilder.toJsonString(ret));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    netDownload.downloadBatch(downloadReq.oriAudioSrcArr, mAudioPath);
                                }
                                break;
                                case "proxy": {
                                    if (null != mListener) {
                                        //调用方目前需要知道代理的请求，所以需要设置下
                                        mListener.onProxyRequest(d);
                                    }
                                    final EkwProxyRequest proxyReq = JsonBuilder.toObject(d, EkwProxyRequest.class);
                                    EkwProxyUtils eArr = new EkwProxyUtils(mCtx, new EkwProxyUtils.ProxyCallBack() {
                                        @Override
                                        public void onSuccess(final String data) {
                                            if (null != mUIHandler) {
                                                mUIHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (null != mWeb) {
                                                            mWeb.send(proxyReq.success, data);
                                                        }
                                                    }
                                                });
                                            }
                                            //需要调用方都知道代理的返回，所以需要设置下
                                            if (null != mListener) {
                                                mListener.onProxySuccess(proxyReq.url, d, data);
                                            }
                                        }

                                        @Override
                                        public void onFailed(final String data) {
                                            if (null != mUIHandler) {
                                                mUIHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (null != mWeb) {
                                                            mWeb.send(proxyReq.fail, data);
                                                        }
                                                    }
                                                });
                                            }
                                            //需要调用方都知道代理的返回，所以需要设置下
                                            if (null != mListener) {
                                                mListener.onProxyFailed(proxyReq.url, d, data);
                                            }
                                        }
                                    });
                                    eArr.handleRequest(proxyReq);
                                }
                                break;
                            }
                        }
                    });
                }
            }
        };
        mWeb.addJsInterface(interfaceName, mLocalHandle);
    }
    private String mAudioPath;
    private EkwLocalEventHandle mLocalHandle;
    public interface EkwLocalEventHandle {
        void handleLocalEvent(String e, String d);//本地原生事件处理监听，注意处理移除
    }

    public void release() {
        mCtx = null;
        mUIHandler = null;
        mWeb = null;
        mPool.release();
    }
    public void onForeground() {
        mPool.resume();
    }
    public void onBackground() {
        mPool.pause();
    }
    public void setCommData(CommonData commData) {
        mCommData = commData;
    }
    public void setListener(EkwJsBridgeListener l) {
        mListener = l;
    }
    public void toJs(String cb, String data) {
        mWeb.send(cb, data);
    }
}
