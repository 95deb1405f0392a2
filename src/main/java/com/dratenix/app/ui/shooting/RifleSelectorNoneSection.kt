/*
 * Adds the "no rifle" row to the picker column; the row is checked while the selection state holds
 * null.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.models.Carabine
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun ColumnScope.RifleSelectorNoneSection(
    sel: State<Carabine?>,
    vm: MainViewModel,
    onDismiss: () -> Unit,
) {
    NoneRow(
        text     = "Aucune carabine",
        selected = sel.value == null,
        onClick  = {
            vm.selectCarabine(null)
            onDismiss()
        },
    )
}
