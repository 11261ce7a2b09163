/*
 * Immutable login result; token, user_id and init_pwd may each be null.
 */
package com.ralrevio.api.bean

data class LoginBean(val token: String?, val user_id: Int?, val init_pwd: Int?)
