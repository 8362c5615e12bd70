/*
 * Drives the address book, the contact picker on Send and the coin control screen through
 * MainActivity under Robolectric. It checks what is on screen by label and by vertical position.
 * The first test imports a fixed phrase and derives a second address. It then builds contacts in
 * Settings and relaunches to check that they persisted and reach the Send picker. The second test
 * hosts CoinControlScreen directly over a list held in test state, so sorting, selection, freezing
 * and labels can be checked against what the screen writes back. The helpers walk the Compose
 * semantics tree up to the nearest clickable ancestor and down to all descendants.
 */
package net.rentedex.wallet

import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import net.rentedex.wallet.host.Ui
import net.rentedex.wallet.ui.coincontrol.CoinControlScreen
import net.rentedex.wallet.ui.coincontrol.CoinData
import net.rentedex.wallet.ui.theme.OpenSYTheme
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The address book and contact picker (J16) and coin control (J17). */
@RunWith(RobolectricTestRunner::class)
class ContactsAndCoinsTest {
    /**
     * The address the wallet shows right after importing eleven "abandon" then "about"; also the
     * owner of every sample coin in the second test.
     */
    private val known = "syl1q37pd06gn9xmxea6cmqkr2t27yhfjr90mxyg9te"

    /**
     * Pairs with the Ui.install call in launch; JUnit runs it even when a test fails.
     */
    @After
    fun tearDown() = Ui.finish()

    /**
     * Each call starts a fresh MainActivity; the caller closes it with use before launching again,
     * which the first test relies on to check persistence across launches.
     */
    private fun launch(): ActivityScenario<MainActivity> {
        Ui.install()
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Walks from this node up through its parents and returns the first that has an OnClick
     * action; first throws NoSuchElementException if no ancestor is clickable.
     */
    private fun SemanticsNode.clickable() =
        generateSequence(this) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }

    /**
     * Pre-order list of this node and every descendant, so a button can be searched for within one
     * row only.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /** Clicks the button described [button] inside the clickable row that shows [row]. */
    private fun clickIn(row: String, button: String) {
        // Finds the row's label, climbs to its clickable row, searches that row's subtree for the
        // button label, then climbs again to the button's own clickable and invokes its OnClick;
        // several rows carry the same button labels, so a plain lookup by label could hit the
        // wrong row.
        Ui.find(row).clickable().all().first { button in Ui.labels(it) }.clickable()
            .config[SemanticsActions.OnClick].action!!.invoke()
        Ui.idle()
    }

    /** Which of [shown] are on screen, top to bottom. */
    private fun visible(vararg shown: String) = Ui.nodes().flatMap { n -> Ui.labels(n).filter { it in shown }.map { it to n.boundsInRoot.top } }
        .sortedBy { it.second }.map { it.first }

    /**
     * Fills the form in field order and presses Save without waiting or checking; callers assert
     * the outcome, and a refused save leaves the form open with its fields filled.
     */
    private fun addContact(name: String, address: String, category: String) {
        Ui.click("Add contact")
        Ui.setText("Name", name)
        Ui.setText("Address", address)
        Ui.setText("Category", category)
        Ui.click("Save")
    }

    @Test
    fun addressBookFromSettingsPersistsAndFeedsThePicker() {
        // Declared outside both launches because the address made in the first is checked again
        // after relaunch.
        lateinit var second: String
        launch().use { scenario ->
            lateinit var vm: WalletViewModel
            // The view model is taken from the activity so the test can read its state flows and
            // import without typing the phrase.
            scenario.onActivity { vm = ViewModelProvider(it)[WalletViewModel::class.java] }
            assertTrue(Ui.waitUntil { !vm.isLoading.value })
            vm.importWallet(List(11) { "abandon" }.plus("about").joinToString(" "))
            assertTrue(Ui.waitUntil { vm.walletState.value.address == known })
            vm.generateNewAddress()
            // A new address must differ from the first but keep the same prefix; it becomes Bob's
            // address.
            assertTrue(Ui.waitUntil { vm.walletState.value.address.let { it != known && it.startsWith("syl1q") } })
            second = vm.walletState.value.address
            Ui.click("Settings")
            Ui.click("Address book")
            assertTrue(Ui.has("No contacts yet") && Ui.has("Add your first contact to send faster"))

            // A string with the right prefix that is not a valid address is refused; the form
            // stays open, so only the address is retyped before saving again.
            addContact("Alice", "syl1qnotanaddress", "Family")
            assertTrue(Ui.has("Invalid address"))
            Ui.setText("Address", known)
            Ui.click("Save")
            assertTrue(Ui.waitUntil { Ui.has("Contact saved") })
            addContact("Bob", second, "Work")
            // Contacts appear under category headers, so with one contact each in Family and Work
            // the order runs header, contact, header, contact.
            assertEquals(listOf("Family", "Alice", "Work", "Bob"), visible("Family", "Alice", "Work", "Bob"))

            // Searching "bob" finds "Bob", so the match here ignores case and hides the other row.
            Ui.setText("Search contacts", "bob")
            assertEquals(listOf("Bob"), visible("Alice", "Bob"))
            Ui.setText("Search contacts", "nobody")
            assertTrue(Ui.has("No matching contacts"))
            Ui.setText("Search contacts", "")

            // The filter opens from its "All contacts" control; choosing Work leaves only Bob.
            Ui.click("All contacts")
            Ui.click("Work")
            Ui.idle(500)
            assertEquals(listOf("Bob"), visible("Alice", "Bob"))
            Ui.click("All contacts") // the filter's clear icon
            assertEquals(listOf("Alice", "Bob"), visible("Alice", "Bob"))

            // Favoriting Bob moves him under a Favorites header above Family, and the Work header
            // no longer shows.
            clickIn("Bob", "Favorite")
            Ui.idle(500) // the rows' placement animation
            assertEquals(listOf("Favorites", "Bob", "Family", "Alice"), visible("Favorites", "Family", "Alice", "Work", "Bob"))

            // Tapping a row opens it for editing; after the rename no node reads just "Alice".
            Ui.click("Alice")
            assertTrue(Ui.has("Edit contact"))
            Ui.setText("Name", "Alice Smith")
            Ui.click("Save")
            assertTrue(Ui.has("Alice Smith") && !Ui.has("Alice"))

            // Delete asks first: Cancel keeps the contact, and the second attempt confirms with
            // the dialog's own Delete button.
            clickIn("Alice Smith", "Delete")
            assertTrue(Ui.has("Delete this contact?"))
            Ui.click("Cancel")
            assertTrue(Ui.has("Alice Smith"))
            clickIn("Alice Smith", "Delete")
            Ui.click("Delete")
            assertTrue(Ui.waitUntil { Ui.has("Contact deleted") })
            assertFalse(Ui.has("Alice Smith"))
        }
        // A new activity in the same process must still list Bob with his address, shown inside a
        // longer text.
        launch().use { scenario ->
            assertTrue(Ui.waitUntil { Ui.has("Settings") })
            Ui.click("Settings")
            Ui.click("Address book")
            assertTrue(Ui.has("Bob") && Ui.has(second, substring = true))

            // The picker and coin control from Send: picking fills the recipient, coin control gets the wallet's coins (none).
            Ui.click("Back")
            Ui.click("Wallet")
            Ui.click("Send")
            Ui.click("Select contact")
            // Before any pick there is no Recent section; once Bob has been picked it appears.
            assertTrue(Ui.has("All Contacts") && !Ui.has("Recent"))
            Ui.click("Bob")
            assertTrue(Ui.has(second))
            Ui.click("Select contact")
            assertTrue(Ui.has("Recent"))
            Ui.click("Back")
            Ui.click("Coin control")
            assertTrue(Ui.has("No coins"))
        }
    }

