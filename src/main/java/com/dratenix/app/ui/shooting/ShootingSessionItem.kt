/*
 * Builds the "Session en cours" card from the rifle status and the optional cartridge, turning
 * each reading into a labelled stat tile and laying the tiles out three per row. Because
 * status.value and cart.value are read during composition, the card recomposes whenever either
 * state changes.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosMaterialCard
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color

@Composable
fun LazyItemScope.ShootingSessionItem(
    status: State<CarabineStatus>,
    cart: State<Cartouche?>
) {
    IosMaterialCard {
        Text("Session en cours", style = IosFont.caption.bold().color(Ios.secondaryLabel))
        Spacer(Modifier.height(12.dp))
        // Five tiles are always added, and a sixth cost tile is added only when a cartridge is
        // set, so the grid has either two full rows or three tiles over two.
        val tiles = buildList {
            add(Tile(status.value.shots.toString(), "Tirs", Sf.scope, Ios.blue))
            add(Tile("%.2fg".format(status.value.reculMoy), "Moyenne", Sf.bolt, Ios.purple))
            add(Tile("%.2fg".format(status.value.reculMax), "Maximum", Sf.arrowUp, Ios.red))
            // Cost is shots times prixUnitaire, so 40 shots at 0.35 gives "14.00€". The decimal
            // separator may follow the device locale.
            cart.value?.let { add(Tile("%.2f€".format(status.value.shots * it.prixUnitaire), "Coût", Sf.eurosign, Ios.green)) }
            add(Tile("%.1f°C".format(status.value.canon), "Temp. canon", Sf.thermometer,
                if (status.value.canonHot) Ios.red else Ios.orange))
            add(Tile(if (status.value.isCalibrated) "Oui" else "Non", "Calibré", Sf.checkmarkSeal,
                if (status.value.isCalibrated) Ios.green else Ios.red))
        }
        Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            // chunked(3) splits five tiles into rows of 3 and 2, and six tiles into two rows of 3.
            tiles.chunked(3).forEach { rowTiles ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // Each tile takes weight 1f, so the tiles split the row width equally.
                    rowTiles.forEach { t ->
                        ShootingStatTile(t, Modifier.weight(1f))
                    }
                    // Pad a short last row so every tile keeps the same width
                    repeat(3 - rowTiles.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}
