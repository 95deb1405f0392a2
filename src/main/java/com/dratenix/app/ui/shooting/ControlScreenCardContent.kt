/*
 * Builds the quick-navigation grid inside the control card: a caption, then six labeled buttons,
 * each tied to one navigation call on the view model. The list of buttons is split into rows of
 * three, and every button in a row gets an equal share of its width.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun ColumnScope.ControlScreenCardContent(vm: MainViewModel) {

    // Grille de navigation
    Text(
        text = "Navigation rapide",
        style = IosFont.caption.bold().color(Ios.secondaryLabel)
    )
    Spacer(modifier = Modifier.height(10.dp))

    // Each Triple holds a label, an icon and a click lambda; the lambdas capture vm and call it
    // only when tapped.
    val buttons = listOf(
        Triple("Accueil", Sf.house) { vm.navAccueil() },
        Triple("Menu", Sf.list) { vm.navMenu() },
        Triple("Tir", Sf.scope) { vm.navTir() },
        Triple("Recul", Sf.bolt) { vm.navRecul() },
        Triple("Calibrer", Sf.arrowClockwise) { vm.navCalibrage() },
        Triple("Réglages", Sf.sliders) { vm.navReglages() }
    )

    // Trois boutons par ligne
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // chunked(3) turns the six entries into two rows of three; a count that is not a multiple
        // of three would leave a shorter last row.
        for (row in buttons.chunked(3)) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                for ((title, icon, action) in row) {
                    // weight(1f) on each button splits the row width evenly, so a shorter last row
                    // would stretch its buttons wider.
                    NavButton(
                        label = title,
                        icon = icon,
                        modifier = Modifier.weight(1f),
                        onClick = action
                    )
                }
            }
        }
    }
}
