package com.dratenix.app.ui.ios

/** Botão de uma alerta/dialog iOS. */
data class IosAlertButton(
    val text: String,
    /** Ação destrutiva. */
    val destructive: Boolean = false,
    /** Ação de cancelar. */
    val cancel: Boolean = false,
    val onClick: () -> Unit = {},
)
