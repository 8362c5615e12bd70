package uniffi.opensy_wallet

import com.sun.jna.Callback

// Rust future continuation callback
internal interface UniffiRustFutureContinuationCallback : Callback {
    /**
     * This signature must match the native callback: a Long value and a one-byte poll result.
     */
    fun callback(data: Long, pollResult: Byte)
}
