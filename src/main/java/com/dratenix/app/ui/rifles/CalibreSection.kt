/*
 * Renders a calibre picker row that stores the chosen cartridge id, or null, in calibrePrefere.
 * Each option is labelled with its cartridge's full name and marked with that cartridge's colour.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.dratenix.app.models.Cartouche

import java.util.UUID

@Composable
private fun ColumnScope.CalibreSection(
    cartouches: State<List<Cartouche>>,
    calibrePrefere: MutableState<UUID?>
) {
    // A leading null entry stands for "no preferred calibre"
    val options: List<UUID?> = listOf(null) + cartouches.value.map { it.id }

    // The label falls back to "Non défini" for null and for an id no longer found in cartouches,
    // so a stale selection still shows text.
    FormPickerRow(
        "Calibre",
        calibrePrefere.value,
        options,
        { id ->
            if (id == null) "Non défini"
            else cartouches.value.firstOrNull { it.id == id }?.nomComplet ?: "Non défini"
        },
        { calibrePrefere.value = it }
    ) { id ->
        val c = cartouches.value.firstOrNull { it.id == id }
        // For null or an unmatched id no colour dot is drawn; a matched id gets a 10 dp circle.
        if (c != null) {
            Box(
                Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(c.iosColor)
            )
        }
    }
}
