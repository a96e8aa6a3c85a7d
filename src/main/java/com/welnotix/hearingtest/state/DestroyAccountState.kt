/*
 * Three possible outcomes of an account deletion: server error, no network, or the account was
 * destroyed.
 */
package com.welnotix.hearingtest.state

sealed class DestroyAccountState {
    object ServerError : DestroyAccountState()
    object NoNetwork : DestroyAccountState()
    object AccountDestroyed : DestroyAccountState()
}
