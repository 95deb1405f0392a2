package com.dratenix.app.ui.ballistic

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.core.content.FileProvider
import com.dratenix.app.models.AtmosphericConditions
import com.dratenix.app.ui.dashboard.f
import java.io.File

data class BallisticReportRow(
    val distance: Double,
    val vBalle: Double,
    val energie: Double,
    val drop: Double,
    val windMRAD: Float,
)

data class BallisticReport(
    val targetName: String,
    val carabine: String,
    val cartouche: String,
    val reticule: String,
    val scopeUnit: String,
    val rows: List<BallisticReportRow>,
    val atmo: AtmosphericConditions,
)

/** Writes the table as an A4 PDF in the cache and shares it through the app's FileProvider. */
object BallisticPDFExporter {
    private const val ROWS_PER_PAGE = 48

    fun generate(context: Context, report: BallisticReport): Result<File> = runCatching {
        val doc = PdfDocument()
        val text = Paint().apply { textSize = 10f }
        val bold = Paint(text).apply { typeface = Typeface.DEFAULT_BOLD }
        val title = Paint(bold).apply { textSize = 16f }
        val cols = listOf("Distance (m)", "V balle (m/s)", "Énergie (J)", "Chute (cm)", "Vent (mrad)")
        try {
            report.rows.chunked(ROWS_PER_PAGE).ifEmpty { listOf(emptyList()) }.forEachIndexed { i, rows ->
                val page = doc.startPage(PdfDocument.PageInfo.Builder(595, 842, i + 1).create())
                val c = page.canvas
                var y = 50f
                if (i == 0) {
                    c.drawText("Table balistique — ${report.targetName}", 40f, y, title); y += 22f
                    c.drawText("${report.carabine} · ${report.cartouche} · Réticule ${report.reticule} · Clics ${report.scopeUnit}", 40f, y, text); y += 14f
                    c.drawText(f("%.1f °C · %.0f hPa · %.0f %% HR", report.atmo.temperatureC, report.atmo.pressureHPa, report.atmo.humidityPct), 40f, y, text); y += 24f
                }
                cols.forEachIndexed { k, h -> c.drawText(h, 40f + k * 105f, y, bold) }
                y += 16f
                rows.forEach { r ->
                    listOf(f("%.0f", r.distance), f("%.0f", r.vBalle), f("%.0f", r.energie), f("%.1f", r.drop), f("%.2f", r.windMRAD))
                        .forEachIndexed { k, v -> c.drawText(v, 40f + k * 105f, y, text) }
                    y += 14f
                }
                doc.finishPage(page)
            }
            val file = File(context.cacheDir, "pdf/table_balistique.pdf")
            file.parentFile?.mkdirs()
            file.outputStream().use { doc.writeTo(it) }
            file
        } finally {
            doc.close()
        }
    }

    fun getShareableUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}
