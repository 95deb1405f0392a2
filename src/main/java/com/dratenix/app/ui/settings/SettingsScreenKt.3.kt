package com.dratenix.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFormButton
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.viewmodels.MainViewModel

private fun Float.roundToIntF(): Float = Math.round(this).toFloat()

@Composable
private fun SettingsSystemSection(model: MainViewModel, open: (SettingsPage) -> Unit) {
    val connected by model.isConnected.collectAsState()
    val wifi by model.bleManager.wifiConnected.collectAsState()
    val otaAddress by model.bleManager.otaAddress.collectAsState()
    IosSection("Système", icon = Sf.Wrench) {
        // While disconnected, onClick is null and the tint and text fall back to TertiaryLabel, so
        // the row appears disabled. remember(open) keeps the same click lambda across
        // recompositions until open changes.
        IosRow(
            title = "Configuration WiFi",
            icon = Sf.Wifi,
            tint = if (connected) Ios.Blue else Ios.TertiaryLabel,
            foreground = if (connected) Ios.Label else Ios.TertiaryLabel,
            showChevron = true,
            trailing = if (wifi) { { Text("●", color = Ios.Green, fontSize = 12.sp) } } else null,
            onClick = if (connected) remember(open) { { open(SettingsPage.WifiConfig) } } else null,
        )
        IosDivider(start = 50.dp)
        IosRow(
            title = "Mise à jour firmware",
            icon = Icons.Filled.CloudDownload,
            tint = if (connected) Ios.Blue else Ios.TertiaryLabel,
            foreground = if (connected) Ios.Label else Ios.TertiaryLabel,
            showChevron = true,
            trailing = if (otaAddress.isNotEmpty()) { { Text("●", color = Ios.Green, fontSize = 12.sp) } } else null,
            onClick = if (connected) remember(open) { { open(SettingsPage.Firmware) } } else null,
        )
    }
}

@Composable
private fun SettingsActionsSection(model: MainViewModel) {
    val connected by model.isConnected.collectAsState()
    IosSection("Actions", icon = Sf.Bolt) {
        // Each button is enabled only while isConnected is true, because every action here goes
        // through bleManager.
        IosFormButton("Calibrer IMU", enabled = connected) { model.bleManager.calibrateImu() }
        IosDivider()
        IosFormButton("Reset compteur", enabled = connected) { model.bleManager.resetCounter() }
        IosDivider()
        IosFormButton("Reset statistiques", isDanger = true, enabled = connected) {
            // This button sends both resets, so it clears the counter as well as the statistics,
            // which "Reset compteur" alone does not.
            model.bleManager.resetCounter(); model.bleManager.resetStats()
        }
    }
}

@Composable
private fun SettingsDataSection(model: MainViewModel, onStats: () -> Unit) {
    // The collected total recomposes the trailing text whenever the flow emits.
    val total by model.totalShotsAllTime.collectAsState()
    IosSection("Données", icon = Icons.Filled.Storage) {
        IosRow(
            title = "Statistiques globales",
            icon = Icons.Filled.BarChart,
            tint = Ios.Purple,
            showChevron = true,
            trailing = { Text("$total", color = Ios.SecondaryLabel, fontSize = 15.sp) },
            onClick = onStats,
        )
        IosDivider()
        // This button has no enabled flag, so it stays usable without a connection, unlike the
        // buttons in the Actions section.
        IosFormButton("Effacer les données", isDanger = true) { model.clearAllStats() }
    }
}
