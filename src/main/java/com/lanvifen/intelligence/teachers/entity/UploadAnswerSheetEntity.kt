/*
 * Upload result holding an integer status and optional Data with the student name, side, counts
 * and error_msg.
 */
package com.lanvifen.intelligence.teachers.entity

class UploadAnswerSheetEntity {
    var status = 0
    var data: Data? = null

    class Data {
        var stuName: String = ""
        var side: String = ""
        var hasScanNum = 0
        var intend = 0
        var error_msg: String = ""
    }
}
