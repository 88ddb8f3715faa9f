// Stand-in for Firebase's Kotlin entry point (com.google.firebase.ktx.Firebase), which its extensions hang on.
package com.google.firebase.ktx

object Firebase
