/*
 * Launches the app with a wallet prepared, goes Settings → Lightning, opens one page per test and
 * works it through visible texts. The figures asserted come from the screens' sample data: three
 * channels totalling 850,000 sats, two active and one pending, plus the home page's balances and
 * payments. Each test changes that data only through the UI and then checks the totals and labels
 * that follow.
 */
package net.rentedex.wallet.ui.lightning

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.rentedex.wallet.MainActivity
import net.rentedex.wallet.host.Ui
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each screen opened as a user would: Settings, Lightning, then the page's button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class LightningScreensTest {
    @After
    fun tearDown() = Ui.finish()

    /**
     * A null page stays on the Lightning home page.
     */
    private fun open(page: String?, test: () -> Unit) {
        Ui.install()
        Ui.importWallet()
        ActivityScenario.launch(MainActivity::class.java).use {
            assertTrue(Ui.waitUntil { Ui.has("Settings") })
            Ui.click("Settings")
            Ui.click("Lightning")
            page?.let(Ui::click)
            test()
        }
    }

    /**
     * The toggle state sits on the parent of the node holding the label, not on the label itself.
     */
    private fun isOn(text: String) =
        Ui.find(text).parent!!.config[SemanticsProperties.ToggleableState] == ToggleableState.On

    @Test
    fun homeShowsSampleTotals() = open(null) {
        listOf("125,000 sats", "750,000 sats", "350,000 sats", "400,000 sats", "Coffee at Syrian Cafe", "+25,000 sats")
            .forEach { assertTrue(it, Ui.has(it)) }
        Ui.click("Back")
        assertTrue(Ui.has("Lightning"))
    }

    @Test
    fun openingChannelAddsPendingRow() = open("Channels") {
        assertTrue(Ui.has("850,000 sats") && Ui.has("2 active · 1 pending · 0 inactive"))
        Ui.click("New Channel")
        Ui.idle(500)
        Ui.click("Manual Peer")
        Ui.setText("Node public key", "03feedbeef0123456789abcdef")
        // The field keeps only digits, so this becomes 150000 and the total grows from 850,000 to
        // 1,000,000.
        Ui.setText("Amount (sats)", "15a0,000")
        Ui.click("Open Channel")
        assertTrue(Ui.waitUntil { Ui.has("1,000,000 sats") })
        assertTrue(Ui.has("2 active · 2 pending · 0 inactive"))
        // A long key is shown as its first eight and last eight characters joined by "...".
        assertTrue(Ui.has("03feedbe...89abcdef"))
    }

    @Test
    fun closeAllInSettingsClosesEveryChannel() = open("Settings") {
        Ui.click("Close All Channels")
        Ui.click("Close All")
        Ui.click("Back")
        Ui.click("Channels")
        // Closing leaves the total unchanged. All three channels show Closing, and none is counted
        // as active, pending or inactive.
        assertTrue(Ui.has("850,000 sats") && Ui.has("0 active · 0 pending · 0 inactive"))
        assertEquals(3, Ui.texts().count { it == "Closing" })
    }

    @Test
    fun sendGoesFromInputToPreviewToSuccess() = open("Send") {
        Ui.setText("Lightning invoice", "lnbc50u1ptest")
        Ui.click("Continue")
        assertTrue(Ui.has("5,000 sats") && Ui.has("03a5b...c9d2"))
        Ui.click("Pay")
        assertTrue(Ui.waitUntil { Ui.has("Payment sent") })
        assertTrue(Ui.has("0.8s"))
        Ui.click("Done")
        assertTrue(Ui.has("Lightning invoice"))
    }

    @Test
    fun receiveMakesInvoiceAndConverts() = open("Receive") {
        Ui.setText("Amount (sats)", "1000")
        // The same rates as convertToUsd and convertToSyp: 1,000 sats → $0.45 and 6,525 SYP.
        assertTrue(Ui.has("≈ $0.45 USD · 6,525 SYP"))
        Ui.setText("Description", "Tea")
        Ui.click("Create Invoice")
        assertTrue(Ui.waitUntil { Ui.has("lnbc10000n1pjklmnop...") })
        assertTrue(Ui.has("Tea") && Ui.has("≈ $0.45 USD · 6,525 SYP"))
        Ui.click("Copy")
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        // Copy puts the invoice text exactly as shown, trailing "..." included, on the system
        // clipboard.
        assertEquals("lnbc10000n1pjklmnop...", clipboard.primaryClip!!.getItemAt(0).text.toString())
        Ui.click("New Invoice")
        assertTrue(Ui.has("Create Invoice"))
    }

    @Test
    fun settingsAddsRemovesWatchtowerAndToggles() = open("Settings") {
        assertTrue(Ui.has("Cedar Watchtower"))
        Ui.click("Add Watchtower")
        Ui.setText("Name", "Test Tower")
        Ui.setText("Address", "wt.test.example:9911")
        Ui.click("Add")
        assertTrue(Ui.waitUntil { Ui.has("Test Tower") })
        Ui.click("Remove Test Tower")
        assertFalse(Ui.has("Test Tower"))
        assertFalse(isOn("Zero-conf channels"))
        Ui.click("Zero-conf channels")
        assertTrue(isOn("Zero-conf channels"))
        Ui.click("Reset Lightning Wallet")
        Ui.click("Reset")
        // Reset must turn the zero-conf toggle back off.
        assertTrue(Ui.waitUntil { !isOn("Zero-conf channels") })
    }
}
