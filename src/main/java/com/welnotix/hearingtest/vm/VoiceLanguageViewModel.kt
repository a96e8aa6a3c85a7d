/*
 * View model for voice language, with no state or behavior of its own.
 */
package com.welnotix.hearingtest.vm

import com.welnotix.hearingtest.base.BaseViewModel

class VoiceLanguageViewModel : BaseViewModel() {
}
