/*
 * Renders a card with the remaining munitions from a CarabineStatus state: a header row with the
 * "mun / chargeur" count, then a bar colored by munPct. Reading statusState.value here makes the
 * card recompose whenever that state changes.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosLabel
import com.dratenix.app.ui.ios.IosMaterialCard
import com.dratenix.app.ui.ios.IosProgressBar
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color

// MARK: - Munitions
@Composable
internal fun LazyItemScope.MunitionsItem(statusState: State<CarabineStatus>) {
    IosMaterialCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IosLabel(
                "Munitions restantes",
                Sf.circleGrid,
                IosFont.caption.bold().color(Ios.secondaryLabel),
                spacing = 4.dp,
            )
            // The weighted spacer takes the leftover row width, which pushes the count to the
            // trailing edge.
            Spacer(Modifier.weight(1f))
            Text("${statusState.value.mun} / ${statusState.value.chargeur}", style = IosFont.caption.bold())
        }
        Spacer(Modifier.height(8.dp))
        // munPct is read once, so the bar's fill and its color come from the same value.
        val munPct = statusState.value.munPct
        IosProgressBar(
            progress = munPct.toFloat(),
            color = when {
                // The comparisons are strict: 0.7 is green, 0.5 is orange, and exactly 0.3 falls
                // to red.
                munPct > 0.6 -> Ios.green
                munPct > 0.3 -> Ios.orange
                else -> Ios.red
            },
            height = 8.dp,
        )
    }
}
