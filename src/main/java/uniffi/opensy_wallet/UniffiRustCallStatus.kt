/*
 * Mirrors the status record that a native call fills in, with its field order fixed for JNA. It
 * reads the one-byte code as success, error or panic.
 */
package uniffi.opensy_wallet

import com.sun.jna.Structure

@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    /**
     * A code other than 0, 1 or 2 makes all three flags false.
     */
    val isSuccess: Boolean
        get() = code == 0.toByte()

    val isError: Boolean
        get() = code == 1.toByte()

    val isPanic: Boolean
        get() = code == 2.toByte()

    class ByValue : UniffiRustCallStatus(), Structure.ByValue
    
    companion object {
        /**
         * For example, create(1, buf) gives a by-value status whose isError is true and whose
         * error_buf holds buf.
         */
        fun create(code: Byte, errorBuf: RustBuffer.ByValue): UniffiRustCallStatus.ByValue {
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = code
            callStatus.error_buf = errorBuf
            return callStatus
        }
    }
}
