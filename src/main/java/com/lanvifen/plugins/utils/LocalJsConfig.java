/*
 * Holds the event names for messages passed between the WebView page and native code, together
 * with javascript: URL templates that native code fills in with String.format to call back into
 * the page.
 */
package com.lanvifen.plugins.utils;

/**
 * webview与H5交互事件常量
 */
public class LocalJsConfig {
    // H5给native端发送消息
    //进入系统模式课程快速进入及H5点击练习快速进入
    public static final String JS_EVENT_ENTER_LESSON = "startCourse";
    public static final String JS_EVENT_GO_BACK = "goback";
    //语音回答开始录音
    public static final String JS_EVENT_START_RECORD = "startRecord";
    //语音回答结束录音
    public static final String JS_EVENT_END_RECORD = "endRecord";
    //历史统计code
    public static final String JS_EVENT_STATISTICAL_EVENT = "statisticalEvent";
    //H5页面加载失败
    public static final String JS_HTML_LOAD_FAILED = "html_failure";
    //登录过期
    public static final String JS_EVENT_LOGIN_EXPIRE = "ek_login_failed";
    /**
     * Names of the events the page sends to read and write a local cache through native code.
     */
    public static final String JS_EVENT_GET_CACHE = "getLocalCache";
    public static final String JS_EVENT_SET_CACHE = "setLocalCache";
    public static final String JS_EVENT_AREA_PICKER = "areaPickerView";
    public static final String JS_EVENT_TIME_PICKER = "dtPicker";
    /**
     * Filled with the event name and then one argument, both quoted; for example,
     * ("playStatus","1") gives javascript:bridgeClass.toJsEvent('playStatus','1');.
     */
    public static final String JS_EVENT_STR_FORMAT = "javascript:bridgeClass.toJsEvent('%s','%s');";
    /**
     * Used for events that carry no argument; only the event name is inserted, in quotes.
     */
    public static final String JS_EVENT_FORMAT_ONE = "javascript:bridgeClass.toJsEvent('%s');";
    public static final String JS_EVENT_PLAY_AUDIO = "playAudio";
    public static final String JS_EVENT_PLAY_STATUS = "playStatus";
    /**
     * The second placeholder is not quoted, so it must already be a JavaScript literal such as a
     * JSON object.
     */
    public static final String JS_EVENT_JSON_FORMAT = "javascript:bridgeClass.toJsEvent('%s',%s);";
    public static final String JS_EVENT_ADD_EXP_BEAN = "add_exp_bean";
    public static final String JS_EVENT_PROXY = "proxy";
    public static final String JS_EVENT_POST_MSG = "postMsg";
    /**
     * %s is the name of an interface object on window; its showSource method receives the page
     * body's innerHTML.
     */
    public static final String JS_EVENT_SOURCE = "javascript:window.%s.showSource(document.getElementsByTagName('body')[0].innerHTML);";
    public static final String JS_EVENT_OPEN_ADDRESS_BOOK = "addressBook";
    public static final String JS_EVENT_CHANGE_EXER = "changeLocal";
    public static final String JS_EVENT_REMOVE_HISTORY = "removeHistory";
    public static final String JS_EVENT_OPENVIEW = "openView";
    public static final String JS_EVENT_SHARE_PAGE = "sharePage";
    public static final String JS_EVENT_SET_VIP_POP = "vipPop";
    public static final String JS_EVENT_SET_VISITOR_POP = "visitor_pop";
    public static final String JS_EVENT_FETCH_LOCAL_AUDIO = "fetchLocalAudioSrc";
    public static final String JS_EVENT_REGISTER_HELP = "registerHelp";
    public static final String JS_EVENT_GETSYSINFO = "getSysInfo";
    public static final String JS_EVENT_SET_NAVI_BAR = "setNaviBar";

}
