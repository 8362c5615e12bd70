package net.rentedex.wallet

import androidx.lifecycle.ViewModelProvider

/**
 * The host side of the app under Robolectric, which picks this class by its name in place of
 * OpenSYApplication: it installs what the device would give before the app starts.
 */
class TestOpenSYApplication : OpenSYApplication() {
    override fun onCreate() {
        super.onCreate()
        // A device starts each app in a new process; Robolectric runs every test's Application in
        // one, so the view-model factory's process-wide instance (holding the last test's
        // Application) is dropped.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }
}
