package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dratenix.app.models.BallisticPoint

import java.util.UUID
import kotlin.math.abs

/**
 * Only the first element of liveEst, its distance, is read. A null liveEst disables the
 * interpolated flag.
 */
private class BallisticRowItem(private val items: List<BallisticPoint>, private val liveEst: Triple<Number, *, *>?, private val currentId: UUID?, private val scopeUnit: MutableState<ScopeUnit>) {

    @Composable
    @Suppress("unused")
    fun LazyItemScope.Content(i: Int) {
        val point = this@BallisticRowItem.items[i]
        // Spin drift is flagged only when spinDriftCm is non-zero. An exact 0.0 hides it.
        BallisticTableRow(
            point = point,
            scopeUnit = this@BallisticRowItem.scopeUnit.value,
            // true when the point lies within 30 m of the live estimate's distance
            isInterpolated = this@BallisticRowItem.liveEst != null && abs(point.distance - this@BallisticRowItem.liveEst.first.toDouble()) < 30.0,
            isCurrentDistance = point.id == this@BallisticRowItem.currentId,
            hasSpinDrift = point.spinDriftCm != 0.0
        )
    }
}
