/*
 * Exam description whose string fields are vals initialised to empty. Its other three fields have
 * private setters, so outside code can only read all of them.
 */
package com.lanvifen.intelligence.teachers.entity

import com.lanvifen.ekwplugins.data.EkwH5OpenViewData

class ExamInfoData {
    val total: String = ""
    val url: String = ""
    val finish: String = ""
    val testId: String = ""
    val className = ""
    val classId = ""
    var openData: EkwH5OpenViewData? = null
        private set
    var stuNos: List<String>? = null
        private set
    var dotData: Map<String, DotBean>? = null
        private set

    /**
     * DotBean is an inner class, so each instance is tied to an enclosing ExamInfoData.
     */
    inner class DotBean {
        var countLeft: Int = 0
            private set
        var countTop: Int = 0
            private set
        var countRight: Int = 0
            private set
    }
}
