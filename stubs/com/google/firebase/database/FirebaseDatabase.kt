// Stand-in for Firebase Realtime Database (not served here): the "database" tree of the data file
// (see com/google/firebase/Firebase.kt), read-only; a value listener gets the node once on the main thread.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseData

class FirebaseDatabase private constructor(private val root: Any?) {

    val reference: DatabaseReference
        get() = DatabaseReference(root)

    companion object {
        // Each call builds a new instance, while Firebase returns one default instance.
        @JvmStatic
        fun getInstance() = FirebaseDatabase(FirebaseData.read("database"))
    }
}

class DatabaseReference internal constructor(private val value: Any?) {

    /**
     * Any path is taken here, while Firebase's child throws DatabaseException for a path holding
     * '.', '#', '$', '[' or ']'.
     */
    fun child(pathString: String): DatabaseReference {
        val node = pathString.split('/').filter { it.isNotEmpty() }.fold(value) { node, key ->
            when (node) {
                is Map<*, *> -> node[key]
                is List<*> -> key.toIntOrNull()?.let { node.getOrNull(it) }
                else -> null
            }
        }
        return DatabaseReference(node)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        Handler(Looper.getMainLooper()).post { listener.onDataChange(DataSnapshot(value)) }
        return listener
    }
}

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(databaseError: DatabaseError)
}

class DataSnapshot internal constructor(private val value: Any?) {

    fun exists() = value != null

    /** Child nodes in the file's order. */
    val children: Iterable<DataSnapshot>
        get() = when (value) {
            is Map<*, *> -> value.values.map { DataSnapshot(it) }
            is List<*> -> value.filterNotNull().map { DataSnapshot(it) }
            else -> emptyList()
        }

    fun <T> getValue(valueType: Class<T>): T? = FirebaseData.toObject(value, valueType)
}

class DatabaseError internal constructor(private val message: String) {
    fun toException() = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)
