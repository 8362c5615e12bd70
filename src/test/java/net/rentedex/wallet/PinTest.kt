/*
 * Exercises PIN setup, the PIN prompt at launch and the lockout. The screens are cross-checked
 * against BiometricAuthManager, which stores the PIN and counts failed attempts. Digits are
 * entered by tapping the key labelled with each character. The PIN and attempt state are set
 * before launch or read after it through the manager, and each read builds a new instance.
 */
package net.rentedex.wallet

import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.rentedex.wallet.host.Ui
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PinTest {
    /**
     * A new manager on every access; the assertions after each activity closes depend on all
     * instances seeing the same stored PIN state.
     */
    private val manager get() = BiometricAuthManager(ApplicationProvider.getApplicationContext())

    private fun type(pin: String) = pin.forEach { Ui.click(it.toString()) }

    @After
    fun tearDown() = Ui.finish()

    @Test
    fun setUpPinRefusesWeakAndMismatchedPins() {
        Ui.install()
        Ui.importWallet()
        ActivityScenario.launch(MainActivity::class.java).use {
            assertTrue(Ui.waitUntil { Ui.has("Settings") })
            Ui.click("Settings")
            Ui.click("Set Up PIN")
            type("123456")
            // 123456 is refused as a sequence and 555555 as a repeat; only a PIN that passes both
            // checks moves on to confirmation.
            assertTrue(Ui.has("This PIN is too easy to guess") && Ui.has("PIN cannot be a sequence of digits"))
            type("555555")
            assertTrue(Ui.has("PIN cannot be all the same digit"))
            type("284915")
            assertTrue(Ui.has("Re-enter your PIN"))
            // A mismatched confirmation returns to creating a PIN, so 284915 must be typed twice
            // more.
            type("284916")
            assertTrue(Ui.has("PINs do not match") && Ui.has("Create a 6-digit PIN"))
            type("284915")
            type("284915")
            assertTrue(Ui.waitUntil { Ui.has("Change PIN") })
            assertEquals("PIN set successfully", ShadowToast.getTextOfLatestToast())
        }
        // The saved PIN still verifies after the activity has closed.
        assertTrue(runBlocking { manager.verifyPIN("284915") })
    }

    @Test
    fun pinAskedAtStartThenRemoved() {
        Ui.install()
        Ui.importWallet()
        runBlocking { manager.setPIN("284915") }
        ActivityScenario.launch(MainActivity::class.java).use {
            assertTrue(Ui.waitUntil { Ui.has("Enter your 6-digit PIN") })
            assertFalse(Ui.has("Settings"))
            type("000001")
            // One wrong PIN leaves 2 attempts and two leave 1, so three wrong entries are allowed
            // before the lockout that the next test reaches.
            assertTrue(Ui.waitUntil { Ui.has("2 attempts remaining") })
            type("000002")
            assertTrue(Ui.waitUntil { Ui.has("1 attempts remaining") })
            type("284915")
            assertTrue(Ui.waitUntil { Ui.has("Settings") })
            Ui.click("Settings")
            // Pressed twice: the second press, on a control with the same label, confirms the
            // removal.
            Ui.click("Remove PIN")
            Ui.click("Remove PIN")
            assertTrue(Ui.waitUntil { Ui.has("Set Up PIN") })
        }
        assertFalse(runBlocking { manager.isPINEnabled() })
    }

    @Test
    fun pinScreenShowsTheManagersCountAndLockout() {
        Ui.install()
        Ui.importWallet()
        // Two failures are recorded before launch; the screen must take up that count, so a single
        // wrong entry now shows the lockout instead of "Incorrect PIN".
        runBlocking { manager.setPIN("730419"); manager.verifyPIN("000001"); manager.verifyPIN("000002") }
        ActivityScenario.launch(MainActivity::class.java).use {
            assertTrue(Ui.waitUntil { Ui.has("Enter your 6-digit PIN") })
            type("000003")
            assertTrue(Ui.waitUntil { Ui.has("Too many attempts") })
            assertFalse(Ui.has("Incorrect PIN"))
        }
        assertTrue(runBlocking { manager.isLockedOut() })
    }
}
