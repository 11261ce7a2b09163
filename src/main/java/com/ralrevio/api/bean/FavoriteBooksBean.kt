/*
 * Same page-plus-entries shape as BookListBean, but kept as separate nested types.
 */
package com.ralrevio.api.bean

data class FavoriteBooksBean(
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
     * Unlike BookListBean.Data, this entry has no favorite field and holds publication_year as a
     * nullable String.
     */
    data class Data(
        val id: Int?,
        val book_name: String?,
        val book_pic: String?,
        val grade_name: String?,
        val province_name: String?,
        val city_name: String?,
        val abstract: String?,
        val publication_year: String?
    )
}
