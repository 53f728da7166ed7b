/*
 * Outcomes a share can report; ShareResult sends each name lowercased.
 */
package com.lanvifen.intelligence.teachers.flutter.share

internal enum class ShareState {
    COMPLETE,
    ERROR,
    CANCEL,
    UNKNOWN
}
