package net.rentedex.wallet

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import android.accounts.Account
import android.accounts.AccountManager
import net.rentedex.wallet.backup.CloudBackupManager
import net.rentedex.wallet.host.DriveStandIn
import net.rentedex.wallet.startup.AppStartupOptimizer
import androidx.lifecycle.ViewModelProvider
import android.hardware.biometrics.BiometricManager
import androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate
import net.rentedex.wallet.stubs.keystore.AndroidKeyStoreProvider
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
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
        // This host has no route out: requests to outside hosts (Firebase's servers) go to a closed
        // local port and fail at once, without a lookup; loopback (the stand-ins) is reached directly.
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(
                if (uri.host == "127.0.0.1" || uri.host == "localhost") Proxy.NO_PROXY
                else Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 9))
            )
            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) = Unit
        })
        // The device's keystore (stubs/android-keystore) and an enrolled biometric sensor.
        AndroidKeyStoreProvider.install()
        Shadow.extract<ShadowBiometricManager>(getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // A DataStore is a process-wide singleton that outlives one test's app: each app gets a new one.
        listOf("ui.viewmodel.BiometricManagerKt", "backup.CloudBackupManagerKt").forEach { name ->
            Class.forName("net.rentedex.wallet.$name").declaredFields
                .filter { it.name.endsWith("\$delegate") }
                .forEach { field ->
                    field.isAccessible = true
                    PreferenceDataStoreSingletonDelegate::class.java.getDeclaredField("INSTANCE")
                        .apply { isAccessible = true }.set(field.get(null), null)
                }
        }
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
        // A Google account on the device for the sign-in stand-in, and Drive's stand-in behind the setting
        AccountManager.get(this).addAccountExplicitly(Account("wallet.user@localhost", "com.google"), null, null)
        getSharedPreferences(CloudBackupManager.SETTINGS, MODE_PRIVATE).edit()
            .putString(CloudBackupManager.DRIVE_ROOT_URL, DriveStandIn.url).apply()
        // A device starts each app in a new process; Robolectric runs every test's Application in
        // one, so the view-model factory's process-wide instance (holding the last test's
        // Application) is dropped, and so is the startup sequence's, which an earlier test's run
        // could still be driving.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        AppStartupOptimizer::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
