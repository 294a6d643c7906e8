// Stand-in for Cloud Firestore (not served here): the "firestore" section of the data file (see
// com/google/firebase/Firebase.kt), read-only; get() completes its Task on the main thread.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseData
import com.google.firebase.Timestamp

class FirebaseFirestore private constructor(private val root: Map<*, *>?) {

    fun collection(collectionPath: String) = CollectionReference(root?.get(collectionPath) as? Map<*, *>)

    companion object {
        // Each call builds a new instance, while Firestore returns one default instance.
        @JvmStatic
        fun getInstance() = FirebaseFirestore(FirebaseData.read("firestore") as? Map<*, *>)
    }
}

open class Query internal constructor(internal val documents: List<DocumentSnapshot>) {

    /**
     * The direction is ignored, and documents lacking the field stay in the result and sort first,
     * while Firestore's orderBy leaves out documents without the field.
     */
    fun orderBy(field: String, direction: Direction): Query =
        Query(documents.sortedWith(compareBy { sortKey(it.data[field]) }))

    fun get(): Task<QuerySnapshot> {
        val source = TaskCompletionSource<QuerySnapshot>()
        Handler(Looper.getMainLooper()).post { source.setResult(QuerySnapshot(documents)) }
        return source.task
    }

    /** A {"_seconds", "_nanoseconds"} map compares as a Timestamp, other values as they are. */
    private fun sortKey(value: Any?): Comparable<*>? =
        if (value is Map<*, *>) {
            Timestamp((value["_seconds"] as Number).toLong(), (value["_nanoseconds"] as? Number)?.toInt() ?: 0)
        } else {
            value as? Comparable<*>
        }

    enum class Direction { ASCENDING }
}

class CollectionReference internal constructor(private val documentsById: Map<*, *>?) :
    Query(documentsById.orEmpty().values.mapNotNull { data -> (data as? Map<*, *>)?.let { DocumentSnapshot(it) } }) {

    fun document(documentPath: String) = DocumentReference(documentsById?.get(documentPath) as? Map<*, *>)
}

class DocumentReference internal constructor(private val data: Map<*, *>?) {

    fun collection(collectionPath: String) = CollectionReference(data?.get(collectionPath) as? Map<*, *>)
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {

    val isEmpty: Boolean
        get() = documents.isEmpty()
}

class DocumentSnapshot internal constructor(internal val data: Map<*, *>) {

    fun <T> toObject(valueType: Class<T>): T? = FirebaseData.toObject(data, valueType)
}
