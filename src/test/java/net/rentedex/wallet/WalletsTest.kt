/*
 * Exercises the wallet switcher, the manage screen and the hardware screen by clicking visible
 * texts after importing the standard phrase. Every test begins with the switcher already opened by
 * clicking the wallet's name, "My Wallet". start() launches the activity and waits for loading to
 * end. Tests that check persistence close the scenario and call start() again, so only what the
 * app stored survives between the two launches. The confirm text is the dialog shown both for
 * deleting a wallet and for creating a new one while a wallet is open.
 */
package net.rentedex.wallet

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.rentedex.wallet.host.Ui
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.opensy_wallet.validateAddress

/** The wallet switcher, manage wallets and the Ledger screen, driven through the app. */
@RunWith(RobolectricTestRunner::class)
class WalletsTest {
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var vm: WalletViewModel
    private val confirm = "Delete this wallet? Without its recovery phrase the funds are lost."

    private fun start() {
        Ui.install()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { vm = ViewModelProvider(it)[WalletViewModel::class.java] }
        assertTrue(Ui.waitUntil { !vm.isLoading.value })
    }

    @Before
    fun launch() {
        start()
        vm.importWallet(List(11) { "abandon" }.plus("about").joinToString(" "))
        assertTrue(Ui.waitUntil { Ui.has("My Wallet") })
        Ui.click("My Wallet")
    }

    @After
    fun tearDown() {
        scenario.close()
        Ui.finish()
    }

    @Test
    fun dropdownListsTheWalletAndOpensManage() {
        // While the switcher is open, the name appears twice.
        assertEquals(2, Ui.texts().count { it == "My Wallet" })
        assertTrue(Ui.has("Add wallet"))
        Ui.click("Manage wallets")
        assertTrue(Ui.waitUntil { Ui.has("Manage wallets") && Ui.has("Rename") && Ui.has("My Wallet") })
    }

    @Test
    fun renameShowsTheNewNameAfterARestart() {
        Ui.click("Manage wallets")
        Ui.click("Rename")
        Ui.setText("Wallet name", "Savings")
        Ui.click("Save")
        // Closing and relaunching proves the new name was saved and not only shown.
        scenario.close()
        start()
        assertTrue(Ui.waitUntil { Ui.has("Savings") })
    }

    @Test
    fun deleteAsksFirstAndReturnsToOnboarding() {
        Ui.click("Manage wallets")
        Ui.click("Delete")
        assertTrue(Ui.has(confirm))
        Ui.click("Cancel")
        assertFalse(Ui.has(confirm))
        assertTrue(vm.hasWallet.value && Ui.has("My Wallet"))
        // The first Delete is on the manage screen; the second confirms in the dialog.
        Ui.click("Delete")
        Ui.click("Delete")
        assertTrue(Ui.waitUntil { Ui.has("Welcome to OpenSY Wallet") })
        assertFalse(vm.hasWallet.value)
        // After deletion, no phrase may remain under the wallet_mnemonic key of the plain
        // wallet_prefs file.
        scenario.onActivity { assertFalse(it.getSharedPreferences("wallet_prefs", 0).contains("wallet_mnemonic")) }
    }

    @Test
    fun createFromAddWalletReplacesTheOpenWalletOnlyAfterConfirm() {
        Ui.click("Add wallet")
        Ui.click("Create new wallet")
        assertTrue(Ui.has(confirm))
        Ui.click("Cancel")
        assertTrue(vm.hasWallet.value && !Ui.has(confirm))
        // Cancel closed the switcher, so it is reopened before trying again.
        Ui.click("My Wallet")
        Ui.click("Add wallet")
        Ui.click("Create new wallet")
        // Confirming removes the open wallet and goes on to create the new one, starting at the
        // backup acknowledgement.
        Ui.click("Delete")
        assertTrue(Ui.waitUntil { Ui.has("I have written down my recovery phrase") })
        Ui.click("I have written down my recovery phrase")
        Ui.click("Continue")
        assertTrue(Ui.waitUntil { Ui.texts().any { it.startsWith("syl1q") } })
        assertTrue(validateAddress(Ui.texts().first { it.startsWith("syl1q") }))
        // The phrase is kept, encrypted: never in the plain preferences
        val phrase = vm.mnemonic.value.joinToString(" ")
        scenario.onActivity { assertFalse(it.getSharedPreferences("wallet_prefs", 0).contains("wallet_mnemonic")) }
        scenario.close()
        start()
        // The phrase read before the restart must come back after it, although it is not in the
        // plain preferences.
        assertEquals(phrase, runBlocking { vm.exportMnemonic().getOrThrow() })
    }

    @Test
    fun hardwareScreenShowsTheLedgersFingerprintAndXpub() {
        Ui.click("Add wallet")
        Ui.click("Connect hardware wallet")
        // The screen starts disconnected. Connect must then show the device label, the fingerprint
        // and an extended public key.
        assertTrue(Ui.waitUntil { Ui.has("Not connected") })
        Ui.click("Connect")
        assertTrue(Ui.waitUntil { Ui.has("Ledger (LEDGER)") && Ui.has("73c5da0a") && Ui.has("xpub6", substring = true) })
        Ui.click("Import watch-only")
        // Watch-only import only shows a notice.
        assertTrue(Ui.waitUntil { Ui.has("Watch-only wallets coming soon") })
    }
}
