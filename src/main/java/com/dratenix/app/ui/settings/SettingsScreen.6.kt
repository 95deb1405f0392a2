package com.dratenix.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.IosToggle
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.viewmodels.MainViewModel

private enum class SettingsPage { Main, DevTests, SensorCalibration, DataExport, Logs, Debug }

// ════════════════════════════════════════════════════════════════════
// Root
// ════════════════════════════════════════════════════════════════════

@Composable
fun SettingsScreen(model: MainViewModel) {
    // remember keeps the page only while SettingsScreen stays in composition, so coming back to
    // settings starts again at Main.
    var page by remember { mutableStateOf(SettingsPage.Main) }

    // The when is exhaustive over SettingsPage, so adding a page needs a branch here. Each
    // sub-page goes back straight to Main through onBack; there is no deeper back stack.
    when (page) {
        SettingsPage.Main -> SettingsMain(
            model = model,
            onDevTests = { page = SettingsPage.DevTests }
        )
        SettingsPage.DevTests -> DevTestsScreen(model, onBack = { page = SettingsPage.Main })
        SettingsPage.SensorCalibration -> SensorCalibrationScreen(model, onBack = { page = SettingsPage.Main })
        SettingsPage.DataExport -> DataExportScreen(model, onBack = { page = SettingsPage.Main })
        SettingsPage.Logs -> LogsScreen(model, onBack = { page = SettingsPage.Main })
        SettingsPage.Debug -> DebugScreen(onBack = { page = SettingsPage.Main })
    }
}

// ════════════════════════════════════════════════════════════════════
// Main Page
// ════════════════════════════════════════════════════════════════════

@Composable
private fun SettingsMain(
    model: MainViewModel,
    onDevTests: () -> Unit
) {
    val scrollState = rememberScrollState()

    // verticalScroll comes before padding, so the 32dp bottom space sits inside the scrolled
    // content and shows after the last section instead of shrinking the viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(bottom = 32.dp)
    ) {
        SettingsNavBar(title = "Réglages")
        SettingsBLESection(model)
        SettingsCarabineSection(model)
        SettingsCartoucheSection(model)
        SettingsShootingParamsSection(model)
        SettingsSystemSection(model)

        SettingsSectionHeader("Accélérateur BLE")
        IosSettingsCard {
            // This row opens the DevTests page, not a separate screen.
            IosSettingsNavRow(
                leading = {
                    Box(Modifier.size(32.dp).background(Ios.indigo, CircleShape), contentAlignment = Alignment.Center) {
                        Icon(Sf.antenna, null, Modifier.size(16.dp), tint = Ios.white)
                    }
                },
                title = "Calibration rapide",
                subtitle = "5 tirs · Phase 1 + Phase 2",
                onClick = onDevTests
            )
        }

        SettingsActionsSection(model)
        SettingsDataSection(model, onDataExport = { }, onLogs = { }, onDebug = { })
        SettingsAboutSection()
    }
}

@Composable private fun SettingsNavBar(title: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Ios.background)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, style = IosFont.largeTitle, fontWeight = FontWeight.Bold)
        Spacer(Modifier.weight(1f))
    }
}

// ─── Connectivity Section ─────────────────────────────────────────────

@Composable internal fun SettingsConnectivitySection(model: MainViewModel) {
    // collectAsState recomposes this section each time offlineMode emits.
    val offlineMode by model.offlineMode.collectAsState()

    IosSection("Connectivité", icon = Sf.antenna) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                if (offlineMode) Sf.wifiSlash else Sf.antenna,
                null,
                Modifier.size(22.dp),
                tint = if (offlineMode) Ios.orange else Ios.blue
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) takes up the free width so the toggle stays at the right edge however
            // long the texts are.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("Mode hors connexion", style = IosFont.body)
                Text(
                    "Masque la bannière de déconnexion BLE",
                    style = IosFont.caption.color(Ios.secondaryLabel)
                )
            }
            // The toggle does not hold its own state. It hands the new value to setOfflineMode,
            // and the switch, icon and info row only change once offlineMode emits that value.
            IosToggle(offlineMode, { model.setOfflineMode(it) }, Ios.orange)
        }
        // The warning row and its divider exist only while offline mode is on.
        if (offlineMode) {
            IosDivider()
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Sf.info, null, Modifier.size(13.dp), tint = Ios.orange)
                Spacer(Modifier.width(8.dp))
                Text(
                    "Les fonctionnalités capteur ne seront pas disponibles sans le boîtier.",
                    style = IosFont.caption.color(Ios.secondaryLabel)
                )
            }
        }
    }
}
