package com.dratenix.app.ui.rifles

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.AnalyticsDataPoint
import com.dratenix.app.models.Carabine
import com.dratenix.app.viewmodels.MainViewModel

@Composable
internal fun RifleItemContent(
    rifle: Carabine,
    selected: Carabine?,
    vm: MainViewModel,
    editRifle: (Carabine) -> Unit,
    deleteTarget: (Carabine) -> Unit,
    points: List<AnalyticsDataPoint>,
) {
    // The selected rifle is matched by id, not by instance
    val isSel = selected?.id == rifle.id
    Box(Modifier.padding(horizontal = 16.dp)) {
        RackSwipeCard(
            isSel,
            "Utiliser pour ce tir",
            {
                // Tapping the rifle that is already selected clears the selection. Tapping
                // any other rifle selects it.
                vm.selectCarabine(if (isSel) null else rifle)
            },
            { editRifle(rifle) },
            {
                // Only records which rifle is targeted. Nothing is deleted at this point.
                deleteTarget(rifle)
            },
        ) {
            // Counts only the data points whose carabineID equals this rifle's id, which
            // gives 0 when none match.
            val count = points
                .count { it.carabineID == rifle.id }
            RackRifleCard(rifle, isSel, count)
        }
    }
}
