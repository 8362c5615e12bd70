package uniffi.opensy_wallet

/**
 * Exception to use when an unexpected error occurs internally, for example when we receive an
 * unexpected value from the Rust code.
 */
public class InternalException(
    message: String,
) : kotlin.Exception(message)
