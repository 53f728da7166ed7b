/*
 * Holds choice and noChoice string lists plus a side. Construction starts both lists empty and
 * side null.
 */
package com.lanvifen.intelligence.teachers.entity

import java.util.ArrayList

class AnswerUploadEntity {
    var choice: MutableList<String>? = null
    var noChoice: MutableList<String>? = null
    var side: String? = null

    constructor() {
        choice = ArrayList()
        noChoice = ArrayList()
        side = null
    }
}
