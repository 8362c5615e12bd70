package uniffi.opensy_wallet

// Marker object passed in place of a real native pointer.
public object NoPointer
