/*
 * Draws a destructive reset button that only sets the shared showReset flag to true. Whatever
 * reads that flag performs the actual reset.
 */
package com.dratenix.app.ui.sport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dratenix.app.ui.ios.IosFormButton

@Composable
fun ColumnScope.ResetSectionContent(showReset: MutableState<Boolean>) {
    // Without keys, remember keeps the first lambda across recompositions, so the click always
    // writes to the showReset instance captured on first composition.
    IosFormButton("Réinitialiser toutes les stats", destructive = true, onClick = remember { { showReset.value = true } })
}
