/*
 * Renders the cartridge list's empty state as a lazy list item, handing the icon, title and hint
 * to RackEmpty.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.rifles.RackEmpty

// ==========================================================================
// ── EMPTY STATE
// ==========================================================================

@Composable
internal fun LazyItemScope.CartouchesEmptyItem() {
    // The newline in the hint splits it over two lines.
    RackEmpty(
        Sf.hexagonGrid,
        "Aucune cartouche enregistrée",
        "Ajoutez vos cartouches pour suivre\nles coûts et performances"
    )
}
