/*
 * Groups node identity, network, library version, block height and sync status.
 */
package net.rentedex.wallet.ui.lightning

data class NodeInfo(
    val nodeId: String,
    val network: String,
    val ldkVersion: String,
    val blockHeight: Int,
    val isSynced: Boolean
)
