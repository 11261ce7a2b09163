/*
 * Holds a service's details as plain data: name, picture, stage, price options and books, with
 * every field, list and list element nullable. The nested types describe one price row and one
 * book.
 */
package com.ralrevio.api.bean

data class ServiceDetailBean(
    val id: Int?,
    val name: String?,
    val pic: String?,
    val suit_stage_id: Int?,
    val suit_stage: String?,
    val prices: List<Price?>?,
    val price_type: Int?,
    val books: List<Book?>?,
    val get_type: Int?,
    val expired: Int?,
    val bought_nums: Int?
) {
    /**
     * One element of the prices list, tied back to its service through service_id.
     */
    data class Price(
        val id: Int?,
        val service_id: Int?,
        val package_type: Int?,
        val month_count: Int?,
        val price: Int?,
        val status: Int?,
        val create_time: String?
    )

    /**
     * One element of the books list; null-safe access is needed, since entries may be null.
     */
    data class Book(
        val id: Int?,
        val book_name: String?,
        val book_pic: String?,
        val grade_name: String?,
        val province_name: String?,
        val city_name: String?,
        val abstract: String?,
        val publication_year: Int?
    )
}
