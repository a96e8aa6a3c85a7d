/*
 * Lets Room store a FloatArray column as JSON text: arrayToString serialises it with Gson and
 * stringToArray parses it back, building a fresh Gson on each call.
 */
package com.welnotix.hearingtest.bean

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class FloatArrayConverter {

    @TypeConverter
    fun arrayToString(array: FloatArray): String {
        return Gson().toJson(array)
    }

    @TypeConverter
    fun stringToArray(json: String): FloatArray {
        val listType: Type = object : TypeToken<FloatArray>() {}.type
        return Gson().fromJson<FloatArray>(json, listType)
    }
}
