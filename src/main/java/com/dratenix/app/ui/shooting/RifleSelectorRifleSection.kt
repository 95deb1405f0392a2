/*
 * Adds one tappable row per rifle in the state's list to the picker column, with dividers between
 * rows. Tapping a row selects that rifle in the view model and then dismisses the picker.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.Carabine
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun ColumnScope.RifleSelectorRifleSection(
    list: State<List<Carabine>>,
    sel: State<Carabine?>,
    vm: MainViewModel,
    onDismiss: () -> Unit,
) {
    list.value.forEachIndexed { index, carabine ->
        // Divider between rows, not above the first one
        if (index > 0) IosDivider(68.dp)
        RifleRow(
            r        = carabine,
            selected = sel.value?.id == carabine.id,
            onClick  = {
                vm.selectCarabine(carabine)
                onDismiss()
            },
        )
    }
}
