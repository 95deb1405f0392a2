package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.Composable
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun CartoucheListContent(
    list: List<Cartouche>,
    selected: Cartouche?,
    vm: MainViewModel,
    onDismiss: () -> Unit,
) {
    // Dividers go only between rows, and an empty list draws nothing.
    list.forEachIndexed { i, c ->
        if (i > 0) IosDivider()
        // Compared by id, so the row stays marked even when selected holds a different
        // instance.
        CartoucheListRow(
            cartouche = c,
            isSelected = selected?.id == c.id,
            onClick = CartouchePickAction(vm, c, onDismiss),
        )
    }
}
