package net.rentedex.wallet.ui.addressbook

/**
 * Contact data.
 */
data class ContactData(
    val id: String,
    val name: String,
    val address: String,
    val additionalAddresses: List<String> = emptyList(),
    val notes: String? = null,
    val category: String? = null,
    val isFavorite: Boolean = false,
    val lastUsed: Long = 0,
    val createdAt: Long = System.currentTimeMillis()
)
