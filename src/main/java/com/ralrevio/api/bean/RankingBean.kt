/*
 * Immutable ranking entry of ten fields; only submit_time, header and name may be null.
 */
package com.ralrevio.api.bean

data class RankingBean(
    val id: Int,
    val submit_time: String?,
    val score: Int,
    val praise_count: Int,
    val student_id: Int,
    val header: String?,
    val name: String?,
    val total_score: Int,
    val praised: Int,
    val rank: Int
)
