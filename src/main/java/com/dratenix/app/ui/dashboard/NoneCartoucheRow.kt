package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.Composable
import com.dratenix.app.models.Cartouche
import com.dratenix.app.viewmodels.MainViewModel

// Section content offering to clear the selected cartouche.
@Composable
internal fun NoneCartoucheRow(
    selected: Cartouche?,
    vm: MainViewModel,
    onDismiss: () -> Unit,
) {
    // Marked selected only while no cartouche is chosen.
    NoneRow(
        label = "Aucune cartouche",
        selected = selected == null,
        onClick = NoneCartoucheAction(vm, onDismiss),
    )
}
