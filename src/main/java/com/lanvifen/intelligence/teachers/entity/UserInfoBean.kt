package com.lanvifen.intelligence.teachers.entity

import java.io.Serializable

/**
 * Serializable, as the screens pass it on as an Intent extra ("infoBean").
 */
data class UserInfoBean(var logo: String = "",
                        var email: String = "",
                        var credit: String = "",
                        var niceName: String = "",
                        var gender: String = "",
                        var ageStage: String = "",
                        var tel: String = "",
                        var userAccount: String = "",
                        var joinTime: String = "",
                        var areaInfo: String = "",
                        var stageInfo: String = "",
                        var schoolName: String = "",
                        var schoolNature: String = "",
                        var schoolType: String = "",
                        var title: String = "",
                        var post: ArrayList<String> = arrayListOf(),
                        var sys_class_list: ArrayList<String> = arrayListOf(),
                        var vir_class_list: ArrayList<String> = arrayListOf()) : Serializable {

}
