/*
 * Defines the fixed set of navigation destinations as singleton subclasses, each carrying a route
 * string, a string resource id for its title and a filled/outlined icon pair. Because the class is
 * sealed, a when over a Screen value can be exhaustive across the four objects without an else
 * branch.
 */
package net.rentedex.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector
import net.rentedex.wallet.R

/**
 * Navigation destinations for Rentedex Wallet.
 */
sealed class Screen(
    val route: String,
    val titleRes: Int,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
) {
    /**
     * Each object repeats the same pairing: the filled icon for the selected state and the
     * outlined icon for the unselected one.
     */
    data object Scan : Screen(
        route = "scan",
        titleRes = R.string.nav_scan,
        selectedIcon = Icons.Filled.QrCodeScanner,
        unselectedIcon = Icons.Outlined.QrCodeScanner
    )
    
    data object Wallet : Screen(
        route = "wallet",
        titleRes = R.string.nav_wallet,
        selectedIcon = Icons.Filled.AccountBalanceWallet,
        unselectedIcon = Icons.Outlined.AccountBalanceWallet
    )
    
    data object Transactions : Screen(
        route = "transactions",
        titleRes = R.string.nav_transactions,
        selectedIcon = Icons.Filled.History,
        unselectedIcon = Icons.Outlined.History
    )
    
    /**
     * Settings names this destination, but Icons.Filled.Settings below still resolves to the
     * material icon because it is qualified by Icons.Filled.
     */
    data object Settings : Screen(
        route = "settings",
        titleRes = R.string.nav_settings,
        selectedIcon = Icons.Filled.Settings,
        unselectedIcon = Icons.Outlined.Settings
    )
}
