/*
 * Lets the user type a distance and shows the correction from the table row closest to it.
 * InlineForcedEntry sets the distance. A segmented control picks MOA, mrad or clicks, and a menu
 * picks the scope unit used for clicks. The row is looked up again in ElrStore.currentTable on
 * every composition. The row is then shown under a table header, followed by a footer built from
 * all rows up to it.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosMenu
import com.dratenix.app.ui.ios.IosSegmentedControl
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color

/** Colonne de correction lue dans la vue Manuel. */
enum class DisplayColumn(val label: String) { MOA("MOA"), MRAD("mrad"), CLIC("Clics") }

/** Correction manuelle : la distance saisie au réticule donne la ligne de table la plus proche. */
@Composable
fun ManuelCorrectionView() {
    val table by ElrStore.currentTable.collectAsState()
    val drift by ElrStore.driftParams.collectAsState()
    var unit by remember(calculation = ScopeUnitState)
    var column by remember { mutableStateOf(DisplayColumn.CLIC) }
    var showUnitMenu by remember { mutableStateOf(false) }
    // Stays null until the user enters a distance; until then a prompt is shown instead of a
    // result.
    var distance by remember { mutableStateOf<Double?>(null) }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Each entry replaces the distance; the row lookup below runs again on recomposition.
        Box(Modifier.padding(horizontal = 16.dp)) { InlineForcedEntry { distance = it } }
        Row(
            Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IosSegmentedControl(DisplayColumn.entries, column, { it.label }, { column = it }, Modifier.weight(1f))
            Box {
                BalChip(unit.label, Ios.orange, icon = Icons.Filled.Tune) { showUnitMenu = true }
                IosMenu(showUnitMenu, { showUnitMenu = false },
                    ScopeUnit.entries.map { u -> IosAlertButton(u.label) { unit = u } })
            }
        }
        // Copied to a local because a delegated property cannot be smart-cast after the null
        // check.
        val d = distance
        val row = d?.let { closest(table, it) }
        // Without a table the message says there is no data, whether or not a distance was
        // entered. With a table, the prompt asks for a distance.
        if (d == null || row == null) {
            Text(
                if (table.isEmpty()) "Aucune donnée balistique" else "Saisissez une distance",
                style = IosFont.body.color(Ios.secondaryLabel),
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            return@Column
        }
        Text(
            when (column) {
                DisplayColumn.MOA -> f("%.2f MOA", row.dropMOA)
                DisplayColumn.MRAD -> f("%.2f mrad", row.dropMrad)
                // The clicks column depends on the chosen scope unit, and the unit's label is
                // shown next to the count.
                DisplayColumn.CLIC -> "${unit.clics(row)} clics · ${unit.label}"
            },
            style = IosFont.title.bold().color(Ios.green),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        Column {
            tableHeaderSection(unit, ElrStore.lastCarabine, 0.0)
            // The spin drift column is enabled only when this row carries a non-zero spin drift.
            BallisticTableRow(row, unit, isHighlighted = false, isCurrent = true, hasSpinDrift = row.spinDriftCm != 0.0)
            // measuredDistance is the typed value, while dialDistanceM is the matched row's
            // distance, and the two can differ. For example, typing 512 could match a 500 m row.
            // The footer gets every row up to the match.
            tableFooterSection(
                isPast = false, unit = unit, displayColumn = column,
                rows = table.filter { it.distance <= row.distance },
                measuredDistance = d, hasWind = drift.windSpeedMS > 0.0,
                dialDistanceM = row.distance, hasEquiv = false
            )
        }
    }
}
