package net.rentedex.wallet.hardware

import java.util.UUID

/** Ledger BLE GATT service/characteristic UUIDs. */
object LedgerBleUuids {
    /** Service UUID */
    val SERVICE_UUID: UUID = UUID.fromString("")

    /** Write characteristic */
    val WRITE_UUID: UUID = UUID.fromString("")

    /** Notify characteristic */
    val NOTIFY_UUID: UUID = UUID.fromString("")

    /** CCCD descriptor */
    val CCCD_UUID: UUID = UUID.fromString("")
}
