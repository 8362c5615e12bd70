package net.rentedex.wallet.security

/**
 * Reason for certificate pin verification failure.
 */
enum class PinFailureReason {
    /** No pins configured for this hostname */
    NO_PIN_CONFIGURED,

    /** Certificate public key doesn't match expected pins */
    PIN_MISMATCH,

    /** Certificate has expired */
    CERTIFICATE_EXPIRED,

    /** Certificate is not yet valid */
    CERTIFICATE_NOT_YET_VALID,

    /** Hostname mismatch in certificate */
    HOSTNAME_MISMATCH,

    /** Certificate chain validation failed */
    CHAIN_VALIDATION_FAILED,

    /** Self-signed certificate detected */
    SELF_SIGNED_CERTIFICATE,

    /** Certificate is revoked */
    CERTIFICATE_REVOKED,

    /** Unknown failure */
    UNKNOWN
}
