/*
 * Holds a book's detail data along with nested chapter and service lists. Chapters and their
 * children implement the adapter library's multi-item interfaces so they can be shown as a
 * two-level expandable list.
 */
package com.ralrevio.api.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class BookDetailBean(
        val id: Int?,
        val book_name: String?,
        val book_pic: String?,
        val grade_name: String?,
        val province_name: String?,
        val city_name: String?,
        val abstract: String?,
        val publication_year: Int?,
        val chapter: List<Chapter>?,
        val service: List<Service>?
) {
    data class Service(
            val id: Int?,
            val name: String?
    )

    data class Chapter(
            val id: Int?,
            val name: String?,
            val parent_id: Any?,
            val resource_type: Int?,
            val childs: MutableList<Child>?
    ) : AbstractExpandableItem<Chapter.Child>(), MultiItemEntity {

        /**
         * Type 0 marks a chapter row, while Child returns 1, so an adapter can choose a separate
         * layout for each level.
         */
        override fun getItemType(): Int = 0

        /**
         * Level 0 puts chapters at the top of the expandable hierarchy.
         */
        override fun getLevel(): Int = 0

        data class Child(
                val id: Int?,
                val name: String?,
                val parent_id: Int?,
                val total_score: String?,
                val resource_type: Int?
        ) : MultiItemEntity {

            override fun getItemType(): Int = 1
        }
    }
}
