package net.rentedex.wallet.utils

import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Date
import java.util.Locale

/**
 * Formatting utilities for OpenSY Wallet.
 * 
 * Balance formatting (centralized):
 * - SYL amounts: 2 to 8 decimal places (e.g., "1,234.56")
 * - Satoshis: 0 decimal places (e.g., "123,456,789")
 * - Thousands separators: ALWAYS enabled (e.g., 1,234,567.89)
 */
object OpenSYFormatters {

    // ========================================================================
    // BALANCE FORMATTING
    // ========================================================================

    /**
     * Format balance from satoshis to SYL with 2 to 8 decimal places.
     * 
     * Example outputs:
     * - 1_00000000 sat → "1.00"
     * - 123_45678900 sat → "123.456789"
     * - 1_000_000_00000000 sat → "1,000,000.00"
     * 
     * @param satoshis Amount in satoshis (smallest unit)
     * @return Formatted SYL string with at least 2 and up to 8 decimals
     */
    fun formatBalance(satoshis: Long): String {
        // Double division: 1 SYL is 100,000,000 satoshis, so 123_45678900 becomes 123.456789.
        val syl = satoshis / 100_000_000.0
        // Default locale decides grouping and decimal separators. A fresh formatter per call
        // shares no state between threads.
        val formatter = NumberFormat.getNumberInstance().apply {
            minimumFractionDigits = 2
            // Eight digits reach one satoshi. Zeros past the second decimal are dropped, so 1.5
            // gives "1.50" and 1 sat gives "0.00000001".
            maximumFractionDigits = 8
            isGroupingUsed = true
        }
        return formatter.format(syl)
    }

    /**
     * Format balance with fewer decimal places (for display in lists/compact views).
     * 
     * @param satoshis Amount in satoshis
     * @return Formatted SYL string with 2 to 4 decimals
     */
    fun formatBalanceCompact(satoshis: Long): String {
        val syl = satoshis / 100_000_000.0
        val formatter = NumberFormat.getNumberInstance().apply {
            minimumFractionDigits = 2
            // Amounts finer than 0.0001 SYL are rounded away here.
            maximumFractionDigits = 4  // Show up to 4 decimals for precision
            isGroupingUsed = true
        }
        return formatter.format(syl)
    }

    /**
     * Format satoshis with 0 decimal places (for raw satoshi display).
     * 
     * @param satoshis Amount in satoshis
     * @return Formatted satoshi string (no decimals)
     */
    fun formatSatoshis(satoshis: Long): String {
        val formatter = NumberFormat.getNumberInstance().apply {
            minimumFractionDigits = 0
            maximumFractionDigits = 0
            isGroupingUsed = true
        }
        // The Long is formatted as is, with no Double conversion.
        return formatter.format(satoshis)
    }

    /**
     * Format balance with unit suffix.
     * 
     * @param satoshis Amount in satoshis
     * @return Formatted balance with SYL unit (e.g., "123.45 SYL")
     */
    fun formatBalanceWithUnit(satoshis: Long): String {
        return "${formatBalance(satoshis)} SYL"
    }

    /**
     * Format balance in short form for large amounts.
     * 
     * Examples:
     * - 1_000_000_00000000 sat → "1.00M"
     * - 123_45678900 sat → "123.4568"
     * - 1_500_000_000_00000000 sat → "1.50B"
     * 
     * @param satoshis Amount in satoshis
     * @return Short formatted string with K/M/B suffix for large amounts
     */
    fun formatBalanceShort(satoshis: Long): String {
        val syl = satoshis / 100_000_000.0
        return when {
            // String.format follows the default locale, so the decimal mark may be a comma. For
            // example, 2,500 SYL gives "2.50K".
            syl >= 1_000_000_000 -> String.format("%.2fB", syl / 1_000_000_000)
            syl >= 1_000_000 -> String.format("%.2fM", syl / 1_000_000)
            syl >= 1_000 -> String.format("%.2fK", syl / 1_000)
            else -> formatBalanceCompact(satoshis)
        }
    }

