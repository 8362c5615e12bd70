package uniffi.opensy_wallet

/**
 * Generate a BIP39 recovery phrase of wordCount words
 */
@Throws(WalletException::class)
fun `generateMnemonic`(`wordCount`: kotlin.UInt): kotlin.String =
    FfiConverterString.lift(
        uniffiRustCallWithError(WalletException) { _status ->
            UniffiLib.uniffi_opensy_wallet_core_fn_func_generate_mnemonic(FfiConverterUInt.lower(`wordCount`), _status)
        },
    )

/**
 * Version of the wallet core
 */
fun `getVersion`(): kotlin.String =
    FfiConverterString.lift(
        uniffiRustCall { _status -> UniffiLib.uniffi_opensy_wallet_core_fn_func_get_version(_status) },
    )

/**
 * Check an address (checksum, prefix, witness program)
 */
fun `validateAddress`(`address`: kotlin.String): kotlin.Boolean =
    FfiConverterBoolean.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_opensy_wallet_core_fn_func_validate_address(FfiConverterString.lower(`address`), _status)
        },
    )

/**
 * Check a recovery phrase (known words, length, checksum)
 */
fun `validateMnemonic`(`mnemonic`: kotlin.String): kotlin.Boolean =
    FfiConverterBoolean.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_opensy_wallet_core_fn_func_validate_mnemonic(FfiConverterString.lower(`mnemonic`), _status)
        },
    )
