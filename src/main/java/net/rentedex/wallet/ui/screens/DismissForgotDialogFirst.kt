package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Returns a callback that only hides the forgot dialog when invoked.
 */
internal fun dismissForgotDialogFirst(showForgotDialog: MutableState<Boolean>): () -> Unit = { showForgotDialog.value = false }
