/*
 * Lists the kinds of web page that WebActivity can be asked to show.
 */
package com.welnotix.hearingtest

enum class WebType {
    PRIVACY,
    AGREEMENT,
    DISCLAIMER,
    DESTROY_ACCOUNT,
    PRODUCT_TUTORIALS
}
