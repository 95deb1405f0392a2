/*
 * Draws one row per rifle in the rifles state inside a column. Each row is marked if it is the
 * selected rifle, and is wired to a SelectRifleAction bound to that rifle.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.dratenix.app.models.Carabine
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.viewmodels.MainViewModel

internal class RifleListSection(
    private val rifles: State<List<Carabine>>,
    private val selected: State<Carabine?>,
    private val vm: MainViewModel,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        rifles.value.forEachIndexed { index, carabine ->
            if (index > 0) IosDivider()
            RifleListRow(
                r = carabine,
                isSelected = selected.value?.id == carabine.id,
                onClick = SelectRifleAction(vm = vm, carabine = carabine, onDismiss = onDismiss),
            )
        }
    }
}
