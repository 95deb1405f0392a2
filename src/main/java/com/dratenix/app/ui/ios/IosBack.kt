package com.dratenix.app.ui.ios

/** Botão voltar no estilo iOS, com rótulo ("Voltar", "Configurações"...). */
data class IosBack(val label: String, val onBack: () -> Unit)
