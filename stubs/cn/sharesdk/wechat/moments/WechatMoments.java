/* Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk), not the real SDK: see Platform. */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
