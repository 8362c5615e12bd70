/*
 * Drives sending, QR scanning, the transaction list and the detail screen through MainActivity,
 * and tests the payment request parser directly. Most tests start through launchWithWallet, which
 * grants the camera permission by default and imports the fixed twelve-word phrase through the
 * view model. When coins are given, it writes them to the wallet's coins file and refreshes until
 * the balance is positive. Scanning feeds a synthetic NV21 frame into the camera preview's
 * callback, so Send can be reached from a scanned address. The detail test places a transaction
 * into the view model's private state by reflection.
 */
package net.rentedex.wallet

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import net.rentedex.wallet.host.Ui
import net.rentedex.wallet.ui.screens.CameraPreview
import net.rentedex.wallet.ui.screens.OpenSYPaymentData
import net.rentedex.wallet.ui.screens.parsePaymentRequest
import net.rentedex.wallet.ui.viewmodel.TransactionItem
import net.rentedex.wallet.ui.viewmodel.WalletState
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Send, scan, the transaction list and the transaction detail screen, driven through the app. */
@RunWith(RobolectricTestRunner::class)
class SendScanTransactionsTest {
    private val address = "syl1q37pd06gn9xmxea6cmqkr2t27yhfjr90mxyg9te" // the first address of "abandon … about"
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var vm: WalletViewModel

    @After
    fun tearDown() {
        // scenario is set only by launchWithWallet, and the parser test never launches, so the
        // close is guarded.
        if (::scenario.isInitialized) scenario.close()
        Ui.finish()
    }

    private fun launchWithWallet(camera: Boolean = true, coins: String? = null) {
        // The permission is granted before launch unless the test is checking the permission
        // request itself.
        if (camera) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Ui.install()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { vm = ViewModelProvider(it)[WalletViewModel::class.java] }
        assertTrue(Ui.waitUntil { !vm.isLoading.value })
        vm.importWallet(List(11) { "abandon" }.plus("about").joinToString(" "))
        assertTrue(Ui.waitUntil { Ui.has("Scan") })
        // Coins are written after the import and read in by an explicit refresh; waiting for a
        // positive balance ensures the funds are in place before sending.
        if (coins != null) {
            File(app.filesDir, "wallet/coins").writeText(coins)
            vm.refreshWallet()
            assertTrue(Ui.waitUntil { vm.walletState.value.balance > 0 })
        }
    }

    /** Feeds the camera one 640x480 NV21 frame, white, holding a QR code of [text] when given. */
    private fun scan(text: String?) {
        val w = 640
        // The luma plane is 640×480 bytes of -1 (0xFF, white), and the following half-size chroma
        // plane is -128 (0x80, neutral), so the frame is 640×480×3/2 = 460,800 bytes.
        val frame = ByteArray(w * 480 * 3 / 2) { if (it < w * 480) -1 else -128 }
        if (text != null) {
            // A 400×400 matrix; dark cells become black luma bytes shifted 120 pixels right and 40
            // down, so the code sits inside the 640×480 frame with a white margin on every side.
            val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
            for (y in 0 until m.height) for (x in 0 until m.width) if (m[x, y]) frame[(y + 40) * w + x + 120] = 0
        }
        // Depth-first search of the view tree for the first CameraPreview.
        fun find(v: View): CameraPreview? = v as? CameraPreview ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
        lateinit var preview: CameraPreview
        scenario.onActivity { preview = find(it.window.decorView)!! }
        // Hands the frame to Robolectric's shadow camera as though the preview callback had fired.
        shadowOf(preview.camera).invokePreviewCallback(frame)
    }

    /** Scans the wallet's own address into Send and types [amount] until the fee is estimated. */
    private fun sendFromScan(amount: String) {
        Ui.click("Scan")
        scan(address)
        // A scanned bare address opens Send with the recipient filled in.
        assertTrue(Ui.waitUntil { Ui.has("Recipient address") && Ui.has(address) })
        Ui.setText("Amount", amount)
        assertTrue(Ui.waitUntil { Ui.has("Send Now") })
    }

    @Test
    fun sendWithoutFundsShowsTheCoresError() {
        launchWithWallet()
        sendFromScan("0.001")
        Ui.click("Send Now")
        // Without coins, the error comes from the core and is matched as a substring.
        assertTrue(Ui.waitUntil { Ui.has("Insufficient funds", substring = true) })
    }

    @Test
    fun sendWithCoinsShowsFeeAndTxid() {
        launchWithWallet(coins = "100000\n")
        sendFromScan("0.0003")
        // One 100,000-sat coin pays 0.0003 SYL (30,000 sats); the fee is 705 sats at 5 sats/vB,
        // which is 141 vB, for a total of 30,705 sats.
        listOf("0.00000705 SYL", "5 sats/vB", "0.00030705 SYL").forEach { assertTrue(it, Ui.has(it)) }
        Ui.click("Send Now")
        assertTrue(Ui.waitUntil { Ui.has("Transaction sent") })
        // The txid appears as 64 lowercase hex characters; the message dumps every on-screen text.
        assertTrue(Ui.texts().toString(), Ui.texts().any { it.matches(Regex("[0-9a-f]{64}")) })
    }

