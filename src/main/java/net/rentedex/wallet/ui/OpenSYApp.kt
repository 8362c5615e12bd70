/*
 * Chooses what the whole app shows from the wallet's loading and presence flags and from two
 * pieces of navigation state: a route among the four bottom-bar destinations and an optional
 * full-screen sub-screen named by a string. Screens do not navigate by themselves. Instead they
 * get callbacks that set subScreen, currentRoute, or the payment and coin data that the send flow
 * hands between its sub-screens. Opening a transaction stores its txid before switching subScreen,
 * so the detail branch can look the transaction up.
 */
package net.rentedex.wallet.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import net.rentedex.wallet.ui.screens.CloudBackupScreen
import net.rentedex.wallet.ui.screens.OnboardingScreen
import net.rentedex.wallet.ui.screens.WelcomeScreen
import androidx.lifecycle.ViewModelProvider
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.screens.PinSetupScreen
import net.rentedex.wallet.ui.lightning.LightningScreen
import net.rentedex.wallet.ui.screens.OpenSYPaymentData
import net.rentedex.wallet.ui.screens.ScanScreen
import net.rentedex.wallet.ui.screens.SendScreen
import net.rentedex.wallet.ui.addressbook.AddressBookScreen
import net.rentedex.wallet.ui.addressbook.ContactPickerScreen
import net.rentedex.wallet.ui.coincontrol.CoinControlScreen
import net.rentedex.wallet.ui.coincontrol.CoinData
import net.rentedex.wallet.ui.screens.SettingsScreen
import net.rentedex.wallet.ui.screens.TransactionDetailScreen
import net.rentedex.wallet.ui.viewmodel.TransactionItem
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import net.rentedex.wallet.ui.wallet.ConnectHardwareScreen
import net.rentedex.wallet.ui.wallet.ManageWalletsScreen
import net.rentedex.wallet.ui.wallet.WalletSwitcher

/**
 * The order here is the bottom bar's order. MainScaffold picks its content with first over this
 * list, so every value currentRoute takes must be one of these routes.
 */
private val destinations = listOf(Screen.Wallet, Screen.Transactions, Screen.Scan, Screen.Settings)

/**
 * The app's shell: a progress indicator while the wallet loads, onboarding while there is no
 * wallet, else a bottom navigation bar over the four [Screen] destinations.
 */
