// Stand-in for the Firebase database (named in the README): the app reads its content from the
// content server, so this only keeps its setting.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    var persistenceEnabled = false
        private set

    fun setPersistenceEnabled(enabled: Boolean) {
        persistenceEnabled = enabled
    }

    companion object {
        private val instance = FirebaseDatabase()

        fun getInstance() = instance
    }
}
