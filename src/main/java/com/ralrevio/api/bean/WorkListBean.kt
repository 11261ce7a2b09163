/*
 * Models one page of a paged list result, holding the page counters and that page's entries; every
 * field is nullable, so callers must handle missing values.
 */
package com.ralrevio.api.bean

data class WorkListBean(
    val pagination: Pagination?,
    val data: List<Data>?
){
    data class Pagination(
        val current_page: Int?,
        val per_page: Int?,
        val total: Int?,
        val total_pages: Int?,
    )

    /**
     * One entry in the page; total_score and score are Float, while counts, ids and cost_time are
     * Int.
     */
    data class Data(
        val id: Int?,
        val works_id: Int?,
        val chapter_id: Int?,
        val total_score: Float?,
        val name: String?,
        val type: Int?,
        val score: Float?,
        val cost_time: Int?,
        val praise_count: Int?,
        val submit_time: String?,
        val is_submit: Int?,
    )
}
