/*
 * Analyzer screen states: idle, analyzing, result, or error carrying a display message.
 */
package com.dratenix.app.ui.analyzer

internal sealed class AnalyzerUiState {
    object Idle : AnalyzerUiState()
    object Analyzing : AnalyzerUiState()
    object Result : AnalyzerUiState()
    data class Error(val message: String) : AnalyzerUiState()
}
