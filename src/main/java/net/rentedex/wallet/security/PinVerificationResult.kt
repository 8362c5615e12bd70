package net.rentedex.wallet.security

/**
 * Result of certificate pin verification.
 */
data class PinVerificationResult(
    /** Whether the pin verification succeeded */
    val valid: Boolean,

    /** Hostname that was verified */
    val hostname: String,

    /** Matched pin (if valid) */
    val matchedPin: String?,

    /** Reason for failure (if not valid) */
    val failureReason: PinFailureReason?,

    /** Expected pin */
    val expectedPin: String? = null,

    /** Actual certificate hash */
    val actualPin: String? = null
)
