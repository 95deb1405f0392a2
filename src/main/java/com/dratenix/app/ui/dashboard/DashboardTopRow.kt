/*
 * Lays out the dashboard's top line as a lazy list item: a sport-mode toggle on the left and,
 * pushed to the far edge, chips for the current rifle and cartridge. All state and the toggle
 * callback come from the caller, so the row keeps no state of its own.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios

@Composable
internal fun LazyItemScope.DashboardTopRow(
    land: Boolean,
    sportMode: Boolean,
    onToggleSport: () -> Unit,
    carabine: Carabine?,
    cartouche: Cartouche?
) {
    // Landscape gets wider side padding (24 vs 16 dp) and more top space (8 vs 4 dp).
    Row(
        modifier = Modifier
            .padding(horizontal = if (land) 24.dp else 16.dp, vertical = 0.dp)
            .padding(top = if (land) 8.dp else 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The toggle only asks the caller to flip sportMode. The caller owns it and reacts to it.
        SportToggle(on = sportMode, onClick = onToggleSport)
        // The weighted spacer takes all leftover width, so the chips sit at the end edge.
        Spacer(Modifier.weight(1f))
        // Chips for the selected rifle and cartridge, shown only when set
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // A null rifle or cartridge simply drops its chip, and each chip appears independently
            // of the other.
            carabine?.let {
                DashChip(
                    text = it.nom,
                    bg = Ios.blue.copy(alpha = 0.2f),
                    icon = Icons.Filled.GpsFixed
                )
            }
            cartouche?.let {
                // The rifle chip always uses a fixed blue, while this one is tinted by the
                // cartridge's own dashColor at 20% alpha, with a full-strength dot.
                DashChip(
                    text = it.calibre,
                    bg = it.dashColor.copy(alpha = 0.2f),
                    dot = it.dashColor
                )
            }
        }
    }
}
