package net.rentedex.wallet

import android.accounts.Account
import android.accounts.AccountManager
import net.rentedex.wallet.backup.CloudBackupManager
import net.rentedex.wallet.host.DriveStandIn
import androidx.lifecycle.ViewModelProvider
import android.hardware.biometrics.BiometricManager
import androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate
import net.rentedex.wallet.stubs.keystore.AndroidKeyStoreProvider
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/**
 * The host side of the app under Robolectric, which picks this class by its name in place of
 * OpenSYApplication: it installs what the device would give before the app starts.
 */
class TestOpenSYApplication : OpenSYApplication() {
    override fun onCreate() {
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
        super.onCreate()
        // A Google account on the device for the sign-in stand-in, and Drive's stand-in behind the setting
        AccountManager.get(this).addAccountExplicitly(Account("wallet.user@localhost", "com.google"), null, null)
        getSharedPreferences(CloudBackupManager.SETTINGS, MODE_PRIVATE).edit()
            .putString(CloudBackupManager.DRIVE_ROOT_URL, DriveStandIn.url).apply()
        // A device starts each app in a new process; Robolectric runs every test's Application in
        // one, so the view-model factory's process-wide instance (holding the last test's
        // Application) is dropped.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }
}
