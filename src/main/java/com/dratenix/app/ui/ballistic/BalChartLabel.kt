/*
 * Formats a value as whole metres by truncating toward zero, so 12.9 becomes "12m".
 */
package com.dratenix.app.ui.ballistic

internal object BalChartLabel : (Double) -> String {
    override fun invoke(v: Double) = "${v.toInt()}m"
}
