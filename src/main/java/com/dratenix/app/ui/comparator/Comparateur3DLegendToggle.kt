/*
 * Returns a tap callback that flips the shared legend-visibility flag.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

fun comparateur3DLegendToggle(showLegend: MutableState<Boolean>): (Offset) -> Unit = { showLegend.value = !showLegend.value }
