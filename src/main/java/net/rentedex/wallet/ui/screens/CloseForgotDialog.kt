package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Returns the forgot-PIN dialog's Close-button callback: it only hides the dialog.
 */
internal fun closeForgotDialog(showForgotDialog: MutableState<Boolean>): () -> Unit = { showForgotDialog.value = false }
