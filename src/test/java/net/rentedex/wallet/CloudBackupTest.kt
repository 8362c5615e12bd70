/*
 * Tests CloudBackupManager with DriveStandIn, once through the app's screens and once through the
 * manager's own API. The UI test imports a known phrase, backs it up under a PIN, checks that a
 * wrong PIN fails to restore and the right PIN returns the phrase, then deletes the backup. The
 * API test checks that the stored file does not hold the phrase as plain text, that a second
 * backup leaves a single file, and that an 18-word phrase round-trips.
 */
package net.rentedex.wallet

import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.rentedex.wallet.backup.CloudBackupManager
import net.rentedex.wallet.host.DriveStandIn
import net.rentedex.wallet.host.Ui
import androidx.lifecycle.ViewModelProvider
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudBackupTest {
    /**
     * Eleven abandon words then about make the twelve-word phrase used for both import and backup.
     */
    private val words = (List(11) { "abandon" } + "about")

    @After
    fun tearDown() = Ui.finish()

    /**
     * Signs in only if the new manager's state is not already signed in, so the test can query
     * backups apart from the manager the UI uses.
     */
    private fun signedInManager() = CloudBackupManager(ApplicationProvider.getApplicationContext()).apply {
        if (!state.value.isSignedIn) handleSignInResult(googleSignInClient.signIn())
    }

    @Test
    fun signInBackUpRestoreAndDeleteAgainstDrive() {
        Ui.install()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var vm: WalletViewModel
            scenario.onActivity { vm = ViewModelProvider(it)[WalletViewModel::class.java] }
            // The import starts only after isLoading turns false.
            assertTrue(Ui.waitUntil { !vm.isLoading.value })
            vm.importWallet(words.joinToString(" "))
            assertTrue(Ui.waitUntil { Ui.has("Settings") })
            Ui.click("Settings")
            Ui.click("Cloud backup")
            Ui.click("Sign in with Google")
            // Both the connected label and the account text must appear before the backup steps
            // can run.
            assertTrue(Ui.waitUntil { Ui.has("Google Drive connected") && Ui.has("wallet.user@localhost") })

            Ui.click("Back up now")
            Ui.setText("Enter PIN", "482915")
            Ui.click("Continue")
            assertTrue(Ui.waitUntil { Ui.has("Restore from backup") })

            Ui.click("Restore from backup")
            assertTrue(Ui.has("Enter your PIN to decrypt the backup"))
            Ui.setText("Enter PIN", "111111")
            Ui.click("Continue")
            // Matched as a substring, because the failure text goes on after Restore failed.
            assertTrue(Ui.waitUntil { Ui.has("Restore failed", substring = true) })
            // A separate manager using the right PIN gets the same words back, so the failed
            // attempt left the backup intact.
            assertEquals(words, runBlocking { signedInManager().restoreWallet("482915") })

            Ui.click("Delete backup")
            // The restore option going away shows the delete in the UI; checkForExistingBackup
            // below confirms that no backup remains.
            assertTrue(Ui.waitUntil { !Ui.has("Restore from backup") })
            assertFalse(runBlocking { signedInManager().checkForExistingBackup() })
        }
    }

    @Test
    fun backupIsEncryptedAndRoundTrips() {
        val manager = signedInManager()
        runBlocking {
            assertTrue(manager.backupWallet(words, "000000"))
            assertTrue(manager.backupWallet(words, "482915")) // updates the same file
            // single fails if the two backups left zero or two files with this name.
            val stored = DriveStandIn.files.values.single { it.name == "opensy_wallet_backup.enc" }.content
            // ISO_8859_1 maps every byte to one char, so any byte sequence decodes and a plaintext
            // about would be found.
            assertFalse(String(stored, Charsets.ISO_8859_1).contains("about"))
            assertEquals(words, manager.restoreWallet("482915"))
            // An 18-word phrase checks that backup and restore are not tied to twelve words.
            val words18 = List(17) { "abandon" } + "agent"
            assertTrue(manager.backupWallet(words18, "915372"))
            assertEquals(words18, manager.restoreWallet("915372"))
        }
    }
}