    @Test
    fun coinControlSortsFiltersSelectsFreezesAndLabels() {
        launch().use { scenario ->
            var used: Long? = null
            // Compose state owned by the test: the screen reads it and writes changes back through
            // its first callback, so later assertions can inspect the list itself.
            var coins by mutableStateOf(emptyList<CoinData>())
            scenario.onActivity {
                // The callbacks receive, in order, the updated coin list and the selected total on
                // Done, captured in used; the last is left empty.
                it.setContent { OpenSYTheme { CoinControlScreen(coins, { c -> coins = c }, { t -> used = t }, {}) } }
            }
            Ui.idle()
            assertTrue(Ui.has("No coins")) // what the app gives it today
            // Values of 150,000, 20,000 and 500,000 with confirmations of 1, 10 and 3, so every
            // sort option gives a different order.
            coins = listOf(
                CoinData("a".repeat(64), 0, 150_000, known, 1),
                CoinData("b".repeat(64), 1, 20_000, known, 10),
                CoinData("c".repeat(64), 2, 500_000, known, 3)
            )
            Ui.idle()
            // The texts as rendered: the two larger values show in SYL with eight decimals, the
            // 20,000 coin in sats.
            val (mid, low, high) = listOf("0.00150000 SYL", "20000 sats", "0.00500000 SYL")
            fun order() = visible(mid, low, high)
            // The default sort is highest value first.
            assertEquals(listOf(high, mid, low), order())
            // Each step opens the sort menu by its current label and picks the next option, and
            // fold carries the new label forward; for example Most confirmations orders 10, 3, 1,
            // which is low, high, mid.
            listOf(
                "Lowest value" to listOf(low, mid, high), "Most confirmations" to listOf(low, high, mid),
                "Fewest confirmations" to listOf(mid, high, low), "Highest value" to listOf(high, mid, low)
            ).fold("Highest value") { current, (option, expected) ->
                Ui.click(current)
                Ui.click(option)
                Ui.idle(500)
                assertEquals(option, expected, order())
                option
            }

            // A long press starts selection with the middle coin and a tap adds the high one:
            // 150,000 + 500,000 = 650,000 sats.
            Ui.longClick(mid)
            Ui.click(high)
            assertTrue(Ui.has("650,000 sats"))
            Ui.click("Done")
            assertEquals(650_000L, used)

            // Freezing the low coin and showing frozen coins only leaves just that coin.
            clickIn(low, "Freeze")
            Ui.click("Show frozen only")
            assertEquals(listOf(low), order())
            clickIn(low, "Edit label")
            Ui.setText("Label", "Savings")
            Ui.click("Save")
            // The row summary: the txid cut to its first and last eight characters, then the
            // output index, confirmations, label and Frozen.
            assertTrue(Ui.has("bbbbbbbb...bbbbbbbb:1 · Confirmations: 10 · Savings · Frozen"))
            // The change came back through the callback: index 1 is the "b" coin, now frozen and
            // labelled, with its other fields unchanged.
            assertEquals(CoinData("b".repeat(64), 1, 20_000, known, 10, true, "Savings"), coins[1])
            clickIn(low, "Unfreeze")
            // With the frozen filter still on, unfreezing empties the list.
            assertTrue(Ui.has("No frozen coins"))
        }
    }
}
