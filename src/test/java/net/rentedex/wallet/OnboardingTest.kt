/*
 * Walks the first-run flows from MainActivity: creating a wallet with its recovery words,
 * importing a phrase, refusing a bad watch-only address, and the refresh, new address and copy
 * actions on the wallet home. Each test starts from a fresh launch already showing the welcome
 * screen and closes the activity afterwards. The wallet's address is found as the on-screen text
 * with the address prefix.
 */
package net.rentedex.wallet

import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import java.io.File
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

/** Onboarding and the wallet home, tapped through from the launcher activity. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun launch() {
        Ui.install()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        assertTrue(Ui.waitUntil { Ui.has("Welcome to OpenSY Wallet") })
    }

    @After
    fun tearDown() {
        scenario.close()
        Ui.finish()
    }

    /**
     * The first on-screen text with the address prefix, or null while none is shown.
     */
    private fun address() = Ui.texts().firstOrNull { it.startsWith("syl1q") }

    @Test
    fun createShowsTheWordsUntilConfirmedThenTheWallet() {
        Ui.click("Create new wallet")
        // Words are shown as numbered lines such as "1. abandon"; 24 must appear, and the balance
        // stays hidden until the backup is confirmed.
        assertTrue(Ui.waitUntil { Ui.texts().count { it.matches(Regex("\\d+\\. [a-z]+")) } == 24 })
        assertFalse(Ui.has("Balance"))
        Ui.click("I have written down my recovery phrase")
        Ui.click("Continue")
        assertTrue(Ui.waitUntil { address() != null })
        // Checked with the native validateAddress binding; the address itself is the failure
        // message.
        assertTrue(address()!!, validateAddress(address()!!))
    }

    @Test
    fun importShowsAnInvalidPhrasesErrorAndOpensAValidOne() {
        Ui.click("Import wallet")
        // Each call opens the paste field, enters the text, closes the field and submits.
        fun paste(text: String) {
            Ui.click("Paste phrase")
            Ui.setText("Enter your recovery phrase", text)
            Ui.click("Done")
            Ui.click("Import")
        }
        // Twelve copies of "abandon" are refused with the import error.
        paste("abandon ".repeat(12))
        assertTrue(Ui.waitUntil { Ui.has("Failed to import wallet: Invalid mnemonic phrase") })
        // Mixed case, a newline, double spaces and outer blanks are accepted and reach the same
        // address as the lowercase phrase.
        paste(" Abandon\n" + "abandon  ".repeat(10) + "ABOUT ")
        assertTrue(Ui.waitUntil { Ui.has("syl1q37pd06gn9xmxea6cmqkr2t27yhfjr90mxyg9te") })
    }

    @Test
    fun watchOnlyRejectsAMalformedAddress() {
        Ui.click("Import watch-only")
        Ui.setText("Address or xpub", "syl1qnotanaddress")
        Ui.click("Import")
        assertTrue(Ui.waitUntil { Ui.has("Failed to create watch-only wallet: Invalid address format") })
    }

    @Test
    fun walletHomeRefreshesNewAddressAndCopies() {
        lateinit var activity: MainActivity
        // The wallet is created through the view model, without the backup screens.
        scenario.onActivity { activity = it; ViewModelProvider(it)[WalletViewModel::class.java].createWallet() }
        assertTrue(Ui.waitUntil { address() != null && Ui.has("0.00 SYL") })
        // The first line's 50,000 shows as the balance 0.0005 SYL; the second line, 1000 with a
        // trailing 0, shows as pending 0.00001 SYL.
        File(activity.filesDir, "wallet/coins").writeText("50000\n1000 0\n")
        Ui.click("Refresh")
        assertTrue(Ui.waitUntil { Ui.has("0.0005 SYL") && Ui.has("Pending: 0.00001 SYL") })
        val first = address()
        Ui.click("New address")
        assertTrue(Ui.waitUntil { address() != first })
        Ui.click("Copy address")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy must put exactly the displayed address on the clipboard.
        assertEquals(address(), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
