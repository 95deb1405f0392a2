/*
 * Renders the "Entretien" section: the cleaning count, a "last cleaning" row only when lastClean
 * holds a timestamp, and a button that asks MainViewModel to record one more cleaning.
 */
package com.dratenix.app.ui.settings

import android.text.format.DateUtils

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFormButton
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.viewmodels.MainViewModel

private fun incrementCleaning(vm: MainViewModel): () -> Unit = { vm.incrementCleaning() }

@Composable
internal fun LazyItemScope.GlobalStatsMaintenanceItem(cleanings: State<Int>, lastClean: State<Long?>, vm: MainViewModel) {
    IosSection("Entretien") {
        IosRow(
            "Nettoyages effectués",
            value = "${cleanings.value}",
            valueColor = Ios.label,
            icon = Sf.drop,
            iconColor = Ios.cyan
        )
        // When lastClean is null, both this row and its inset divider are left out.
        lastClean.value?.let {
            IosDivider(start = 50.dp)
            // Relative text is measured against the current time with minute resolution, so it
            // only refreshes on recomposition, not as time passes.
            IosRow(
                "Dernier nettoyage",
                value = DateUtils.getRelativeTimeSpanString(it, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString(),
                valueColor = Ios.label,
                icon = Sf.clock,
                iconColor = Ios.cyan
            )
        }
        IosDivider()
        // A new handler is built on each recomposition, calling the vm passed in at that time.
        IosFormButton("Enregistrer un nettoyage", onClick = incrementCleaning(vm))
    }
}
