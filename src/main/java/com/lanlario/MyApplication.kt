package com.lanlario

import android.app.Application
import android.content.Context
import android.util.Log

import com.lanlario.database.AppDatabase

/**
 * Sets up the global app instance, database and locale manager.
 */
class MyApplication : Application() {

    companion object {
        var localeManager: LocaleManager? = null

        @get:JvmName("instance")
        val instance: MyApplication get() = instanceApp

        fun getInstance(): MyApplication = instanceApp
    }

    /** Records an analytics event; no analytics library is part of the app, so it is logged. */
    fun addCustomEvent(event: String) {
        Log.i("MyApplication", "event: $event")
    }

    override fun onCreate() {
        super.onCreate()

        // instanceApp is set first because the database is opened with it on the next line.
        instanceApp = this
        appDatabase = AppDatabase.getInstance(instanceApp)

        localeManager = LocaleManager(this)

    }

    override fun attachBaseContext(base: Context?) {
        // Runs before onCreate, so the locale manager is made here from the base context.
        localeManager = base?.let { LocaleManager(it) }
        super.attachBaseContext(base?.let { localeManager!!.onAttach(base) })
    }


}

lateinit var instanceApp: MyApplication

lateinit var appDatabase: AppDatabase
