/*
 * Places the shooting-parameters section in a lazy list and keeps its edited values in states
 * owned by the caller rather than in the view model.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.dratenix.app.viewmodels.MainViewModel

internal class SettingsShootingParamsItem(
    private val vm: MainViewModel,
    private val chargeurEdit: MutableFloatState,
    private val seuilEdit: MutableFloatState,
    private val alertMsg: MutableState<String?>,
) {
        @Composable
        fun LazyItemScope.invoke() {
            // Each edit callback writes straight back to the state it reads from, so the new value
            // shows on the next recomposition; onSent stores its message in alertMsg.
            SettingsShootingParamsSection(
                vm = vm,
                chargeur = chargeurEdit.floatValue,
                onChargeur = { chargeurEdit.floatValue = it },
                seuil = seuilEdit.floatValue,
                onSeuil = { seuilEdit.floatValue = it },
                onSent = { alertMsg.value = it },
            )
        }
}
