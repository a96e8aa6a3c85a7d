/*
 * Lists the selectable voice languages, each with an index, language code and display name.
 */
package com.welnotix.hearingtest

enum class VoiceType(val index: Int, val langCode: String, val langName: String) {
    CHINESE(0, "zh_CN", "普通话"),
    ENGLISH(1, "en", "English"),
    CANTONESE(2, "zh_TC", "粵語");
}
