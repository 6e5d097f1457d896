/*
 * Plain holder that pairs a numeric id with a username and password string.
 */
package com.welrivio.core.data.local.useraccount

data class UserAccount(
    val id: Long,
    val username: String,
    val password: String,
)
