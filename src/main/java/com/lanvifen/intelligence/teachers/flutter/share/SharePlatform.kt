/*
 * Maps a platform keyword, ignoring case, to the share library's platform name constant; unlisted
 * keywords give null.
 */
package com.lanvifen.intelligence.teachers.flutter.share

import cn.sharesdk.dingding.friends.Dingding
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

internal object SharePlatform {

    fun resolvePlatformName(name: String): String? {
        // Lowercasing first lets "WeChat" and "WECHAT" both hit the "wechat" branch.
        return when (name.lowercase()) {
            "wechat" -> Wechat.NAME
            "qq" -> QQ.NAME
            "qzone" -> QZone.NAME
            "dingding" -> Dingding.NAME
            "wechatmoments" -> WechatMoments.NAME
            else -> null
        }
    }
}
