package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import com.dratenix.app.models.Cartouche
import com.dratenix.app.viewmodels.MainViewModel

// Section content offering to clear the selected cartouche.
internal class NoneCartoucheRow(
    private val selected: State<Cartouche?>,
    private val vm: MainViewModel,
    private val onDismiss: () -> Unit,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(iosSection: ColumnScope, composer: Composer, i: Int) {
        // When nothing changed and the composer allows skipping, the previous row is kept instead
        // of being recomposed.
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        // Marked selected only while no cartouche is chosen.
        NoneRow(
            title = "Aucune cartouche",
            isSelected = selected.value == null,
            onClick = NoneCartoucheAction(vm, onDismiss),
        )
    }
}
