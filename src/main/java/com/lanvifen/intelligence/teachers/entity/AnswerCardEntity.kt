/*
 * Mutable data holder for an answer card's cover, images, side, uid and choice.
 */
package com.lanvifen.intelligence.teachers.entity

class AnswerCardEntity {
    var cover: Int = 0
    var images: List<String>? = null
    var side: String = ""
    var uid: String = ""
    var choice: String = ""
}
