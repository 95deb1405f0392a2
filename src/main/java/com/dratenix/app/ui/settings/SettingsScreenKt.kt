package com.dratenix.app.ui.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosAlert
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.ui.onboarding.ContextualGuideView
import com.dratenix.app.viewmodels.MainViewModel
import kotlin.math.roundToInt

// SettingsMain reads the carabine status, keeps the editable charger and
// threshold values, and shows the settings list, an alert and the guide or
// licence sheets.
@Composable
private fun SettingsMain(model: MainViewModel, open: (SettingsPage) -> Unit) {
    val status by model.status.collectAsState()
    // The edit value starts from the reported status. From then on it only changes through the
    // slider or the LaunchedEffect below, so unapplied edits are replaced whenever the carabine
    // reports a new chargeur value.
    var chargeurEdit by remember { mutableFloatStateOf(status.chargeur.toFloat()) }
    var seuilEdit by remember { mutableFloatStateOf(status.seuilTir.toFloat()) }
    var alertMsg by remember { mutableStateOf<String?>(null) }
    var showGuide by remember { mutableStateOf(false) }
    var showLicense by remember { mutableStateOf(false) }

    // Keep the edited values in step with the status reported by the carabine
    LaunchedEffect(status.chargeur) { chargeurEdit = status.chargeur.toFloat() }
    LaunchedEffect(status.seuilTir) { seuilEdit = status.seuilTir.toFloat() }

    IosNavigationView(
        "Réglages",
        false,
        contentPadding = PaddingValues(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 32.dp),
        spacing = 30.dp
    ) {
        // Carabine
        item { CarabineCard(model) }

        // Connectivité
        item {
            IosSection {
                IosSectionHeader("Connectivité")
                IosSettingsStatusRow("Connexion", "iPhone ↔ M4 ↔ Carabine")
                IosSettingsButtonRow("Statut détaillé") {
                    open(SettingsPage.Status)
                }
                IosSettingsButtonRow(
                    "Tester la connexion",
                    style = IosAccessoryStyle.Chevron
                ) {
                    open(SettingsPage.Diagnostics)
                }
            }
        }

        // Apple Watch / sync
        item {
            IosSection {
                IosSectionHeader("Synchronisation")
                IosSettingsStatusRow("Apple Watch", "Jumelage et connexion")
                IosSettingsButtonRow(
                    "Diagnostic de synchronisation",
                    style = IosAccessoryStyle.Chevron
                ) {
                    open(SettingsPage.SyncDiagnostics)
                }
                IosSettingsStatusRow("Dernière synchro", formatSync(model.status.value))
            }
        }

        // Chargeur et tir
        item {
            IosSection {
                IosSectionHeader("Chargeur et tir")
                // steps = 13 splits the 1..15 range into 15 evenly spaced positions, so every stop
                // is a whole number of cartridges: 1, 2, …, 15.
                IosSlider(
                    label = "Capacité du chargeur",
                    value = chargeurEdit,
                    onValueChange = { chargeurEdit = it },
                    range = 1f..15f,
                    steps = 13,
                    format = "%.0f"
                )
                // steps = 0 leaves this slider continuous. The fractional value is only rounded
                // when the settings are applied.
                IosSlider(
                    label = "Seuil d'acquisition du tir",
                    value = seuilEdit,
                    onValueChange = { seuilEdit = it },
                    range = 100f..5000f,
                    steps = 0,
                    format = "%.0f"
                )
                IosSettingsButtonRow(
                    title = "Appliquer les réglages",
                    style = IosAccessoryStyle.Chevron
                ) {
                    // Slider values are floats, so both are rounded to the nearest integer before
                    // sending. For example, a threshold of 2500.6 is sent as 2501.
                    model.configureCarabine(chargeurEdit.roundToInt(), seuilEdit.roundToInt())
                    // Setting a non-null message makes the IosAlert below appear. Dismissing it
                    // resets the message to null.
                    alertMsg = "Capacité du chargeur et seuil de tir réglés avec succès."
                }
                // This row shows the status reported by the carabine, not the slider values, so it
                // can differ from the sliders until a new status arrives.
                IosSettingsStatusRow(
                    "Dernières valeurs appliquées",
                    "${model.status.value.chargeur} cartouches · seuil ${model.status.value.seuilTir}"
                )
            }
        }

        // Tolérances de tir
        item { FireToleranceSettings(model) }

        // Calibration
        item { CalibrationSettings(model) }

        // Apple Watch
        item {
            IosSection {
                IosSectionHeader("Apple Watch")
                IosSettingsButtonRow("Envoyer le contexte", style = IosAccessoryStyle.Chevron) {
                    model.sendContextToWatch()
                }
            }
        }

        // Aide, à propos et licences
        item { IosSectionHeader("Aide et informations") }

        item { AppInfoSection(model) }

        item {
            IosSection {
                IosSettingsButtonRow("Guide rapide", style = IosAccessoryStyle.Chevron) {
                    showGuide = true
                }
                IosSettingsButtonRow("Licence", style = IosAccessoryStyle.Chevron) {
                    showLicense = true
                }
            }
        }
    }

    alertMsg?.let {
        IosAlert(
            "Commande envoyée",
            it,
            listOf(IosAlertButton("OK")),
            onDismiss = { alertMsg = null }
        )
    }
    // Each sheet stays visible until its onClose callback clears its flag.
    if (showLicense) LicenseSheet(onClose = { showLicense = false })
    if (showGuide) ContextualGuideView(onClose = { showGuide = false })
}
