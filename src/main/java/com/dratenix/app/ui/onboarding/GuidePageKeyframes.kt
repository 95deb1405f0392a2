/*
 * Sets a 1600 ms keyframe cycle for a float value that rises to 1 by 180 ms and falls back to 0 by
 * 520 ms.
 */
package com.dratenix.app.ui.onboarding

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.KeyframesSpec

private object GuidePageKeyframes : (KeyframesSpec.KeyframesSpecConfig<Float>) -> Unit {
    override fun invoke(keyframes: KeyframesSpec.KeyframesSpecConfig<Float>) {
        keyframes.apply {
            durationMillis = 1600
            0f at 0
            1f at 180 with FastOutSlowInEasing
            0f at 520 with FastOutSlowInEasing
            // Holds 0 for the last 1080 ms.
            0f at 1600
        }
    }
}
