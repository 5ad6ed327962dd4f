/*
 * Room converters that store a PointsItem list as a Gson JSON string and read it back; null passes
 * through as null.
 */
package ru.torsania.mobile.model.exam2

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ExamTypeConverter {

    private val gson = Gson()

    @TypeConverter
    fun fromPointItems(items: ArrayList<PointsItem>?): String? {
        return items?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun toPointItems(itemsJson: String?): ArrayList<PointsItem>? {
        // TypeToken keeps the element type, so Gson builds PointsItem objects.
        val type = object : TypeToken<List<PointsItem>>() {}.type
        return itemsJson?.let { gson.fromJson(it, type) }
    }
}
