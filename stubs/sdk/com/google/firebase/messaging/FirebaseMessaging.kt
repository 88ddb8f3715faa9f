// Stand-in for Firebase Cloud Messaging: no push messaging service here, so topic subscriptions are not kept.
package com.google.firebase.messaging

class FirebaseMessaging {
    /**
     * Returns nothing here; the library's subscribeToTopic returns a Task.
     */
    fun subscribeToTopic(topic: String) {
    }
}
