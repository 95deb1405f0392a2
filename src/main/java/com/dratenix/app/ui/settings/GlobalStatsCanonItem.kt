/*
 * Renders the "Canon" settings section: estimated barrel life in shots, a button that sets
 * showLifeEditor to true so whoever observes that flag can open an editor, and current wear in
 * percent tinted with the caller-supplied wearColor. Reading life.value and wear.value inside the
 * composable makes the section recompose whenever either state changes.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Percent
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosFormButton
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color

/**
 * Only builds the click handler; clicking again while the flag is already true changes nothing.
 */
private fun lifeEditorAction(showLifeEditor: MutableState<Boolean>): () -> Unit =
    { showLifeEditor.value = true }

@Composable
internal fun LazyItemScope.GlobalStatsCanonItem(
    wearColor: Color,
    life: State<Int>,
    showLifeEditor: MutableState<Boolean>,
    wear: State<Double>
) {
    IosSection("Canon") {
        IosRow(
            "Durée de vie estimée",
            value = "${life.value} tirs",
            valueColor = Ios.label,
            icon = Sf.ruler,
            iconColor = Ios.gray
        )
        IosDivider()
        // remember has no keys, so the lambda keeps the first showLifeEditor it saw; a different
        // MutableState passed later would be ignored.
        IosFormButton("Modifier l'estimation", onClick = remember { lifeEditorAction(showLifeEditor) })
        IosDivider()
        // The shown value is truncated toward zero, not rounded: 69.9 displays as "69%".
        IosRow(
            "Usure actuelle",
            value = "${wear.value.toInt()}%",
            valueColor = wearColor,
            icon = Icons.Filled.Percent,
            iconColor = wearColor
        )
        // Warn once barrel wear goes above 70%
        if (wear.value > 70) {
            // The check uses the untruncated double, so 70.4 shows "70%" plus this warning, while
            // exactly 70.0 shows no warning.
            IosDivider()
            Row(Modifier.padding(horizontal = 16.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Sf.warning, null, Modifier.size(18.dp), Ios.orange)
                Spacer(Modifier.width(8.dp))
                Text("Canon bientôt en fin de vie", style = IosFont.caption.color(Ios.orange))
            }
        }
    }
}
