/*
 * Pan rotates the OrbitCamera; zoom is applied only when its factor isn't 1.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.ui.geometry.Offset

internal fun OrbitCamera.applyGesture(pan: Offset, zoom: Float) {
    rotate(pan.x, pan.y)
    if (zoom != 1f) zoom(zoom)
}
