package com.dratenix.app.ui.analyzer

import android.graphics.Bitmap

/** Runs the model's analysis on the given bitmap. */
internal class AnalyzeBitmapTask(
    private val model: CameraAnalyzerModel,
    private val bmp: Bitmap
) {
    /**
     * Suspends until the model's analysis of this bitmap returns.
     */
    suspend fun run() {
        model.analyze(bmp)
    }
}
