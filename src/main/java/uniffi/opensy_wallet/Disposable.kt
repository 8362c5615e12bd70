package uniffi.opensy_wallet

// An object holding a native resource that destroy() releases.
interface Disposable {
    fun destroy()
}
