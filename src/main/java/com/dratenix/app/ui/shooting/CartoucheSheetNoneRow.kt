package com.dratenix.app.ui.shooting

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.models.Cartouche
import com.dratenix.app.viewmodels.MainViewModel

// ── Sheet content ─────────────────────────────────────────────────────────────

/**
 * "Aucune cartouche" action row of the cartridge selector sheet, shown as
 * selected when no cartridge is selected.
 */
internal class CartoucheSheetNoneRow(
    private val sel: State<Cartouche?>,
    private val vm: MainViewModel,
    private val onDismiss: () -> Unit,
) {
    @Composable
    fun ColumnScope.invoke() {
        // Shown as selected exactly when sel holds null. Reading sel.value here recomposes the row
        // when the selection changes, and a new action is built on each recomposition.
        NoneRow(
            "Aucune cartouche",
            sel.value == null,
            NoneCartoucheAction(vm, onDismiss),
        )
    }
}
