/*
 * Renders the ammunition identity rows into the caller's column: a calibre picker, a manual
 * calibre field, a brand picker, a manual brand field and a full-name field. Each picker and its
 * manual field read and write the same state, so a picked preset shows in the text field and
 * typing replaces it. Dividers go only between rows.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosTextFieldRow
import com.dratenix.app.ui.rifles.FormMenuRow

/** Section 1 — Identité de la munition. */
private class CartoucheEditorSheetIdentitySection(
    private val calibre: MutableState<String>,
    private val nomComplet: MutableState<String>,
    private val marque: MutableState<String>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Same rule as CartoucheEditorSheetCalibreSelected: a pick also seeds the full name, but
        // only while it is empty.
        FormMenuRow(
            title = "Calibre",
            value = calibre.value,
            placeholder = "Choisir ou saisir",
            options = calibresPresets,
            onPick = { c ->
                calibre.value = c
                // Si nom complet vide, proposer un squelette
                if (nomComplet.value.isEmpty()) nomComplet.value = "$c "
            },
        )
        IosDivider()
        // Typing here changes only the calibre; unlike a menu pick, it never seeds the full name.
        IosTextFieldRow(
            label = "Calibre (saisie manuelle)",
            value = calibre.value,
            onValueChange = { calibre.value = it },
        )
        IosDivider()
        // Picking a brand only sets the brand, whose state is shared with the manual brand field
        // below.
        FormMenuRow(
            title = "Marque",
            value = marque.value,
            placeholder = "Choisir ou saisir",
            options = marquesPresets,
            onPick = { marque.value = it },
        )
        IosDivider()
        IosTextFieldRow(
            label = "Marque (saisie manuelle)",
            value = marque.value,
            onValueChange = { marque.value = it },
        )
        IosDivider()
        // The seeded "calibre " text stays editable; clearing it lets the next calibre pick seed
        // it again.
        IosTextFieldRow(
            label = "Nom complet (ex: Federal .308 168gr)",
            value = nomComplet.value,
            onValueChange = { nomComplet.value = it },
        )
    }
}
