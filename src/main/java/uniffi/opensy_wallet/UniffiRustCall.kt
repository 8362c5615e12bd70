package uniffi.opensy_wallet

/**
 * Calls callback with a fresh status, then returns its result on success, throws the handler's
 * lifting of the error buffer on an error, and InternalException on a panic.
 */
internal inline fun <U, E : Exception> uniffiRustCallWithError(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    callback: (UniffiRustCallStatus) -> U,
): U {
    val status = UniffiRustCallStatus()
    val returnValue = callback(status)
    when {
        status.isSuccess -> return returnValue
        status.isError -> throw errorHandler.lift(status.error_buf)
        status.isPanic ->
            throw InternalException(
                if (status.error_buf.len > 0) FfiConverterString.lift(status.error_buf) else "Rust panic",
            )
        else -> throw InternalException("Unknown rust call status: ${status.code}")
    }
}

// For calls that declare no error: an error status is itself unexpected.
object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}

internal inline fun <U> uniffiRustCall(
    errorHandler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler,
    callback: (UniffiRustCallStatus) -> U,
): U = uniffiRustCallWithError(errorHandler, callback)
