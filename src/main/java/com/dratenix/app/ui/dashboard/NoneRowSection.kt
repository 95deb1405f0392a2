/*
 * Draws the "Aucune carabine" row inside a column. The row shows as selected exactly when the
 * selected state holds null, and clicking it runs ClearRifleAction.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.dratenix.app.models.Carabine
import com.dratenix.app.viewmodels.MainViewModel

internal class NoneRowSection(private val selected: State<Carabine?>, private val vm: MainViewModel, private val onDismiss: () -> Unit) {
    @Composable
    operator fun ColumnScope.invoke() {
        // A new ClearRifleAction is built on each recomposition.
        NoneRow(label = "Aucune carabine", selected = selected.value == null, onClick = ClearRifleAction(vm = vm, onDismiss = onDismiss))
    }
}
