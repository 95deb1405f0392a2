/*
 * Computes totals over the given cartouches and shows them as four cells in a summary bar: the
 * number of cartouches, total shots, total cost and how many have ballistic data.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.rifles.RackSummaryBarLayout
import com.dratenix.app.ui.rifles.RackSummaryCell
import com.dratenix.app.ui.rifles.fmt
import java.util.UUID

// ── Summary section ───────────────────────────────────────────────────────────

@Composable
internal fun LazyItemScope.CartouchesSummaryItem(
    cartouches: List<Cartouche>,
    shotsBy: Map<UUID?, Int>
) {
    Box(Modifier.padding(horizontal = 16.dp).padding(top = 4.dp)) {
        // Cartouches whose id has no entry in shotsBy contribute zero shots, so an empty list or
        // map gives 0.
        val totalShots = cartouches.sumOf { shotsBy[it.id] ?: 0 }
        // Each cartouche adds its shots times its unit price, so 50 shots at 0.40 add 20.0.
        val totalCost  = cartouches.sumOf { (shotsBy[it.id] ?: 0) * it.prixUnitaire }
        // Counts the cartouches flagged hasBallisticData, independent of how many shots they have.
        val ballistics = cartouches.count { it.hasBallisticData }
        // The cost cell formats with %.0f, rounding to whole euros, so a total of 20.6 shows as 21
        // €.
        RackSummaryBarLayout(
            listOf<@Composable RowScope.() -> Unit>(
                { RackSummaryCell(cartouches.size.toString(), "Calibres", Sf.hexagonGrid, Ios.blue) },
                { RackSummaryCell(totalShots.toString(), "Tirs total", Sf.flame, Ios.orange) },
                { RackSummaryCell(fmt("%.0f €", totalCost), "Coût total", Sf.eurosign, Ios.green) },
                { RackSummaryCell(ballistics.toString(), "Balistiques", Sf.chartLine, Ios.purple) },
            )
        )
    }
}
