/*
 * Renders the fixed "Aucune cartouche" row, shown as selected while no cartouche is chosen, whose
 * click runs NoneCartoucheAction.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.models.Cartouche
import com.dratenix.app.viewmodels.MainViewModel

// Section content offering to clear the selected cartouche.
internal class NoneCartoucheRow(
    private val selected: State<Cartouche?>,
    private val vm: MainViewModel,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        NoneRow(
            label = "Aucune cartouche",
            selected = selected.value == null,
            onClick = NoneCartoucheAction(vm, onDismiss),
        )
    }
}
