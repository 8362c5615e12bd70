/*
 * Turns a per-contact key function into an index-based one by looking up items[index].
 */
package net.rentedex.wallet.ui.addressbook

internal class ItemKeyAt(
    private val key: (ContactData) -> Any,
    private val items: List<ContactData>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
