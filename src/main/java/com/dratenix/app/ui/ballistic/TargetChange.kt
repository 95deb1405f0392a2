/*
 * Slider callback that passes the value through stepped with step 25, clamps it, and forwards it.
 */
package com.dratenix.app.ui.ballistic

internal class TargetChange(
    private val onChange: (Double) -> Unit
) : (Float) -> Unit {
    override fun invoke(f: Float) {
        // Clamps to 50–3000, e.g. 3100.0 becomes 3000.0 and 20.0 becomes 50.0.
        val r = stepped(f, 25f).coerceIn(50.0, 3000.0)
        onChange(r)
    }
}
