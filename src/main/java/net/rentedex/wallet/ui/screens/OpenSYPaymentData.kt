package net.rentedex.wallet.ui.screens

import android.net.Uri
import java.math.BigDecimal
import uniffi.opensy_wallet.validateAddress

/**
 * OpenSY payment request: a recipient address with an optional amount,
 * label and message.
 */
data class OpenSYPaymentData(
    val address: String,
    val amount: Long? = null,
    val label: String? = null,
    val message: String? = null,
)

/**
 * Reads a scanned payment request: a bare address, or `opensy:ADDRESS?amount=SYL&label=..&message=..`
 * (the amount in SYL, turned into satoshis). Null when the text is no valid request.
 */
fun parsePaymentRequest(text: String): OpenSYPaymentData? {
    val uri = text.trim()
    if (!uri.startsWith("opensy:", ignoreCase = true)) return OpenSYPaymentData(uri).takeIf { validateAddress(uri) }
    val address = uri.substring(7).substringBefore('?')
    val params = uri.substringAfter('?', "").split('&').filter { it.isNotEmpty() }
        .associate { it.substringBefore('=') to Uri.decode(it.substringAfter('=', "")) }
    val amount = params["amount"]?.let { parseSylAmount(it) ?: return null }
    if (!validateAddress(address)) return null
    return OpenSYPaymentData(address, amount, params["label"], params["message"])
}

/** Satoshis from a positive SYL amount with at most eight decimals ("0.001" -> 100000), else null. */
fun parseSylAmount(syl: String): Long? =
    runCatching { BigDecimal(syl.trim()).movePointRight(8).longValueExact() }.getOrNull()?.takeIf { it > 0 }
