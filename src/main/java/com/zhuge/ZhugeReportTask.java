/*
 * Upload task for report requests that ignores the response body, records how long successful
 * uploads took and reports failures to the request's listener.
 */
package com.zhuge;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhugeReportTask extends BaseUploadTask {


    public ZhugeReportTask(BaseRequest request) {
        super(request);
    }

    @Override
    public void parseResponse(JSONObject jstr) throws JSONException {
        // 不用处理
    }

    @Override
    public void handleResult() {
        if (isSuccess()) {
            long endTime = System.currentTimeMillis();
            // Records the time elapsed since the shared UploadStats.startTime; for example, a
            // start of 1000 ms and an end of 1450 ms records 450.
            UploadStats.durations.put(endTime - UploadStats.startTime);
        } else {
            // The casts assume a ReportRequest, and a failure is reported only when a listener is
            // set.
            if (((ReportRequest) getRequest()).getListener() != null) {
                ((ReportRequest) getRequest()).getListener().zgOnFailed(getErrorInfo());
            }
        }
    }

}
