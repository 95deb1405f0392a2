/*
 * Holds the observable state of a shot-grouping analysis and turns a photo into grouping figures.
 * analyze() runs HoleDetector on a background dispatcher, then passes the detected holes to
 * computeGrouping(), which uses the current distance and target diameter. It then publishes either
 * a GroupingResult or an error through Compose state. reset() returns everything to Idle, and
 * exportSummary() formats the last result as text.
 */
package com.dratenix.app.ui.analyzer

import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.tan

internal class CameraAnalyzerModel {

    var state         by mutableStateOf<AnalyzerUiState>(AnalyzerUiState.Idle)
    var capturedImage by mutableStateOf<Bitmap?>(null)
    var groupingResult by mutableStateOf<GroupingResult?>(null)

    var targetDistanceM  by mutableDoubleStateOf(100.0)
    var targetDiameterCM by mutableDoubleStateOf(26.0)
    var unit             by mutableStateOf(GroupingUnit.MOA)

    // ── Analyse ────────────────────────────────────────────────────────────
    suspend fun analyze(image: Bitmap) {
        // The new image is set, the state becomes Analyzing and the old result is cleared before
        // detection, so the UI never pairs a stale result with the new photo.
        capturedImage   = image
        state           = AnalyzerUiState.Analyzing
        groupingResult  = null
        try {
            // Detection runs on Dispatchers.Default, off the caller's thread, and the state writes
            // below happen back on the caller's context.
            val holes = withContext(Dispatchers.Default) {
                HoleDetector.run(image)
            }

            // Because of this guard, computeGrouping is only reached with at least two holes, so
            // its averages never divide by zero.
            if (holes.size < 2) {
                state = AnalyzerUiState.Error(
                    "Moins de 2 impacts détectés.\nAjustez la mise au point ou les paramètres."
                )
                return
            }
            groupingResult = computeGrouping(holes)
            state          = AnalyzerUiState.Result
        } catch (t: Throwable) {
            // Cancellation is rethrown so the coroutine still cancels, instead of being reported
            // as an analysis error.
            if (t is CancellationException) throw t
            state = AnalyzerUiState.Error(
                "Erreur d'analyse : ${t.localizedMessage ?: "Échec du prétraitement de l'image"}"
            )
        }
    }

    fun reset() {
        capturedImage   = null
        groupingResult  = null
        state           = AnalyzerUiState.Idle
    }

    // ── Calculs statistiques ───────────────────────────────────────────────
    fun computeGrouping(holes: List<DetectedHole>): GroupingResult {
        val targetDistanceMm = targetDistanceM * 1000

        // Helpers de conversion (1 MOA = 0.0002908882086657216 rad)
        fun toMOA(mmSpread: Double)  = mmSpread / (targetDistanceMm * tan(0.0002908882086657216))
        // At 100 m, a 10 mm spread gives 10 / 100000 × 1000 = 0.1 MRAD.
        fun toMRAD(mmSpread: Double) = mmSpread / targetDistanceMm * 1000

        // Centre de masse (COM)
        val comX = holes.sumOf { it.x } / holes.size
        val comY = holes.sumOf { it.y } / holes.size

        // Extreme Spread — distance maximale entre deux impacts
        var extremeSpreadMm = 0.0
        // Each unordered pair is compared once, which is O(n²).
        for (i in holes.indices)
            for (j in i + 1 until holes.size) {
                extremeSpreadMm = max(extremeSpreadMm, hypot(holes[i].x - holes[j].x, holes[i].y - holes[j].y))
            }

        // Rayon moyen — distance moyenne de chaque impact au COM
        val meanRadiusMm = holes.sumOf { hypot(it.x - comX, it.y - comY) } / holes.size

        // Mise à l'échelle : px normalisé × (diamètre cible en mm)
        val diaMm     = targetDiameterCM * 10
        val spreadMm  = extremeSpreadMm * diaMm
        val meanRMm   = meanRadiusMm    * diaMm

        return GroupingResult(
            holes            = holes,
            comX             = comX,
            comY             = comY,
            extremeSpreadMOA = toMOA(spreadMm),
            meanRadiusMOA    = toMOA(meanRMm),
            extremeSpreadMRAD= toMRAD(spreadMm),
            meanRadiusMRAD   = toMRAD(meanRMm),
            shotCount        = holes.size
        )
    }

    fun exportSummary(): String {
        // With no result, the summary is an empty string. toInt() truncates, so 26.9 cm prints as
        // 26.
        val r = groupingResult ?: return ""
        return """
            DrateNix – Analyse Groupement
            ──────────────────────────────────
            Impacts détectés : ${r.shotCount}
            Distance         : ${targetDistanceM.toInt()} m
            Diamètre cible   : ${targetDiameterCM.toInt()} cm

            Extreme Spread   : ${"%.2f".format(r.extremeSpreadMOA)} MOA | ${"%.2f".format(r.extremeSpreadMRAD)} MRAD
            Rayon moyen      : ${"%.2f".format(r.meanRadiusMOA)} MOA  | ${"%.2f".format(r.meanRadiusMRAD)} MRAD
        """.trimIndent()
    }
}
