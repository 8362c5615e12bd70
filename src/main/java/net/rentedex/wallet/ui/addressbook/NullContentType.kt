/*
 * The content type of every contact row: null, whatever the item.
 */
package net.rentedex.wallet.ui.addressbook

internal val NullContentType: (Any?) -> Nothing? = { null }
