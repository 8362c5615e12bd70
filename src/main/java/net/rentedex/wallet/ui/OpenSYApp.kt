package net.rentedex.wallet.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.fragment.app.FragmentActivity
import net.rentedex.wallet.ui.screens.CloudBackupScreen
import androidx.lifecycle.ViewModelProvider
import net.rentedex.wallet.R
import net.rentedex.wallet.ui.screens.SettingsScreen
import net.rentedex.wallet.ui.viewmodel.BiometricAuthManager
import net.rentedex.wallet.ui.viewmodel.WalletViewModel
import net.rentedex.wallet.ui.wallet.ConnectHardwareScreen
import net.rentedex.wallet.ui.wallet.ManageWalletsScreen
import net.rentedex.wallet.ui.wallet.WalletSwitcher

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
    var currentRoute by rememberSaveable { mutableStateOf(Screen.Wallet.route) }
    // A full-screen sub-screen opened from a destination (null: the destinations show).
    var subScreen by rememberSaveable { mutableStateOf<String?>(null) }
    val close: () -> Unit = { subScreen = null }
    if (isLoading || !hasWallet) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            if (isLoading) CircularProgressIndicator() else Text(stringResource(R.string.welcome_title))
        }
        return
    }
    when (subScreen) {
        "cloud_backup" -> CloudBackupScreen(
            onBack = close,
            mnemonic = { walletViewModel.exportMnemonic().getOrNull() },
            onRestored = { walletViewModel.importWallet(it.joinToString(" ")) }
        )
        "manage_wallets" -> ManageWalletsScreen(walletViewModel, onBack = close, onOpen = { subScreen = it })
        "connect_hardware" -> ConnectHardwareScreen(walletViewModel, onBack = close)
        else -> MainScaffold(biometricManager, activity, walletViewModel, currentRoute, { currentRoute = it }, { subScreen = it })
    }
}

@Composable
private fun MainScaffold(
    biometricManager: BiometricAuthManager,
    activity: FragmentActivity,
    walletViewModel: WalletViewModel,
    currentRoute: String,
    onNavigate: (String) -> Unit,
    onOpen: (String) -> Unit
) {
    Scaffold(
        bottomBar = {
            NavigationBar {
                destinations.forEach { screen ->
                    val selected = screen.route == currentRoute
                    NavigationBarItem(
                        selected = selected,
                        onClick = { onNavigate(screen.route) },
                        icon = {
                            Icon(
                                if (selected) screen.selectedIcon else screen.unselectedIcon,
                                contentDescription = null
                            )
                        },
                        label = { Text(stringResource(screen.titleRes)) }
                    )
                }
            }
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            when (val screen = destinations.first { it.route == currentRoute }) {
                Screen.Settings -> SettingsScreen(biometricManager, activity, onOpen)
                Screen.Wallet -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    WalletSwitcher(walletViewModel, onOpen)
                    Text(stringResource(screen.titleRes))
                }
                else -> Text(stringResource(screen.titleRes))
            }
        }
    }
}
