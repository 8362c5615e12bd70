/*
 * Drives WalletViewModel through a launched MainActivity: each test waits out the first load, then
 * creates or imports a wallet and checks the view model's state flows. To fund a wallet, the test
 * writes lines to the wallet/coins file under the activity's files directory and calls
 * refreshWallet, then waits for the expected balance. Calls that return a Result run inside
 * runBlocking and are read with getOrThrow or exceptionOrNull. The result of every wait is
 * asserted, so a state that never arrives fails the test.
 */
package net.rentedex.wallet

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import java.io.File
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
import uniffi.opensy_wallet.FeePriority
import uniffi.opensy_wallet.WalletException
import uniffi.opensy_wallet.validateAddress

/** WalletViewModel as the app creates it, over the binding and the native stand-in. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * The standard twelve-word test phrase: eleven "abandon" then "about".
     */
    private val phrase = "abandon ".repeat(11) + "about"
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var vm: WalletViewModel
    private lateinit var coins: File

    @Before
    fun launch() {
        Ui.install()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity {
            vm = ViewModelProvider(it)[WalletViewModel::class.java]
            coins = File(it.filesDir, "wallet/coins")
        }
        // The view model must finish loading before any test calls it.
        assertTrue(Ui.waitUntil { !vm.isLoading.value })
    }

    @After
    fun tearDown() {
        scenario.close()
        Ui.finish()
    }

    private fun create() {
        vm.createWallet()
        assertTrue(Ui.waitUntil { vm.hasWallet.value })
    }

    private fun fund(lines: String, balance: Long) {
        coins.writeText(lines)
        vm.refreshWallet()
        // The wait ends only when the balance equals the expected value, so a coins file that is
        // misread fails here.
        assertTrue(Ui.waitUntil { vm.walletState.value.balance == balance })
    }

    @Test
    fun createsWalletWith24WordsAndAddress() {
        create()
        // Created wallets get 24 words, while the imported phrase has 12.
        assertEquals(24, vm.mnemonic.value.size)
        val address = vm.walletState.value.address
        assertTrue(address, address.startsWith("syl1q") && validateAddress(address))
    }

    @Test
    fun importsValidPhraseAndRejectsBadOne() {
        // Twelve "abandon" words must be refused with an error and no wallet; the proper phrase
        // must then import.
        vm.importWallet(phrase.replace("about", "abandon"))
        assertTrue(Ui.waitUntil { vm.walletState.value.error != null })
        assertFalse(vm.hasWallet.value)
        vm.importWallet(phrase)
        assertTrue(Ui.waitUntil { vm.hasWallet.value })
        assertEquals("syl1q37pd06gn9xmxea6cmqkr2t27yhfjr90mxyg9te", vm.walletState.value.address)
    }

    @Test
    fun refreshReadsTheWalletsCoins() {
        create()
        // The test expects the plain line to count as the 50,000 balance and the "1000 0" line as
        // 1,000 pending.
        fund("50000\n1000 0\n", 50_000)
        assertEquals(1_000L, vm.walletState.value.pendingBalance)
    }

    @Test
    fun sendFailsWithoutFundsAndSpendsCoins() = runBlocking {
        create()
        fund("100000\n", 100_000)
        val to = vm.walletState.value.address
        // Asks for 200,000 against a single 100,000 coin.
        assertTrue(vm.sendTransaction(to, 200_000, 0).exceptionOrNull() is WalletException.InsufficientFunds)
        val fees = FeePriority.entries.map { vm.estimateFee(to, 30_000, it).getOrThrow() }
        assertTrue(fees.toString(), fees[0] < fees[1] && fees[1] < fees[2])
        // 10 sat/vB is HIGH's rate, so the send pays HIGH's fee
        val txid = vm.sendTransaction(to, 30_000, 10).getOrThrow()
        assertTrue(txid, txid.matches(Regex("[0-9a-f]{64}")))
        assertTrue(Ui.waitUntil { vm.walletState.value.balance == 0L })
        // Spending the only coin drops the balance to 0, and the expected pending change is
        // 100,000 − 30,000 − the third fee, so a fee of 1,410 would leave 68,590.
        assertEquals(70_000 - fees[2], vm.walletState.value.pendingBalance)
    }

    @Test
    fun exportsTheRecoveryPhrase() = runBlocking {
        create()
        assertEquals(vm.mnemonic.value.joinToString(" "), vm.exportMnemonic().getOrThrow())
    }
}
