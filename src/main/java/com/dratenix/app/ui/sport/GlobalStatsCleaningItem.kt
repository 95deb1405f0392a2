/*
 * Renders a maintenance section inside a lazy list item. It shows how many cleanings have been
 * recorded, optionally how long ago the last one was, and a button that asks the view model to
 * record another. The values are read from the passed State objects during composition, so the
 * section recomposes when they change.
 */
package com.dratenix.app.ui.sport

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.dratenix.app.ui.dashboard.dashTimeAgo
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFormButton
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.viewmodels.MainViewModel

// ── Nettoyage ──────────────────────────────────────────────────────────────
class GlobalStatsCleaningItem(val cleanings: State<Int>, val lastClean: State<Long?>, val vm: MainViewModel) {
@Composable
operator fun LazyItemScope.invoke() {
    IosSection("Entretien") {
    IosRow(
    title = "Nettoyages effectués",
    value = "${cleanings.value}",
    valueColor = Ios.label,
    icon = Icons.Filled.WaterDrop,
    iconColor = Ios.cyan
    )
    // The last-cleaning row and its inset divider appear only when a timestamp exists; a null
    // value hides both.
    lastClean.value?.let { lc ->
    IosDivider(50.dp)
    IosRow(
    title = "Dernier nettoyage",
    value = dashTimeAgo(lc),
    valueColor = Ios.label,
    icon = Icons.Filled.Schedule,
    iconColor = Ios.cyan
    )
    }
    IosDivider()
    // The button only calls vm.incrementCleaning(); the displayed count changes only when that
    // call updates the state passed in as cleanings.
    IosFormButton(text = "Enregistrer un nettoyage", onClick = { vm.incrementCleaning() })
    }
}
}
