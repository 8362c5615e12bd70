package net.rentedex.wallet

import android.hardware.biometrics.BiometricManager
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import net.rentedex.wallet.stubs.keystore.AndroidKeyStoreProvider
import net.rentedex.wallet.ui.viewmodel.biometricDataStore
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
        // A DataStore is a process-wide singleton that outlives one test's app: each app starts empty.
        runBlocking { biometricDataStore.edit { it.clear() } }
        super.onCreate()
    }
}
