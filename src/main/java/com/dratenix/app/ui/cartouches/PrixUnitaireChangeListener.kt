/*
 * Stores edited unit-price text after turning every comma into a dot.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.runtime.MutableState

internal class PrixUnitaireChangeListener(private val prixUnitaire: MutableState<String>) :
    (String) -> Unit {
    // Accept a comma as decimal separator
    override fun invoke(it: String) {
        // For example, "1,5" is stored as "1.5".
        prixUnitaire.value = it.replace(",", ".")
    }
}
