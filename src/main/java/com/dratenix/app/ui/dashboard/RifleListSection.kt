package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.Composable

import com.dratenix.app.models.Carabine
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun RifleListSection(
    rifles: List<Carabine>,
    selected: Carabine?,
    vm: MainViewModel,
    onDismiss: () -> Unit,
) {
    // Dividers go only between rows: three rifles give two dividers, and an empty list draws
    // nothing.
    rifles.forEachIndexed { index, carabine ->
        if (index > 0) IosDivider()
        RifleListRow(
            r = carabine,
            isSelected = selected?.id == carabine.id,
            onClick = SelectRifleAction(vm = vm, carabine = carabine, onDismiss = onDismiss),
        )
    }
}
