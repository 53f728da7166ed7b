/*
 * Request bodies a page sends to store or read one key/value entry in a native cache: the outer
 * class writes an entry and GetDataReq reads one.
 */
package com.lanvifen.ekwplugins.data;

/**
 * H5页面缓存数据存储在这里，在页面结束后清除，除非使用者主动设置该数据在应用关闭后再清除。
 */
public class EkwH5CacheReqData {
    /**
     * 缓存的分类，对应一张缓存表（answer、firm、temp）；为空时按persistent选择firm或temp。
     */
    public String type;

    /**
     * key值
     */
    public String key;

    /**
     * value值
     */
    public String value;

    /**
     * 当value值存在时，在key值是否存在时，决定是否覆盖原有值。
     */
    public boolean cover = true;

    /**
     * 标记是否是长期存储的数据，长期存储的数据缓存策略不同。
     */
    public boolean persistent = false;

    /**
     * Names the entry to read and the page callback that receives its value.
     */
    public static class GetDataReq {
        /**
         * 缓存的分类，同上
         */
        public String type;
        /**
         * 标记哪个key值
         */
        public String key;
        /**
         * 当前页面的回调。
         */
        public String callBack;
    }
}
