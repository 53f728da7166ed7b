/*
 * Collects string constants for the H5–native bridge: event names exchanged with the web page,
 * plus String.format patterns that build javascript: URLs calling bridgeClass.toJsEvent. The
 * no-argument pattern takes one %s. The string pattern wraps its second argument in single quotes,
 * while the JSON pattern inserts it bare, so that argument must already be valid JavaScript text.
 * JS_EVENT_SOURCE takes the name of a window object, whose showSource receives the body's
 * innerHTML.
 */
package com.lanvifen.ekwplugins.config;

/**
 * Every member is a static constant, and the class holds no state.
 */
public class LocalJsConfig {
    /*------------------  event callback之-----js调用前端方法  ------------------*/
    /**
     * h5 --- native
     * 前端页面加载完成的消息通知
     */
    public final static String JS_EVENT_GO_BACK = "goback";

    /*------------------  content event callback之-----js调用方法  ------------------*/
    /**
     * H5 ---- native
     * 通知返回上一页,并刷新数据
     */
    public final static String JS_EVENT_NOTIFY_REFRESH = "gobackCB";
    /**
     * h5 ----native
     * 播放语音
     */
    public final static String JS_EVENT_PLAY_AUDIO = "playAudio";
    /**
     * h5 ---- native
     * 批量下载本地地址
     */
    public final static String JS_EVENT_FETCH_LOCAL_AUDIO = "fetchLocalAudioSrc";
    /**
     * h5获取原生播放状态
     */
    public final static String JS_EVENT_PLAY_STATUS = "playStatus";
    /**
     * h5查询手机归属地
     */
    public final static String JS_EVENT_SEARCH_PHONE_LOCATION = "queryLocation";
    /**
     * h5添加手机通讯录联系人可跳转页面
     */
    public final static String JS_EVENT_OPEN_ADDRESS_BOOK = "addressBook";
    /**
     * 调用原生视频，将网络地址抛给原生播放器；或者调用本地视频文件
     */
    public final static String JS_EVENT_OPENVIEW = "openView";
    /**
     * H5获取native指定接口缓存
     */
    public final static String JS_EVENT_GET_CACHE = "getLocalCache";
    /**
     * H5设置native指定接口缓存
     */
    public final static String JS_EVENT_SET_CACHE = "setLocalCache";
    /**
     * H5清除native指定接口缓存
     */
    public final static String JS_EVENT_CLEAR_CACHE = "clearLocalCache";
    /**
     * H5获取系统版本信息
     */
    public final static String JS_EVENT_GETSYSINFO = "getSysInfo";
    /**
     * H5网络代理请求
     */
    public final static String JS_EVENT_PROXY = "proxy";
    /**
     * h5网络代理代理请求 --- 另外一种实现
     */
    public final static String JS_EVENT_NET_PROXY = "netProxy";
    /**
     * h5安卓导航栏滑动
     */
    public final static String JS_EVENT_SET_NAVI_BAR = "setNaviBar";
    /**
     * 进入系统模式课程快速进入及H5点击练习快速进入
     */
    public final static String JS_EVENT_ENTER_LESSON = "startCourse";
    /**
     * 语音回答开始录音
     */
    public final static String JS_EVENT_START_RECORD = "startRecord";
    /**
     * 语音回答结束录音
     */
    public final static String JS_EVENT_END_RECORD = "endRecord";
    /**
     * 历史统计code
     */
    public final static String JS_EVENT_STATISTICAL_EVENT = "statisticalEvent";
    /**
     * These event names are plain, case-sensitive strings in mixed styles: mostly camelCase, but
     * add_exp_bean and visitor_pop use underscores. A new entry must be spelled exactly as the
     * other side of the bridge uses it rather than follow a pattern.
     */
    public final static String JS_EVENT_AREA_PICKER = "areaPickerView";
    public final static String JS_EVENT_TIME_PICKER = "dtPicker";
    public final static String JS_EVENT_ADD_EXP_BEAN = "add_exp_bean";
    public final static String JS_EVENT_POST_MSG = "postMsg";
    /**
     * The constant's name and its value differ, so trace this event by its value "changeLocal"
     * rather than by the constant name.
     */
    public final static String JS_EVENT_CHANGE_EXER = "changeLocal";
    public final static String JS_EVENT_REMOVE_HISTORY = "removeHistory";
    public final static String JS_EVENT_SHARE_PAGE = "sharePage";
    public final static String JS_EVENT_SET_VIP_POP = "vipPop";
    public final static String JS_EVENT_SET_VISITOR_POP = "visitor_pop";
    public final static String JS_EVENT_REGISTER_HELP = "registerHelp";


    /*--------------------   callback取值Formate  ---------------------*/
    /**
     * 参数: 无参数
     */
    public final static String JS_EVENT_FORMAT_ONE = "javascript:bridgeClass.toJsEvent('%s');";
    /**
     * 参数: 字符串作参数
     */
    public final static String JS_EVENT_STR_FORMAT = "javascript:bridgeClass.toJsEvent('%s','%s');";
    /**
     * 参数: json对象作参数
     */
    public final static String JS_EVENT_JSON_FORMAT = "javascript:bridgeClass.toJsEvent('%s',%s);";

    /**
     * 源码自定义
     */
    public final static String JS_EVENT_SOURCE = "javascript:window.%s.showSource(document.getElementsByTagName('body')[0].innerHTML);";

    /* ----------------- 登录失效 -------------------*/
    public final static String JS_EVENT_LOGIN_EXPIRE = "ek_login_failed";

    /*-------------------- H5加载失败 ---------------*/
    public final static String JS_HTML_LOAD_FAILED = "html_failure";
}
