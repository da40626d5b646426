package com.lanlario

import android.app.Application
import android.content.Context

import com.lanlario.database.AppDatabase

/**
 * Sets up the global app instance, database and locale manager.
 */
class MyApplication : Application() {

    companion object {
        var localeManager: LocaleManager? = null
    }

    override fun onCreate() {
        super.onCreate()

        // instanceApp is set first because the database is opened with it on the next line.
        instanceApp = this
        appDatabase = AppDatabase.getInstance(instanceApp)

        localeManager = LocaleManager(this)

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base?.let { localeManager!!.onAttach(base) })
    }


}

lateinit var instanceApp: MyApplication

lateinit var appDatabase: AppDatabase
