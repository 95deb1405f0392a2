package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.Scale
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.IosLabel
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.viewmodels.MainViewModel

@Composable
fun CartoucheActiveCard(vm: MainViewModel, modifier: Modifier) {
    val cartouche by vm.cartoucheSelectionnee.collectAsState()
    val totalShots by vm.totalShotsAllTime.collectAsState()
    // With plain remember, this flag resets to closed when the activity is recreated.
    var showSelector by remember { mutableStateOf(false) }
    // Local copy so the delegated value can be smart-cast
    val cart = cartouche

    Row(
        modifier = modifier
            .fillMaxWidth()
            .dashCard(16.dp)
            .iosClickable { showSelector = true }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // With no cartridge selected, a placeholder row replaces the cost display. Tapping the
        // card or the button still opens the selector.
        if (cart != null) {
            IosCircleIcon(Sf.hexagonGrid, cart.getDashColor(), 44.dp, 24.dp, 0.15f)
            // Weight 1 gives the name column all the leftover width, so a long name is cut to one
            // ellipsized line while the cost column keeps its full size.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
                Text(cart.nomComplet, style = IosFont.subheadline.bold(), overflow = TextOverflow.Ellipsis, maxLines = 1)
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    IosLabel(text = cart.calibre, icon = Icons.Filled.GpsFixed, style = IosFont.caption.color(Ios.secondaryLabel), spacing = 4.dp)
                    Text(text = "·", style = IosFont.caption.color(Ios.secondaryLabel))
                    IosLabel(text = cart.poidsFormatted, icon = Icons.Filled.Scale, style = IosFont.caption.color(Ios.secondaryLabel), spacing = 4.dp)
                }
            }
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // Cost is the all-time shot count times the selected cartridge's unit price, e.g.
                // 250 shots × 0,35 gives "87.50 €". It is recomputed from current state on every
                // recomposition and never stored.
                Text(f("%.2f €", totalShots * cart.prixUnitaire), style = IosFont.subheadline.bold().color(Ios.green))
                Text("coût session", style = IosFont.caption2.color(Ios.secondaryLabel))
            }
        } else {
            Icon(Sf.hexagonGrid, contentDescription = null, tint = Ios.secondaryLabel, modifier = Modifier.size(24.dp))
            Text("Aucune cartouche sélectionnée", style = IosFont.subheadline.color(Ios.secondaryLabel), modifier = Modifier.weight(1f))
            ChooseButton { showSelector = true }
        }
    }

    // The sheet sits outside the Row so it is not laid out inside the card. Dismissing it only
    // clears the flag.
    if (showSelector) {
        CartoucheSelectorSheet(vm, { showSelector = false })
    }
}
