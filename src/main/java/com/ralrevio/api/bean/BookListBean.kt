/*
 * Pairs a list of book entries with paging counters, either of which may be null.
 */
package com.ralrevio.api.bean

data class BookListBean(
    val pagination: Pagination?,
    val data: List<Data>?
) {
    data class Pagination(
        val current_page: Int?,
        val per_page: Int?,
        val total: Int?,
        val total_pages: Int?
    )

    /**
     * One book entry; publication_year alone is non-nullable, so every other field needs a null
     * check.
     */
    data class Data(
        val id: Int?,
        val book_name: String?,
        val book_pic: String?,
        val grade_name: String?,
        val province_name: String?,
        val city_name: String?,
        val abstract: String?,
        val publication_year: Int,
        val favorite: Int?
    )
}
