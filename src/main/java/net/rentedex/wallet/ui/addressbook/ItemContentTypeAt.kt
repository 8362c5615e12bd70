/*
 * Adapts a per-contact content type function to list indexes, passing a null type through
 * unchanged.
 */
package net.rentedex.wallet.ui.addressbook

internal class ItemContentTypeAt(
    private val contentType: (ContactData) -> Any?,
    private val items: List<ContactData>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
