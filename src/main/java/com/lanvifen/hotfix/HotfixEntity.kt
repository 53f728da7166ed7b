package com.lanvifen.hotfix

class HotfixEntity {
    var status: Int = 0  //状态码
    var data: Data? = null// 返回类型三种，普通,回滚, 更新差异包

    class Data {
        var type: String = "" //普通、回滚、差异
        var pathUrl: String = "" //差异包url
        var pathVersion: String = ""//差异包版本号
        var md5: String = ""//差异包MD5
    }
}
