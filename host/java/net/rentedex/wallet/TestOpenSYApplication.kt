package net.rentedex.wallet

/**
 * The host side of the app under Robolectric, which picks this class by its name in place of
 * OpenSYApplication: it installs what the device would give before the app starts.
 */
class TestOpenSYApplication : OpenSYApplication() {
    override fun onCreate() {
        super.onCreate()
    }
}
