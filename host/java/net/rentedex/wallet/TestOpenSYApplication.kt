package net.rentedex.wallet

import android.accounts.Account
import android.accounts.AccountManager
import net.rentedex.wallet.backup.CloudBackupManager
import net.rentedex.wallet.host.DriveStandIn
import androidx.lifecycle.ViewModelProvider

/**
 * The host side of the app under Robolectric, which picks this class by its name in place of
 * OpenSYApplication: it installs what the device would give before the app starts.
 */
class TestOpenSYApplication : OpenSYApplication() {
    override fun onCreate() {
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
