/*
 * Renders a lazy-list result entry through ResultContent, passing the model, the grouping result
 * and a callback that re-runs analysis.
 */
package com.dratenix.app.ui.analyzer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** List item showing the grouping result; the callback re-runs analysis on the captured image. */
internal class ResultContentItem(
    private val model: CameraAnalyzerModel,
    private val result: GroupingResult,
    private val scope: CoroutineScope
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        ResultContent(
            model,
            result,
            {
                scope.launch {
                    // The image is read when the coroutine runs, not when the item was built. If
                    // no image is stored, the re-run silently does nothing.
                    val bmp = model.capturedImage
                    if (bmp != null) {
                        model.analyze(bmp)
                    }
                }
            }
        )
    }
}
