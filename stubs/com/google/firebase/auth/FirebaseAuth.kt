// Stand-in for Firebase Auth (needs Google's servers): a plain sign-in where any e-mail and password
// succeed and give the signed-in user.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    /**
     * Nothing is checked, while Firebase fails the Task for an unknown e-mail or a wrong password.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        currentUser = FirebaseUser()
        return Tasks.forResult(AuthResult())
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseUser internal constructor()

class AuthResult internal constructor()
