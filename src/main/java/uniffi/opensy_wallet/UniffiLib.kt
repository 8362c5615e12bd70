/*
 * Binds the native wallet library's exported functions to Kotlin through JNA direct mapping, and
 * holds the cleaner shared by the binding's objects. Every function takes a UniffiRustCallStatus
 * as its last argument, which the native side fills to report success, error or panic; calls go
 * through uniffiRustCall or uniffiRustCallWithError, which check that status. Strings and records
 * travel as RustBuffer.ByValue, booleans as a Byte, and the wallet handle as a Pointer.
 */
package uniffi.opensy_wallet

import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * The native library's C functions, bound through JNA direct mapping.
 */
internal object UniffiLib {
    init {
        // Runs on first access to UniffiLib: Native.register loads the library by name and links
        // every external function below, so a missing library fails here, before any wallet call.
        Native.register(UniffiLib::class.java, "uniffi_opensy_wallet")
    }

    // One cleaner (and so one background thread) for every object of the binding.
    val CLEANER = UniffiCleaner.create()

    /**
     * Size is a Long because ULong sizes are converted with toLong in RustBuffer.alloc.
     */
    @JvmStatic external fun ffi_opensy_wallet_core_rustbuffer_alloc(`size`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    @JvmStatic external fun ffi_opensy_wallet_core_rustbuffer_free(`buf`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * generateMnemonic lowers its UInt word count to this Int parameter.
     */
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_func_generate_mnemonic(`wordCount`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_func_get_version(uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The Byte result is lifted by FfiConverterBoolean, so any nonzero value means valid.
     */
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_func_validate_address(`address`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_func_validate_mnemonic(`mnemonic`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    /**
     * The constructor returns a Pointer to native state; clone and free manage copies of that
     * pointer, and every wallethandle method takes it as its first argument.
     */
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_constructor_wallethandle_new(`dataDir`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_clone_wallethandle(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_free_wallethandle(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_close_wallet(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_create_wallet(`ptr`: Pointer, `password`: RustBuffer.ByValue, `passphrase`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_delete_wallet(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The priority arrives as a serialized RustBuffer, not as a plain integer, and the fee comes
     * back as a Long.
     */
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_estimate_fee(`ptr`: Pointer, `amount`: Long, `priority`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_get_balance(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_get_receive_address(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_is_syncing(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_open_wallet(`ptr`: Pointer, `password`: RustBuffer.ByValue, `passphrase`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_recover_wallet(`ptr`: Pointer, `mnemonic`: RustBuffer.ByValue, `password`: RustBuffer.ByValue, `passphrase`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_send_transaction(`ptr`: Pointer, `toAddress`: RustBuffer.ByValue, `amount`: Long, `priority`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_sync(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Returns a Byte like the other yes-or-no calls.
     */
    @JvmStatic external fun uniffi_opensy_wallet_core_fn_method_wallethandle_wallet_exists(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte
}
