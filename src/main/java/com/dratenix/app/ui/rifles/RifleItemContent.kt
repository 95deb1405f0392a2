/*
 * Renders one row of a lazy rifle list, chosen by index, as a swipeable rack card. Taps toggle the
 * view model's selection, while edit and delete requests are only written into shared mutable
 * states for other UI to act on.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.AnalyticsDataPoint
import com.dratenix.app.models.Carabine
import com.dratenix.app.viewmodels.MainViewModel

internal class RifleItemContent(
    private val items: List<Carabine>,
    private val selected: State<Carabine?>,
    private val vm: MainViewModel,
    private val editRifle: MutableState<Carabine?>,
    private val deleteTarget: MutableState<Carabine?>,
    private val points: State<List<AnalyticsDataPoint>>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or List.get throws.
        val rifle = items.get(index)
        // The selected rifle is matched by id, not by instance
        val isSel = selected.value?.id == rifle.id
        Box(Modifier.padding(horizontal = 16.dp)) {
            RackSwipeCard(
                isSel,
                "Utiliser pour ce tir",
                {
                    // Tapping the rifle that is already selected clears the selection by passing
                    // null.
                    vm.selectCarabine(if (isSel) null else rifle)
                },
                {
                    editRifle.value = rifle
                },
                {
                    deleteTarget.value = rifle
                },
                {
                    // Reading points.value inside the card content keeps the shot count, the data
                    // points whose carabineID equals this rifle's id, current on recomposition.
                    val count = points.value
                        .count { it.carabineID == rifle.id }
                    RackRifleCard(rifle, isSel, count)
                }
            )
        }
    }
}
