/*
 * Renders an error entry in a lazy list by passing ErrorContent four things: the error message,
 * whether a captured image exists, a retry callback and a reset callback. The retry callback
 * re-analyzes the stored image on the given coroutine scope.
 */
package com.dratenix.app.ui.analyzer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** List item shown for an error state: retry the analysis or reset the model. */
internal class ErrorItem(
    private val state: AnalyzerUiState,
    private val model: CameraAnalyzerModel,
    private val scope: CoroutineScope
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // state must be AnalyzerUiState.Error, otherwise this cast throws ClassCastException.
        ErrorContent(
            (state as AnalyzerUiState.Error).message,
            model.capturedImage != null,
            {
                scope.launch {
                    val bmp = model.capturedImage
                    if (bmp != null) {
                        model.analyze(bmp)
                    }
                }
            },
            remember { { model.reset() } }
        )
    }
}
