/*
 * Checks that the biometric lock screen appears at launch only when biometrics are enabled in
 * BiometricAuthManager. It also checks that a successful prompt unlocks the app and that pausing
 * and resuming the activity locks it again. Success is simulated through Robolectric's
 * ShadowBiometricPrompt.
 */
package net.rentedex.wallet

import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.rentedex.wallet.host.Ui
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {
    @After
    fun tearDown() = Ui.finish()

    @Test
    fun lockScreenShowsOnlyWhenBiometricsEnabled() {
        Ui.install()
        ActivityScenario.launch(MainActivity::class.java).use {
            assertTrue(Ui.waitUntil { Ui.has("Welcome to OpenSY Wallet") })
            // With biometrics off, the welcome screen shows directly and there is no Unlock
            // control.
            assertFalse(Ui.has("Unlock"))
        }
        val manager = BiometricAuthManager(ApplicationProvider.getApplicationContext())
        // Enabled through the manager rather than the UI, before the second launch.
        runBlocking { manager.setBiometricEnabled(true) }
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                assertTrue(Ui.waitUntil { Ui.has("Unlock") })
                assertFalse(Ui.has("Welcome to OpenSY Wallet"))
            }
        } finally {
            // The DataStore outlives the test in Robolectric's one process.
            runBlocking { manager.setBiometricEnabled(false) }
        }
    }

    @Test
    fun biometricPromptUnlocksAndPauseLocksAgain() {
        Ui.install()
        Ui.importWallet()
        runBlocking { BiometricAuthManager(ApplicationProvider.getApplicationContext()).setBiometricEnabled(true) }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            assertTrue(Ui.waitUntil { Ui.has("Unlock") })
            Ui.click("Unlock")
            // Waits until a prompt exists before completing it as authenticated.
            assertTrue(Ui.waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null })
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            assertTrue(Ui.waitUntil { Ui.has("Settings") })
            // Dropping to STARTED pauses the activity; resuming must bring the Unlock screen back.
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            assertTrue(Ui.waitUntil { Ui.has("Unlock") })
        }
    }
}
