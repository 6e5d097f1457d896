/*
 * Holds one banner's text, its button title and a URL.
 */
package com.welrivio.droid.infra.remoteConfig

data class Banner(
    val text: String,
    val buttonTitle: String,
    val url: String
)
