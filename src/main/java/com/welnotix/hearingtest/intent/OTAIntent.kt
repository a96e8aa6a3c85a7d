/*
 * Sealed request type whose single case asks for a version check.
 */
package com.welnotix.hearingtest.intent

sealed class OTAIntent {


    object CheckVersion: OTAIntent()
}
