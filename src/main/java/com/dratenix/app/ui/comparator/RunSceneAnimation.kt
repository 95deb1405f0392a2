/*
 * Plays the scene animation linearly from 0 to 1 over 3.5 s, with the flag marking a run in
 * progress.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

internal suspend fun runSceneAnimation(anim: Animatable<Float, AnimationVector1D>, animating: MutableState<Boolean>) {
    // A second call while running jumps to the end, which cancels the pending animateTo.
    if (animating.value) { anim.snapTo(1f); animating.value = false; return }
    animating.value = true
    anim.snapTo(0f)
    anim.animateTo(1f, tween(3500, easing = LinearEasing))
    animating.value = false
}
