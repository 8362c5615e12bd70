/*
 * Converts a failed call's error buffer into a typed error value E.
 */
package uniffi.opensy_wallet

interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E;
}
