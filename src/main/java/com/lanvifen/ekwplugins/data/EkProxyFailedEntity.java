/*
 * Holds a failed proxy result as a fixed status plus a nested error record; the caller fills the
 * record through its setters and then passes it to the constructor.
 */
package com.lanvifen.ekwplugins.data;

/**
 * 代理请求失败时回给H5的数据，与服务端出错时的格式一致：status为1，data里是错误信息。
 */
public class EkProxyFailedEntity {
    /**
     * Starts at 1 and has no setter, so every instance reports the same status.
     */
    private int status = 1;
    private DataEntity data;

    /**
     * Keeps the given record as is; a null record makes getData return null.
     */
    public EkProxyFailedEntity(DataEntity data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * 错误码
         */
        private int errCode;
        /**
         * 给用户看的错误信息
         */
        private String errMsg;
        /**
         * HTTP状态码
         */
        private int detailCode;

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public int getDetailCode() {
            return detailCode;
        }

        public void setDetailCode(int detailCode) {
            this.detailCode = detailCode;
        }
    }
}
