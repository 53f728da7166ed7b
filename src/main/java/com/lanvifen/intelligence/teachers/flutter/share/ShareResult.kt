/*
 * Wraps a share outcome as a map with a lowercase state name and an optional message.
 */
package com.lanvifen.intelligence.teachers.flutter.share

internal class ShareResult(private val state: ShareState, private val msg: String?) {

    fun toMap(): Map<String, Any?> {
        return mapOf(
            "state" to state.name.lowercase(),
            "msg" to msg
        )
    }
}
