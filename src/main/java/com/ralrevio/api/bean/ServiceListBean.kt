/*
 * Holds a paged list response, with paging counters plus service entries; every field, list and
 * list element may be null.
 */
package com.ralrevio.api.bean

data class ServiceListBean(
    val pagination: Pagination?,
    val data: List<Data?>?
) {
    data class Pagination(
        val current_page: Int?,
        val per_page: Int?,
        val total: Int?,
        val total_pages: Int?
    )

    /**
     * Each entry carries both suit_stage_id and suit_stage, and either may be absent on its own.
     */
    data class Data(
        val id: Int?,
        val name: String?,
        val pic: String?,
        val suit_stage_id: Int?,
        val suit_stage: String?
    )
}
