/*
 * Sealed splash result with one case, reporting that initialization finished.
 */
package com.welnotix.hearingtest.state

sealed class SplashState {
    data object InitFinished : SplashState()
}
