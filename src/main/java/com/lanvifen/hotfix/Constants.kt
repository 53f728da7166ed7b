package com.lanvifen.hotfix

const val HOT_URL = "https://api.patchserver.example/comm/index/getpatch"


// 热更新类型 普通升级
const val NORMAL = "normal"

// 热更新类型 回滚
const val ROLLBACK = "rollback"

// 热更新类型 差异
const val UPDATE = "update"

// 差异包下载文件名
const val destFileName = "sophix-patch.jar"
