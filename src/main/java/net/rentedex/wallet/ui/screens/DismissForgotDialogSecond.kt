package net.rentedex.wallet.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Same effect as dismissForgotDialogFirst: the returned callback only clears showForgotDialog.
 */
internal fun dismissForgotDialogSecond(showForgotDialog: MutableState<Boolean>): () -> Unit = { showForgotDialog.value = false }
