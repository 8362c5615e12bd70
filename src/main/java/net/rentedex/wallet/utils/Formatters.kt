/*
 * Long extensions that forward to OpenSYFormatters, turning satoshi amounts into SYL text and
 * Unix-second timestamps into relative or smart date strings.
 */
package net.rentedex.wallet.utils

// ============================================================================
// EXTENSION FUNCTIONS (Convenience)
// ============================================================================

fun Long.asSYL(): String = OpenSYFormatters.formatBalance(this)

/**
 * Appends " SYL" to the grouped 2-to-8-decimal balance, so 150000000 gives "1.50 SYL" in an
 * English locale.
 */
fun Long.asSYLWithUnit(): String = OpenSYFormatters.formatBalanceWithUnit(this)

/**
 * The receiver must be Unix seconds; a value 90 seconds before now gives "1 minute ago".
 */
fun Long.asRelativeDate(): String = OpenSYFormatters.formatRelativeDate(this)

fun Long.asSmartDate(): String = OpenSYFormatters.formatSmartDate(this)