    @Test
    fun feeRateIsTheCoresWhenTheSendSpendsTwoCoins() {
        launchWithWallet(coins = "60000\n50000\n")
        sendFromScan("0.001")
        // Sending 100,000 sats needs both the 60,000 and 50,000 coins; at the same 5 sats/vB the
        // fee rises to 1,045 sats, which is 209 vB.
        listOf("0.00001045 SYL", "5 sats/vB").forEach { assertTrue(it, Ui.has(it)) }
    }

    @Test
    fun scanAsksForCameraAndOpensSendPrefilledOnlyForARequest() {
        // Without the permission, Scan first asks for it; the grant is made through the shadow
        // before the button is pressed.
        launchWithWallet(camera = false)
        Ui.click("Scan")
        assertTrue(Ui.has("Camera permission is required to scan QR codes"))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Ui.click("Grant permission")
        assertTrue(Ui.waitUntil { Ui.has("Point the camera at a QR code") })
        // A blank frame, then plain text, then a payment request: only the last opens Send, filled
        // with address, amount and label.
        scan(null)
        assertTrue(Ui.waitUntil { Ui.has("No QR code found") })
        scan("hello")
        assertTrue(Ui.waitUntil { Ui.has("This QR code is not a payment request") })
        scan("opensy:$address?amount=0.0005&label=Coffee")
        assertTrue(Ui.waitUntil { Ui.has("Recipient address") })
        listOf(address, "0.0005", "Coffee").forEach { assertTrue(it, Ui.has(it)) }
    }

    @Test
    fun transactionsShowTheEmptyState() {
        launchWithWallet()
        Ui.click("Transactions")
        assertTrue(Ui.has("No transactions yet") && Ui.has("Transactions you send and receive will appear here"))
    }

    @Test
    fun detailScreenCopiesTxidAndOpensTheExplorer() {
        launchWithWallet()
        // The core lists no transactions: the wallet state is given one, as a sync would.
        val txid = "ab".repeat(32)
        // Reaches the view model's private backing flow by field name, so renaming that field
        // breaks this test.
        @Suppress("UNCHECKED_CAST")
        val state = WalletViewModel::class.java.getDeclaredField("_walletState").apply { isAccessible = true }
            .get(vm) as MutableStateFlow<WalletState>
        state.value = state.value.copy(transactions = listOf(TransactionItem(txid, 150_000, 3, 1_700_000_000, true, address)))
        Ui.click("Transactions")
        assertTrue(Ui.waitUntil { Ui.has("Received") })
        Ui.click("Received")
        assertTrue(Ui.waitUntil { Ui.has(txid) })

        Ui.click("Copy")
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals(txid, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(Ui.has("Copied!"))
        // The label goes back to Copy on its own after the confirmation.
        assertTrue(Ui.waitUntil { Ui.has("Copy") && !Ui.has("Copied!") })

        Ui.click("Explorer")
        val intent = shadowOf(app).nextStartedActivity
        // Explorer starts an ACTION_VIEW activity whose URI ends in /tx/ and the txid; Robolectric
        // records it instead of opening it.
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.endsWith("/tx/$txid"))

        Ui.click("Raw Transaction")
        assertTrue(Ui.has("Raw transaction hex not available"))
    }

    @Test
    fun paymentRequestParser() {
        // A bare address with surrounding whitespace parses the same as the opensy: form, with no
        // amount, label or message.
        assertEquals(OpenSYPaymentData(address), parsePaymentRequest(" $address\n"))
        assertEquals(OpenSYPaymentData(address), parsePaymentRequest("opensy:$address"))
        // The scheme matches regardless of case, the amount 0.5 becomes 50,000,000 base units, and
        // %20 and %21 are percent-decoded.
        assertEquals(
            OpenSYPaymentData(address, 50_000_000, "Shop One", "Thanks!"),
            parsePaymentRequest("OPENSY:$address?amount=0.5&label=Shop%20One&message=Thanks%21")
        )
        // Each must give null: plain text, an invalid address, an empty or invalid target, and an
        // amount that is not a number, is negative, or has nine decimal places.
        listOf(
            "hello", "syl1qnotanaddress", "opensy:", "opensy:hello?amount=1",
            "opensy:$address?amount=abc", "opensy:$address?amount=-1", "opensy:$address?amount=0.000000001"
        ).forEach { assertNull(it, parsePaymentRequest(it)) }
    }
}
