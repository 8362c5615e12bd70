/*
 * Runs BiometricAuthManager's PIN logic under Robolectric with the real application context. The
 * tests cover the lockout after three wrong PINs, the reset of the failure count on a right PIN,
 * and which PINs count as weak.
 */
package net.rentedex.wallet

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BiometricAuthManagerTest {
    /**
     * lazy defers construction until a test body runs, when Robolectric has the application
     * context ready.
     */
    private val manager by lazy { BiometricAuthManager(ApplicationProvider.getApplicationContext()) }

    @Test
    fun thirdWrongPinLocksOutEvenTheRightOne() = runBlocking {
        manager.setPIN("284915")
        repeat(2) { assertFalse(manager.verifyPIN("000000")); assertFalse(manager.isLockedOut()) }
        assertFalse(manager.verifyPIN("000000"))
        assertTrue(manager.isLockedOut())
        // Once locked out, even the right PIN is refused.
        assertFalse(manager.verifyPIN("284915"))
    }

    @Test
    fun rightPinResetsFailedAttempts() = runBlocking {
        manager.setPIN("284915")
        repeat(2) { manager.verifyPIN("000000") }
        // A right PIN after two failures resets the count, so two more failures stay below the
        // lockout at three.
        assertTrue(manager.verifyPIN("284915"))
        repeat(2) { manager.verifyPIN("000000") }
        assertFalse(manager.isLockedOut())
    }

    @Test
    fun weakPinRules() {
        // These cover five and seven digits, ascending and descending runs, one repeated digit, a
        // repeated pair and doubled digits; 284915 fits none of these and must pass.
        listOf("12345", "1234567", "123456", "987654", "777777", "121212", "112233").forEach {
            assertTrue(it, manager.isWeakPIN(it))
        }
        assertFalse(manager.isWeakPIN("284915"))
    }
}
