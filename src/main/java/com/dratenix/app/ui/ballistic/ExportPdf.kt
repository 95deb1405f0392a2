package com.dratenix.app.ui.ballistic

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.viewmodels.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Génère et partage le PDF hors du thread principal, puis met à jour l'état d'export. */
internal suspend fun exportPdf(
    context: Context,
    model: MainViewModel,
    scopeUnit: String,
    table: State<List<BallisticPoint>>,
    generating: MutableState<Boolean>,
    error: MutableState<String>,
) {
    // PDF generation runs on Dispatchers.Default, and runCatching turns any exception into a
    // Result, so the lines after it run on success and failure alike.
    val result = withContext(Dispatchers.Default) {
        runCatching {
            BallisticPdf.generateAndShare(
                context,
                table.value,
                model.cartoucheSelectionnee.value,
                model.carabineSelectionnee.value,
                ElrStore.lastAtmo.value,
                ElrStore.driftParams.value,
                scopeUnit,
                ElrStore.elrMode.value,
            )
        }
    }
    // Runs back in the caller's context and is cleared before any error is reported.
    generating.value = false
    // A null exception message falls back to the fixed text.
    result.onFailure { error.value = it.message ?: "Export impossible" }
}
