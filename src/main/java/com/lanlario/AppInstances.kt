package com.lanlario

import com.lanlario.database.AppDatabase

// Function forms of the app-wide instances in MyApplication.kt, for the callers that use them.
fun getAppDatabase(): AppDatabase = appDatabase

fun getInstanceApp(): MyApplication = instanceApp
