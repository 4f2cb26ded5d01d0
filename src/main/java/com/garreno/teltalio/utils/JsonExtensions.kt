package com.garreno.teltalio.utils

import org.json.JSONArray
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The objects of the array in order.
 */
fun arrayElements(array: JSONArray): Iterator<JSONObject> =
    (0 until array.length()).asSequence().map { array.getJSONObject(it) }.iterator()

/**
 * The string under key; the default when the key is missing or null.
 */
fun optStringOrDefault(json: JSONObject, key: String, default: String): String =
    if (json.isNull(key)) default else json.optString(key, default)

/**
 * The epoch seconds of a server date-time ("yyyy-MM-dd HH:mm:ss") under key, read in the given
 * time zone; 0 when the key is missing, null or unreadable.
 */
fun parseTimestamp(json: JSONObject, key: String, timeZone: TimeZone): Long {
    if (json.isNull(key)) return 0
    val format = SimpleDateFormat(DateTimeUtils.SERVER_DATE_TIME, Locale.UK)
    format.timeZone = timeZone
    return try {
        format.parse(json.getString(key))!!.time / DateTimeUtils.MILLIS_PER_SECOND
    } catch (e: ParseException) {
        0
    }
}
