package com.dratenix.app.ui.analyzer

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Charge et analyse une image choisie dans la galerie.
 * Le décodage est déporté sur [Dispatchers.IO] pour ne pas figer le thread principal.
 */
internal suspend fun analyzePickedImage(model: CameraAnalyzerModel, context: Context, uri: Uri) {
    val bitmap = withContext(Dispatchers.IO) { loadBitmap(context, uri) }
    // A null bitmap becomes an error state, so analysis only ever runs on a decoded image.
    if (bitmap == null) model.state = AnalyzerUiState.Error("Erreur d'analyse : Image invalide") else model.analyze(bitmap)
}
