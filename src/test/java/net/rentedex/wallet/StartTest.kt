/*
 * Launches MainActivity, creates a wallet through the view model once the welcome screen shows,
 * and checks that the shell then shows all four navigation labels.
 */
package net.rentedex.wallet

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import net.rentedex.wallet.host.Ui
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() = Ui.finish()

    @Test
    fun launcherStartsShellWithFourDestinations() {
        Ui.install()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            assertTrue(Ui.waitUntil { Ui.has("Welcome to OpenSY Wallet") })
            // The wallet is created directly rather than through the onboarding screens.
            scenario.onActivity { ViewModelProvider(it)[WalletViewModel::class.java].createWallet() }
            assertTrue(Ui.waitUntil { Ui.has("Settings") })
            listOf("Wallet", "Transactions", "Scan", "Settings").forEach { assertTrue(it, Ui.has(it)) }
        }
    }
}
