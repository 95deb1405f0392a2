package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.sport.rememberSportEstimate
import com.dratenix.app.viewmodels.MainViewModel

// --- Tuile calculateur balistique compacte ---
@Composable
private fun BallisticMiniCard(model: MainViewModel, modifier: Modifier, onOpen: () -> Unit) {
    // Collected as state so the tile recomposes whenever the selected cartridge changes.
    val cartouche by model.cartoucheSelectionnee.collectAsState()
    // A null estimate selects the uncalibrated-zero message below instead of the distance and MOA
    // figures.
    val sportEstimate = rememberSportEstimate(model)
    Row(
        modifier = modifier.fillMaxWidth().dashCard(16.dp, Ios.orange.copy(alpha = 0.3f))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Icon(Sf.chartLine, null, Modifier.size(24.dp), tint = Ios.orange)
        // Weight 1 gives the text column all remaining width, which keeps the chevron pinned to
        // the right edge.
        Column(
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // With no cartridge selected, the calibre line is left out rather than shown empty.
            cartouche?.let { Text(it.calibre, style = IosFont.caption2.bold().color(Ios.orange)) }
            if (sportEstimate != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(f("~%.0fm", sportEstimate.distance),
                        style = IosFont.title3.bold().color(Ios.green))
                    Text(f("%.2f MOA", sportEstimate.dropMOA),
                        style = IosFont.caption.bold().color(Ios.orange))
                }
            } else {
                Text("TLD: zéro non calibré", style = IosFont.caption.color(Ios.secondaryLabel))
            }
        }
        // Only the chevron opens the calculator; taps elsewhere on the tile do nothing.
        Icon(Sf.chevronRight, null, Modifier.size(22.dp).iosClickable(onClick = onOpen),
            tint = Ios.secondaryLabel)
    }
}