@Composable
fun OpenSYApp(
    biometricManager: BiometricAuthManager,
    activity: FragmentActivity,
    walletViewModel: WalletViewModel = remember(activity) { ViewModelProvider(activity)[WalletViewModel::class.java] }
) {
    val isLoading by walletViewModel.isLoading.collectAsState()
    val hasWallet by walletViewModel.hasWallet.collectAsState()
    // Starts on the Wallet route and changes only through the bottom bar, which passes a route
    // taken from destinations.
    var currentRoute by rememberSaveable { mutableStateOf(Screen.Wallet.route) }
    // A full-screen sub-screen opened from a destination (null: the destinations show).
    var subScreen by rememberSaveable { mutableStateOf<String?>(null) }
    // Shared back action. Clearing subScreen returns to the bottom-bar destination that was
    // showing, because currentRoute is left unchanged.
    val close: () -> Unit = { subScreen = null }
    val walletState by walletViewModel.walletState.collectAsState()
    // The payment request a scan opens Send with, and the txid of the transaction shown in detail.
    var payment by remember { mutableStateOf<OpenSYPaymentData?>(null) }
    // Saved like currentRoute and subScreen. Payment and coins use remember instead, so they start
    // over as null and empty when the activity is recreated.
    var openTxid by rememberSaveable { mutableStateOf<String?>(null) }
    // The send flow's coins for coin control (the wallet's: the core lists none) with their freeze,
    // label and selection.
    var coins by remember { mutableStateOf(emptyList<CoinData>()) }
    // Lets the three onboarding sub-screens past the no-wallet gate below; every other sub-screen
    // needs a wallet.
    val onboarding = subScreen in listOf("create_wallet", "import_wallet", "watch_only")
    // Reads as isLoading || (!hasWallet && !onboarding): loading always wins, and with no wallet
    // the welcome screen shows unless subScreen is an onboarding name. Example: loaded, no wallet
    // and subScreen "import_wallet" skips this block and reaches OnboardingScreen.
    if (isLoading || !hasWallet && !onboarding) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Whatever WelcomeScreen passes becomes subScreen. The app leaves this screen only if
            // that value is one of the onboarding names.
            if (isLoading) CircularProgressIndicator() else WelcomeScreen { subScreen = it }
        }
        return
    }
    // Any subScreen without a branch, null included, shows the bottom-bar scaffold. In the send
    // flow, payment carries the request across send, contact_picker and coin_control. A picked
    // contact replaces its address, a coin selection replaces its amount with the total, and both
    // return to send. Because of payment?.copy, a null payment stays null. Leaving send clears
    // both payment and coins. The transaction branch looks up the saved txid in the current
    // walletState on every recomposition.
    when (subScreen) {
        "create_wallet", "import_wallet", "watch_only" -> OnboardingScreen(walletViewModel, subScreen!!, close, close)
        "cloud_backup" -> CloudBackupScreen(
            onBack = close,
            mnemonic = { walletViewModel.exportMnemonic().getOrNull() },
            onRestored = { walletViewModel.importWallet(it.joinToString(" ")) }
        )
        "pin_setup" -> PinSetupScreen(biometricManager, onBack = close)
        "lightning" -> LightningScreen(onBack = close)
        "send" -> SendScreen(
            walletViewModel, payment, onBack = { payment = null; coins = emptyList(); close() },
            onPickContact = { payment = it; subScreen = "contact_picker" },
            onCoinControl = { payment = it; subScreen = "coin_control" }
        )
        "address_book" -> AddressBookScreen(onBack = close)
        "contact_picker" -> ContactPickerScreen(
            onPick = { payment = payment?.copy(address = it.address); subScreen = "send" },
            onBack = { subScreen = "send" }
        )
        "coin_control" -> CoinControlScreen(
            coins, { coins = it }, { total -> payment = payment?.copy(amount = total); subScreen = "send" },
            { subScreen = "send" }
        )
        "manage_wallets" -> ManageWalletsScreen(walletViewModel, onBack = close, onOpen = { subScreen = it })
        "connect_hardware" -> ConnectHardwareScreen(walletViewModel, onBack = close)
        "transaction" -> walletState.transactions.find { it.txid == openTxid }?.let { TransactionDetailScreen(it, close) }
        else -> MainScaffold(
            biometricManager, activity, walletViewModel, currentRoute, { currentRoute = it }, { subScreen = it },
            transactions = walletState.transactions,
            onOpenTransaction = { openTxid = it.txid; subScreen = "transaction" },
            onPayment = { payment = it; subScreen = "send" }
        )
    }
}

/**
 * Draws the bottom bar and the selected destination's screen. It holds no state of its own and
 * reports every choice through onNavigate, onOpen, onOpenTransaction and onPayment.
 */
@Composable
private fun MainScaffold(
    biometricManager: BiometricAuthManager,
    activity: FragmentActivity,
    walletViewModel: WalletViewModel,
    currentRoute: String,
    onNavigate: (String) -> Unit,
    onOpen: (String) -> Unit,
    transactions: List<TransactionItem>,
    onOpenTransaction: (TransactionItem) -> Unit,
    onPayment: (OpenSYPaymentData) -> Unit
) {
    Scaffold(
        bottomBar = {
            NavigationBar {
                destinations.forEach { screen ->
                    val selected = screen.route == currentRoute
                    // An item is selected when its route equals currentRoute, which also picks
                    // selectedIcon over unselectedIcon. The icon has no content description
                    // because the label text names the item.
                    NavigationBarItem(
                        selected = selected,
                        onClick = { onNavigate(screen.route) },
                        icon = {
                            Icon(
                                if (selected) screen.selectedIcon else screen.unselectedIcon,
                                contentDescription = null
                            )
                        },
                        label = { Text(stringResource(screen.titleRes), maxLines = 1, letterSpacing = 0.sp, style = MaterialTheme.typography.labelSmall) }
                    )
                }
            }
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            // first throws NoSuchElementException if currentRoute matches no destination.
            when (destinations.first { it.route == currentRoute }) {
                Screen.Settings -> SettingsScreen(biometricManager, activity, onOpen, walletViewModel::exportMnemonic, walletViewModel::deleteWallet)
                // WalletSwitcher fills WalletScreen's title-row actions and opens sub-screens by
                // name through onOpen.
                Screen.Wallet -> WalletScreen(walletViewModel, onSend = { onOpen("send") }) { WalletSwitcher(walletViewModel, onOpen) }
                Screen.Transactions -> TransactionsScreen(transactions, onOpenTransaction)
                Screen.Scan -> ScanScreen(onPayment)
            }
        }
    }
}
