package unnamed

import android.app.Application
import android.content.Context

/** Holds the Application context; App.onCreate calls init. */
object AppHolder {
    private lateinit var app: Application

    fun init(app: Application) {
        this.app = app
    }

    fun appContext(): Context = app
}
