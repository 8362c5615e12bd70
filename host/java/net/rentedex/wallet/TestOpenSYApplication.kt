package net.rentedex.wallet

import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import androidx.startup.AppInitializer
import com.google.firebase.sessions.SessionLifecycleService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host side of the app under Robolectric, which picks this class by its name in place of
 * OpenSYApplication: it installs what the device would give before the app starts.
 */
class TestOpenSYApplication : OpenSYApplication() {
    override fun onCreate() {
        // The device's runtime has a default handler for uncaught exceptions, which Crashlytics hands
        // them on to (with none it exits the JVM).
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in $thread"); e.printStackTrace() }
        }
        // The device binds the manifest's services; Robolectric hands a null binder unless given one.
        val sessions = Robolectric.buildService(SessionLifecycleService::class.java).create().get()
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, SessionLifecycleService::class.java), sessions.onBind(Intent()))
        // Android creates the manifest's content providers (androidx.startup, Firebase) before
        // Application.onCreate; Robolectric does not. Each test is a new process for the app, but
        // androidx.startup keeps its first one's initializers in a static: it starts afresh.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }
}
