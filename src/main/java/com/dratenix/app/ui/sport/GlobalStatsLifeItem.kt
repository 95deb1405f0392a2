/*
 * Builds the barrel section of a lazy list: the estimated life in shots, a button that starts
 * editing that estimate, the current wear percentage, and a warning row when wear is high. This
 * section shares state with its caller. It reads life and wear, and its button writes lifeInput
 * and showLife so the caller can open an editor already filled in. The caller also supplies wc,
 * which colours both the wear value and its icon.
 */
package com.dratenix.app.ui.sport

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Percent
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import com.dratenix.app.ui.ios.color

// ── 3. Durée de vie estimée ───────────────────────────────────────────────────
class GlobalStatsLifeItem(val life: State<Int>, val wc: Color, val lifeInput: MutableState<String>, val showLife: MutableState<Boolean>, val wear: State<Double>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        IosSection("Canon") {
            IosRow(
                title = "Durée de vie estimée",
                value = "${life.value} tirs",
                valueColor = Ios.label,
                icon = Icons.Filled.Straighten,
                iconColor = Ios.gray
            )
            IosDivider()
            // The input text is set before the flag is raised, so the editor opens with the
            // current estimate; for example, a life of 3000 gives "3000".
            IosFormButton(text = "Modifier l'estimation", onClick = { lifeInput.value = life.value.toString(); showLife.value = true })
            IosDivider(50.dp)
            // toInt() truncates toward zero, so a wear of 69.9 is shown as "69%".
            IosRow(
                title = "Usure actuelle",
                value = "${wear.value.toInt()}%",
                valueColor = wc,
                icon = Icons.Filled.Percent,
                iconColor = wc
            )
            // Alerte si usure > 70%
            if (wear.value > 70) {
                // The check uses the unrounded Double, so a wear of 70.4 shows "70%" and also
                // shows this warning, while exactly 70.0 shows no warning.
                IosDivider(50.dp)
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon has a null content description, so only the text beside it carries
                    // the warning for accessibility services.
                    Icon(Icons.Filled.Warning, null, Modifier.size(20.dp), tint = Ios.orange)
                    Spacer(Modifier.width(12.dp))
                    Text("Canon bientôt en fin de vie", style = IosFont.caption.color(Ios.orange))
                }
            }
        }
    }
}
