/*
 * Immutable hot-search entry: a non-null Int id plus three nullable strings.
 */
package com.ralrevio.api.bean

data class HotSearchBean(val name: String?, val color: String?, val icon_url: String?, val id: Int)
