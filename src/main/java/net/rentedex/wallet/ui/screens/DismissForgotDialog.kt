package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Returns the forgot-PIN dialog's dismiss callback: it only hides the dialog.
 */
internal fun dismissForgotDialog(showForgotDialog: MutableState<Boolean>): () -> Unit = { showForgotDialog.value = false }
