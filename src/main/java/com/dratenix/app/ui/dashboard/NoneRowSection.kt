package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.Composable

import com.dratenix.app.models.Carabine
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun NoneRowSection(selected: Carabine?, vm: MainViewModel, onDismiss: () -> Unit) {
    // This row shows as selected only while no rifle is chosen; each recomposition builds a
    // new ClearRifleAction.
    NoneRow(label = "Aucune carabine", selected = selected == null, onClick = ClearRifleAction(vm = vm, onDismiss = onDismiss))
}
