/*
 * Nested data classes model the answer: a WorkBean holds a list of Data, and each Data a list of
 * Chapter. Chapter alone implements Parcelable by hand, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.ralrevio.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Answer of work/index. access_time is sent back on the next request.
 */
data class WorkBean(
    val uncomplete_count: Int,
    val student_name: String?,
    val access_time: Long,
    val data: List<Data>?
) {
    /**
     * expired is "0" while time is left; is_received 0 lists the work as a task.
     */
    data class Data(
        val id: Int,
        val book_id: Int,
        val book_name: String?,
        val book_pic: String?,
        val work_name: String?,
        val release_time: String?,
        val expired: String?,
        val expired_time: String?,
        val msg: String?,
        val is_received: Int?,
        val chapter: List<Chapter>?
    ) {
        /**
         * Passed between screens in intents, so it is Parcelable. submit_time is set locally after
         * a submit.
         */
        data class Chapter(
            val id: Int?,
            val chapter_id: Int,
            val name: String?,
            val type: Int,
            val score: String?,
            val total_score: String?,
            var submit_time: String?,
            val is_submit: Int?
        ) : Parcelable {

            /**
             * Nullable Ints go through readValue and writeValue, which keep null; chapter_id and
             * type use plain readInt and writeInt.
             */
            constructor(parcel: Parcel) : this(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Adding or reordering a field means changing this list and the constructor above
                // together.
                parcel.writeValue(id)
                parcel.writeInt(chapter_id)
                parcel.writeString(name)
                parcel.writeInt(type)
                parcel.writeString(score)
                parcel.writeString(total_score)
                // submit_time is a var, so a value set after a submit travels with the chapter.
                parcel.writeString(submit_time)
                parcel.writeValue(is_submit)
            }

            /**
             * 0: no file descriptors in the contents.
             */
            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Chapter> {
                    override fun createFromParcel(parcel: Parcel): Chapter = Chapter(parcel)
                    override fun newArray(size: Int): Array<Chapter?> = arrayOfNulls(size)
                }
            }
        }
    }
}
