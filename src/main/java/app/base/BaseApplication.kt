package app.base

import android.app.Application
import android.content.Context
import app.logging.AppLogger
import app.logging.LoggerConfig
import app.util.Prefs
import logging.FormattedLogAdapter
import logging.Logger
import java.io.File

/**
 * Holds the app Context for code that has none, and opens the preferences before a subclass's
 * onCreate reads them. LocaleHelper.applyLocale later swaps appContext for a locale context.
 */
abstract class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        // "data" is also the file LocaleHelper keeps the language in.
        Prefs.sharedPreferences = getSharedPreferences("data", MODE_PRIVATE)
        Prefs.editor = Prefs.sharedPreferences.edit()
        Prefs.truckPreferences = getSharedPreferences("truck", MODE_PRIVATE)
        Prefs.truckEditor = Prefs.truckPreferences.edit()
        // The server's log switch (saved by MainActivity.fetchSettings) turns logging on from the
        // next start; the lines are collected as CSV in the app's files.
        AppLogger.enabled = Prefs.sharedPreferences.getBoolean("enable_collect_log", false)
        if (AppLogger.enabled) {
            Logger.FOREST.trees.add(FormattedLogAdapter(LoggerConfig("AntiTouch", File(filesDir, "log.csv"))))
        }
    }

    companion object {
        lateinit var appContext: Context

        @JvmName("appContext")
        fun getAppContext(): Context = appContext
    }

    object AppContextHolder {
        @JvmStatic
        fun getAppContext(): Context = appContext
    }
}