    // ========================================================================
    // DATE FORMATTING
    // ========================================================================

    /**
     * Format date for transaction list.
     * 
     * @param timestamp Unix timestamp in seconds
     * @return Formatted date string (e.g., "Dec 4, 2024 3:45 PM")
     */
    fun formatDate(timestamp: Long): String {
        // Seconds to milliseconds, as Date expects.
        val date = Date(timestamp * 1000)
        val formatter = DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM,
            DateFormat.SHORT
        )
        return formatter.format(date)
    }

    /**
     * Format date from Date object.
     * 
     * @param date Date object
     * @return Formatted date string
     */
    fun formatDateTime(date: Date): String {
        val formatter = DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM,
            DateFormat.SHORT
        )
        return formatter.format(date)
    }

    /**
     * Format date only (no time).
     * 
     * @param timestamp Unix timestamp in seconds
     * @return Formatted date string (e.g., "12/4/24")
     */
    fun formatShortDate(timestamp: Long): String {
        val date = Date(timestamp * 1000)
        val formatter = DateFormat.getDateInstance(DateFormat.SHORT)
        return formatter.format(date)
    }

    /**
     * Format time only.
     * 
     * @param timestamp Unix timestamp in seconds
     * @return Formatted time string (e.g., "3:45 PM")
     */
    fun formatTime(timestamp: Long): String {
        val date = Date(timestamp * 1000)
        val formatter = DateFormat.getTimeInstance(DateFormat.SHORT)
        return formatter.format(date)
    }

    /**
     * Format relative date for transaction history.
     * 
     * Examples:
     * - Less than 1 minute: "just now"
     * - Less than 1 hour: "X minutes ago"
     * - Less than 24 hours: "X hours ago"
     * - Yesterday: "yesterday"
     * - Less than 7 days: "X days ago"
     * - Older: Short date format
     * 
     * @param timestamp Unix timestamp in seconds
     * @return Human-readable relative date string
     */
    fun formatRelativeDate(timestamp: Long): String {
        // Seconds, to match the timestamp. A future timestamp gives a negative difference and
        // lands in "just now".
        val now = System.currentTimeMillis() / 1000
        val diffSeconds = now - timestamp

        return when {
            diffSeconds < 60 -> "just now"
            diffSeconds < 3600 -> {
                val minutes = diffSeconds / 60
                if (minutes == 1L) "1 minute ago" else "$minutes minutes ago"
            }
            diffSeconds < 86400 -> {
                val hours = diffSeconds / 3600
                if (hours == 1L) "1 hour ago" else "$hours hours ago"
            }
            // This counts elapsed seconds, not calendar days: 24 to 48 hours ago is "yesterday"
            // even on the same date. The days branch therefore starts at 2.
            diffSeconds < 172800 -> "yesterday"
            diffSeconds < 604800 -> {
                val days = diffSeconds / 86400
                "$days days ago"
            }
            else -> formatShortDate(timestamp)
        }
    }

    /**
     * Format smart date (shows time for recent, date for older).
     * 
     * @param timestamp Unix timestamp in seconds
     * @return Smart formatted date (e.g., "3:45 PM" or "12/1/24")
     */
    fun formatSmartDate(timestamp: Long): String {
        val now = System.currentTimeMillis() / 1000
        val diffSeconds = now - timestamp

        return when {
            // Future timestamps also fall here and show only a time.
            diffSeconds < 86400 -> formatTime(timestamp)       // < 24 hours: show time
            diffSeconds < 172800 -> "Yesterday"                // 24-48 hours: yesterday
            // From 48 hours to 7 days, this branch of formatRelativeDate yields "N days ago".
            diffSeconds < 604800 -> formatRelativeDate(timestamp)  // < 7 days: relative
            else -> formatShortDate(timestamp)                 // older: short date
        }
    }

    // ========================================================================
    // TRANSACTION FORMATTING
    // ========================================================================

    /**
     * Format transaction amount with sign.
     * 
     * @param satoshis Amount in satoshis
     * @param isIncoming True if incoming transaction (+sign)
     * @return Formatted amount with +/- prefix
     */
    fun formatTransactionAmount(satoshis: Long, isIncoming: Boolean): String {
        // The sign comes only from isIncoming, so satoshis should be a non-negative magnitude.
        val sign = if (isIncoming) "+" else "-"
        return "$sign${formatBalance(satoshis)}"
    }

    /**
     * Format fee amount with unit.
     * 
     * @param satoshis Fee amount in satoshis
     * @return Formatted fee string with unit
     */
    fun formatFee(satoshis: Long): String {
        return "${formatBalance(satoshis)} SYL"
    }

    /**
     * Format fee rate in satoshis per vB.
     * 
     * @param rate Fee rate in satoshis per virtual byte
     * @return Formatted fee rate (e.g., "10 sat/vB")
     */
    fun formatFeeRate(rate: Long): String {
        return "$rate sat/vB"
    }

    // ========================================================================
    // ADDRESS FORMATTING
    // ========================================================================

    /**
     * Truncate address for display.
     * 
     * @param address Full address string
     * @param prefixLength Characters to show at start
     * @param suffixLength Characters to show at end
     * @return Truncated address with "..." between prefix and suffix
     */
    fun truncateAddress(
        address: String,
        prefixLength: Int = 8,
        suffixLength: Int = 8
    ): String {
        // The +3 accounts for "...", so truncation happens only when it shortens the text. With
        // the defaults, up to 19 characters pass unchanged, and a 42-character address becomes 19.
        if (address.length <= prefixLength + suffixLength + 3) {
            return address
        }
        val prefix = address.take(prefixLength)
        val suffix = address.takeLast(suffixLength)
        return "$prefix...$suffix"
    }

    // ========================================================================
    // CONFIRMATION FORMATTING
    // ========================================================================

    /**
     * Format confirmation count.
     * 
     * @param confirmations Number of blockchain confirmations
     * @return Human-readable confirmation status
     */
    fun formatConfirmations(confirmations: Int): String {
        return when {
            // Anything outside 0..5, including negatives, falls to "6+ confirmations".
            confirmations == 0 -> "Unconfirmed"
            confirmations == 1 -> "1 confirmation"
            confirmations in 2..5 -> "$confirmations confirmations"
            else -> "6+ confirmations"
        }
    }

    // ========================================================================
    // LOCALIZATION HELPERS
    // ========================================================================

    /**
     * Whether the default locale uses a right-to-left language.
     */
    fun isRTL(): Boolean {
        val locale = Locale.getDefault()
        // Only the ISO language code is compared (Hebrew also in its legacy form "iw"); region and
        // script are ignored.
        return locale.language == "ar" || locale.language == "he" || locale.language == "iw" || locale.language == "fa"
    }

    /**
     * Get the decimal separator of the default locale.
     */
    fun getDecimalSeparator(): Char {
        val formatter = NumberFormat.getNumberInstance()
        // The cast throws ClassCastException if the locale's number instance is not a
        // DecimalFormat.
        return (formatter as DecimalFormat).decimalFormatSymbols.decimalSeparator
    }

    /**
     * Parse a number written in the default locale's format.
     * 
     * @param text Localized number text
     * @return Parsed value, or null if invalid
     */
    fun parseLocalizedNumber(text: String): Double? {
        return try {
            val formatter = NumberFormat.getNumberInstance()
            // parse reads the longest valid prefix, so "12abc" gives 12.0. Text with no leading
            // number throws ParseException, which becomes null.
            formatter.parse(text)?.toDouble()
        } catch (e: Exception) {
            null
        }
    }
}
