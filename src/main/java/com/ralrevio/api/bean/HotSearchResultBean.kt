/*
 * Immutable hot-search result pairing an id with book_name; either may be null.
 */
package com.ralrevio.api.bean

data class HotSearchResultBean(val id: Int?, val book_name: String?)
