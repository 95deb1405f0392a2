package com.dratenix.app.ui.rifles

// Swipe threshold: 35 % of the total swipe distance.
internal object RackSwipeCardSwipeScale : (Float) -> Float {
    override fun invoke(totalDistance: Float): Float {
        // Example: a total distance of 200 gives a threshold of 70.
        return totalDistance * 0.35f
    }
}
