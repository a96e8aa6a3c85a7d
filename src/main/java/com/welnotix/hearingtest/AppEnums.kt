package com.welnotix.hearingtest

/**
 * The app's languages. Popups and the saved int pref "language" use the ordinal; `type` is the
 * language code sent to the server (area codes, firmware notes).
 */
enum class AppLanguage(val type: String) {
    SIMPLIFIED_CHINESE("cn"),
    TRADITIONAL_CHINESE("tr"),
    ENGLISH("en")
}

/** Device working modes, in the order of the mode byte the device reports (0..8). */
enum class ModeState {
    HEARING_ASSISTANCE,
    START_RECONNECT_BLUETOOTH,
    RECONNECTING_BLUETOOTH,
    LAST_CONNECTION_TIMED_OUT,
    PAIR_MODE,
    UNKNOWN,
    RECONNECTING_TIMEOUT,
    BLUETOOTH_EARPHONE,
    PAIR_FAILED
}

enum class EarStatus { BOTH, LEFT, RIGHT }

enum class ListeningMode { ENVIRONMENT, FOCUS }

/** Where a tutorial mask's hint text sits relative to its highlighted view. */
enum class Direction { UP, DOWN }

enum class MaskShape { ROUNDED_RECTANGLE, CIRCLE }

/** The screen that opened the hearing test report (extra "source"). */
enum class RouterSource { HOME, PROFILES, TESTED_AND_SENT, TESTED_AND_UNSENT }

/** Firmware-update debug modes; `index` is the popup position stored under key_ota_debug_mode. */
enum class OtaDebugType(val index: Int, val type: String) {
    NORMAL(0, "Normal"),
    OTA_AUTO(1, "OTA auto")
}
