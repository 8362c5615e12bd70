/*
 * A watchtower's id, display name and URL, together with whether it is currently connected.
 */
package net.rentedex.wallet.ui.lightning

data class Watchtower(val id: String, val name: String, val url: String, val isConnected: Boolean)
