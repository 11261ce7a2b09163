/*
 * Holds one grade with non-null id and suit_stage_id and an optional name.
 */
package com.ralrevio.api.bean

data class GradeListBean(
    val id: Int,
    val name: String?,
    val suit_stage_id: Int
)
