package com.ralrevio.api.bean

/**
 * 轮播图
 */
data class BannerBean(
        val id: Int?,
        val name: String?,
        val pic: String?
)
