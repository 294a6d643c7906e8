// Stand-in for Firebase core (Timestamp) and the data file the database and Firestore stand-ins read
// (Firebase's servers are not served here).
// The file is named by the system property `firebase.data`, read again on each getInstance(); a missing
// property or file is an empty database. Shape: {"database": {tree}, "firestore": {"programs": {"<day>":
// {"dayPrograms": {"<docId>": {fields}}}}}}: collections map document ids to documents, a document's
// subcollections sit among its fields. A Timestamp is written {"_seconds": 1714550400, "_nanoseconds": 0}.
package com.google.firebase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.util.Date

/**
 * Nothing checks the range here, while Firebase's Timestamp throws IllegalArgumentException for
 * nanoseconds outside 0 to 999,999,999. Seconds and nanoseconds are internal here, not public
 * getters.
 */
class Timestamp(internal val seconds: Long, internal val nanoseconds: Int) : Comparable<Timestamp> {

    fun toDate() = Date(seconds * 1000 + nanoseconds / 1_000_000)

    override fun compareTo(other: Timestamp) =
        compareValuesBy(this, other, { it.seconds }, { it.nanoseconds })
}

private class TimestampAdapter : JsonAdapter<Timestamp>() {
    override fun fromJson(reader: JsonReader): Timestamp {
        var seconds = 0L
        var nanoseconds = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "_seconds" -> seconds = reader.nextLong()
                "_nanoseconds" -> nanoseconds = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return Timestamp(seconds, nanoseconds)
    }

    override fun toJson(writer: JsonWriter, value: Timestamp?) {
        writer.beginObject().name("_seconds").value(value!!.seconds).name("_nanoseconds").value(value.nanoseconds).endObject()
    }
}

internal object FirebaseData {
    private val moshi: Moshi = Moshi.Builder()
        .add(Timestamp::class.java, TimestampAdapter().nullSafe())
        .add(KotlinJsonAdapterFactory())
        .build()

    /** The named section ("database" or "firestore") of the data file, or null. */
    fun read(section: String): Any? {
        val file = File(System.getProperty("firebase.data") ?: return null)
        if (!file.isFile) return null
        return (moshi.adapter(Any::class.java).fromJson(file.readText()) as? Map<*, *>)?.get(section)
    }

    /** Maps a value read from the file (maps, lists, numbers, strings) onto a model class. */
    fun <T> toObject(value: Any?, valueType: Class<T>): T? =
        if (value == null) null else moshi.adapter(valueType).fromJsonValue(value)
}
