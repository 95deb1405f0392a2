/*
 * Callback that stores a picked calibre and seeds an empty full name with it.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

private class CartoucheEditorSheetCalibreSelected(
    private val calibre: MutableState<String>,
    private val nomComplet: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(c: String) {
        calibre.value = c
        // Si nom complet vide, proposer un squelette
        if (nomComplet.value.isEmpty()) nomComplet.value = "$c "
    }
}
