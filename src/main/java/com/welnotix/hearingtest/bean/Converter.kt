/*
 * Lets Room store float arrays and integer lists as JSON text columns, using Gson to convert each
 * way.
 */
package com.welnotix.hearingtest.bean

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converter {

    @TypeConverter
    fun floatArrayToString(array: FloatArray): String {
        return Gson().toJson(array)
    }

    @TypeConverter
    fun intListToString(list: List<Int>): String {
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToFloatArray(json: String): FloatArray {
        val type = object : TypeToken<FloatArray>() {}.type
        return Gson().fromJson(json, type)
    }

    @TypeConverter
    fun stringToIntList(string: String): List<Int> {
        // The anonymous TypeToken subclass keeps the List<Int> element type at runtime, which type
        // erasure would otherwise lose.
        val type = object : TypeToken<List<Int>>() {}.type
        return Gson().fromJson(string, type)
    }
}
