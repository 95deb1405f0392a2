/*
 * Renders the cartridge picker of the add-comparison sheet. A row shows the current choice and
 * opens a menu, and the menu writes the pick into selectedCartouche. Once a cartridge is set, two
 * rows show its G1 ballistic coefficient and muzzle velocity. The caller owns all state: the
 * selection, the menu flag and the cartridge list.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment

import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosMenu
import com.dratenix.app.ui.ios.IosRow

// ── Content ───────────────────────────────────────────────────────────────────

@Composable
internal fun ColumnScope.AddComparisonSheetContent(
    selectedCartouche: MutableState<Cartouche?>,
    cartMenu: MutableState<Boolean>,
    cartouches: State<List<Cartouche>>,
) {
    // ── Sélection cartouche ───────────────────────────────────────────────
    Box(contentAlignment = Alignment.TopStart) {
        // Tapping only opens the menu; the row text shows "Choisir..." while no cartridge is
        // selected.
        IosRow(
            title = "Cartouche",
            value = selectedCartouche.value?.nomComplet ?: "Choisir...",
            trailing = { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null) },
            onClick = { cartMenu.value = true },
        )
        // The first entry clears the selection; the others list only cartridges whose
        // hasBallisticData is true.
        IosMenu(
            expanded = cartMenu.value,
            onDismiss = { cartMenu.value = false },
            items = listOf(IosAlertButton("Choisir...", onClick = { selectedCartouche.value = null })) +
                cartouches.value.filter { it.hasBallisticData }.map { c ->
                    IosAlertButton("● ${c.nomComplet}", onClick = { selectedCartouche.value = c })
                },
        )
    }

    // The dividers and info rows appear only while a cartridge is selected.
    selectedCartouche.value?.let { c ->
        IosDivider()
        // A missing coefficient shows as zero; values are rounded to three decimals, so 0.4856
        // shows as 0.486.
        SmallInfoRow("BC G1", "%.3f".format(c.ballisticCoefficientG1 ?: 0.0), Ios.orange)
        IosDivider()
        // toInt truncates, so 822.9 shows as 822 m/s, and a missing velocity shows as 0 m/s.
        SmallInfoRow("V₀", "${(c.muzzleVelocity ?: 0.0).toInt()} m/s", Ios.blue)
    }
}
