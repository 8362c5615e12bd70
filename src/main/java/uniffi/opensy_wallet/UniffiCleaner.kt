package uniffi.opensy_wallet

// Runs a clean-up task once a registered object becomes unreachable, or earlier through clean().
interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    companion object
}

internal fun UniffiCleaner.Companion.create(): UniffiCleaner = JavaLangRefCleaner()
