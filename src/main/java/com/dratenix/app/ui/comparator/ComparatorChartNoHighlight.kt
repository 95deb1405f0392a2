/*
 * Predicate that marks no ballistic point for highlighting, returning false for every point.
 */
package com.dratenix.app.ui.comparator

import com.dratenix.app.models.BallisticPoint

internal val ComparatorChartNoHighlight: (BallisticPoint) -> Boolean = { false }
