/*
 * Ignores its argument and always returns null, whatever item it gets.
 */
package net.rentedex.wallet.ui.addressbook

internal val NullItemKey: (Any?) -> Nothing? = { null }
