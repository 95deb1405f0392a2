package com.dratenix.app.ui.settings

/**
 * Example: 1.3 → round(2.6) = 3 → 1.5; 1.2 → round(2.4) = 2 → 1.0.
 */
internal class SeuilRoundingChange(private val onSeuil: (Float) -> Unit) : ((Float) -> Unit) {
    override fun invoke(it: Float) {
        // Snap to the nearest half step
        onSeuil(Math.round(it * 2f) / 2f)
    }
}
