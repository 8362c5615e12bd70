/*
 * Emits the network section's two rows. The server row shows a fixed address constant and opens
 * the network dialog by setting the caller's flag to true. The network-type row always shows the
 * mainnet string, and its click handler does nothing.
 */
package net.rentedex.wallet.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.filled.SettingsEthernet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import net.rentedex.wallet.R

/**
 * Shown verbatim as the server row's subtitle in host:port form; nothing here reads or changes it
 * otherwise.
 */
internal const val ELECTRUM_SERVER = "electrum1.wallet-node.example:50002"

/**
 * Renders the network section: Electrum server entry (opens the network
 * dialog) and the network-type indicator.
 */
@Composable
internal fun NetworkSettingsItems(
    showNetworkDialog: MutableState<Boolean>
) {
    // Clicking only raises the caller's network dialog flag; any server change happens wherever
    // that flag is observed.
    SettingsItem(
        icon = Icons.Filled.SettingsEthernet,
        title = stringResource(R.string.electrum_server),
        subtitle = ELECTRUM_SERVER,
        onClick = ShowNetworkDialogAction(showNetworkDialog)
    )
    SettingsItem(
        icon = Icons.Filled.NetworkCheck,
        title = stringResource(R.string.network_type),
        subtitle = stringResource(R.string.mainnet),
        onClick = NetworkTypeNoOp
    )
}
