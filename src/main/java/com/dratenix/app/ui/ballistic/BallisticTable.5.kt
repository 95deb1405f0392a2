package com.dratenix.app.ui.ballistic

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.models.AtmosphericConditions
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlert
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.viewmodels.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Export button for the current ballistic table. It is disabled while an export runs or the table
 * is empty, and any failure is shown in an alert.
 */
@Composable
    fun ExportPDFButton(vm: MainViewModel, scopeUnit: String) {
        val context: Context = LocalContext.current
        val scope      = rememberCoroutineScope()
        val table      by ElrStore.currentTable.collectAsState()
        var generating by remember { mutableStateOf(false) }
        var error      by remember { mutableStateOf<String?>(null) }

        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(if (generating) Ios.gray else Ios.red.copy(0.85f))
                .iosClickable(enabled = !generating && table.isNotEmpty()) {
                    // Set before launching so the button disables itself at once; repeated taps
                    // cannot start a second export, and the background turns gray.
                    generating = true
                    // Builds the report, writes the PDF off the main thread, then opens the share sheet.
                    scope.launch {
                        val user = vm.currentUser
                        val report = BallisticReport(
                            targetName  = user?.currentTargetName ?: "Champion",
                            carabine    = user?.currentCarabine ?: "Carabine",
                            cartouche   = user?.currentCartouche ?: "Cartouche",
                            reticule   = user?.typeReticule ?: "FFP",
                            scopeUnit   = scopeUnit,
                            rows        = table.map { p ->
                                BallisticReportRow(
                                    distance = p.distance,
                                    vBalle   = p.velocity,
                                    energie  = p.energy,
                                    drop     = p.drop,
                                    windMRAD = p.windMRAD.toFloat(),
                                )
                            },
                            atmo = AtmosphericConditions()
                        )
                        // generate returns a Result, so a failed PDF becomes the onFailure branch
                        // rather than an exception here.
                        val result = withContext(Dispatchers.IO) { BallisticPDFExporter.generate(report) }
                        // The fold stays on IO so getShareableUri runs off the main thread.
                        // Compose state changes and startActivity switch back to Main.
                        withContext(Dispatchers.IO) {
                            result.fold(
                                onSuccess = { pdf ->
                                    val uri    = BallisticPDFExporter.getShareableUri(context, pdf)
                                    val intent = Intent(Intent.ACTION_SEND).apply {
                                        type = "application/pdf"; putExtra(Intent.EXTRA_STREAM, uri)
                                        putExtra(Intent.EXTRA_TEXT, "Table balistique — SampleApp")
                                        // Lets the app picked in the chooser read the shared PDF
                                        // URI.
                                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    }
                                    withContext(Dispatchers.Main) {
                                        // Reset before the chooser opens, so the button is usable
                                        // again when the user returns.
                                        generating = false
                                        context.startActivity(Intent.createChooser(intent, "Exporter le PDF"))
                                    }
                                },
                                onFailure = { err ->
                                    withContext(Dispatchers.Main) {
                                        generating = false
                                        // Throwable.message can be null, so a fixed text keeps the
                                        // alert from showing an empty message.
                                        error = err.message ?: "Erreur PDF inconnue"
                                    }
                                },
                            )
                        }
                    }
                }
                .padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (generating) {
                CircularProgressIndicator(modifier = Modifier.size(14.dp),
                    color = Color.White, strokeWidth = 1.5.dp)
            } else {
                Icon(Icons.Filled.PictureAsPdf, null,
                    modifier = Modifier.size(13.dp), tint = Color.White)
            }
            Spacer(Modifier.width(4.dp))
            Text("PDF", style = IosFont.caption.bold().color(Color.White))
        }

        // The alert stays visible as long as error is non-null; dismissing it clears error.
        if (error != null) {
            IosAlert(
                title    = "Export PDF",
                message  = error ?: "",
                buttons  = listOf(IosAlertButton("OK")),
                onDismiss = { error = null },
            )
        }
    }
