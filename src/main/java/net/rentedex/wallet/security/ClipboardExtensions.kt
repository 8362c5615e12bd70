package net.rentedex.wallet.security

import android.content.Context

/** Copy data to the clipboard, clearing it automatically when sensitive */
fun Context.copyToClipboard(text: String, sensitive: Boolean = true) {
    ClipboardManager.getInstance(this).copy(text, sensitive = sensitive)
}

/** Copy address with address-specific handling */
fun Context.copyAddress(address: String) {
    ClipboardManager.getInstance(this).copyAddress(address)
}
