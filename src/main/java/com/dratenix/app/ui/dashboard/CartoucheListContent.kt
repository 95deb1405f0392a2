/*
 * Renders each cartouche in list order as a row, with dividers between rows, and flags the row
 * whose id equals the selected cartouche's id.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.viewmodels.MainViewModel

internal class CartoucheListContent(
    private val list: State<List<Cartouche>>,
    private val selected: State<Cartouche?>,
    private val vm: MainViewModel,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Index 0 gets no divider, so three rows get two; an empty list renders nothing.
        list.value.forEachIndexed { i, c ->
            if (i > 0) IosDivider()
            CartoucheListRow(
                cartouche = c,
                isSelected = selected.value?.id == c.id,
                onClick = CartouchePickAction(vm, c, onDismiss),
            )
        }
    }
}
