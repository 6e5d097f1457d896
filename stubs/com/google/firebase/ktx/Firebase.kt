// Stand-in for Firebase's Kotlin entry point (firebase-common-ktx), which is not served here:
// the object that the `Firebase.analytics` / `Firebase.remoteConfig` extensions hang on.
package com.google.firebase.ktx

object Firebase
