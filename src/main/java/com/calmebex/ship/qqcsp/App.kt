/*
 * Publishes the Application statically at creation so getContext works anywhere afterwards, and
 * supplies the folder that saved results go into.
 */
package com.calmebex.ship.qqcsp

import android.app.Application
import java.io.File

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    fun getSavePath() = File(getExternalFilesDir(null), "save").apply { mkdirs() }.path

    companion object {
        private lateinit var app: App

        fun getContext() = app
    }
}
