/*
 * Builds the settings tab in Compose. SettingsScreen keeps a saveable page value and draws either
 * the main list or one sub-page, with system back and the LocalIosBack action both returning to
 * the main list. The main list is a navigation view whose items each render one section; sections
 * read the MainViewModel and its bleManager flows through collectAsState, so they recompose as
 * connection, status, selections and WiFi or OTA state change. Slider edits, the alert text and
 * the guide and licence flags live in SettingsMain and are handed down to the sections. Clicks go
 * through handlers built by helper calls such as StartScanAction(model), and the WiFi and OTA
 * sub-pages query the box once on entry and then follow its replies.
 */
package com.dratenix.app.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.PanTool
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.cartouches.CartouchesScreen
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlert
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosBack
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosFormButton
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.ui.ios.IosProminentButton
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.IosSlider
import com.dratenix.app.ui.ios.IosToggle
import com.dratenix.app.ui.ios.LocalIosBack
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.ios.iosRowClickable
import com.dratenix.app.ui.onboarding.ContextualGuideView
import com.dratenix.app.ui.rifles.RifleManagerScreen
import com.dratenix.app.ui.sport.GlobalStatsScreen
import com.dratenix.app.viewmodels.MainViewModel
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.dratenix.app.ui.ios.IosProgressBar
import com.dratenix.app.ui.ios.IosSheet
import com.dratenix.app.ui.ios.IosTextFieldRow
import kotlinx.coroutines.delay

/**
 * Opens the URL in whatever activity handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets this be
 * called on any Context, not only an Activity. runCatching swallows any failure, such as no app
 * able to open the link, so the call quietly does nothing instead of crashing.
 */
fun Context.openUrl(url: String) {
    runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

/**
 * Reads versionName for this app's own package. If the lookup throws, or versionName is null, the
 * elvis operator falls back to "1.0.0", so the About and licence texts always get a string.
 */
fun Context.appVersion(): String =
    runCatching { packageManager.getPackageInfo(packageName, 0).versionName }.getOrNull() ?: "1.0.0"

/**
 * Rounds to the nearest whole number but keeps a Float. Math.round(Float) rounds halves upward, so
 * 2.5f becomes 3f and -2.5f becomes -2f.
 */
internal fun Float.roundToIntF(): Float = Math.round(this).toFloat()

/**
 * Settings tab: shows the main list (MAIN) or the selected sub-page.
 *
 * Sub-pages are shown under a LocalIosBack of IosBack("Réglages") whose action returns to MAIN.
 */
@Composable
fun SettingsScreen(vm: MainViewModel) {
    // Saved with rememberSaveable, so the open sub-page survives rotation and activity recreation
    // instead of falling back to the main list.
    var page by rememberSaveableSettingsPage()

    // Only one of the two branches is composed at a time. Returning to MAIN therefore removes the
    // sub-page and its BackHandler from composition.
    if (page == SettingsPage.MAIN) {
        SettingsMain(vm) { page = it }
    } else {
        // System back returns to the main list
        BackHandler { page = SettingsPage.MAIN }
        CompositionLocalProvider(LocalIosBack provides IosBack("Réglages") { page = SettingsPage.MAIN }) {
            when (page) {
                SettingsPage.RIFLES -> RifleManagerScreen(vm)
                SettingsPage.CARTOUCHES -> CartouchesScreen(vm)
                SettingsPage.GLOBAL_STATS -> GlobalStatsScreen(vm)
                // The WiFi page also gets the return-to-main action directly, so it can close
                // itself when the box disconnects.
                SettingsPage.WIFI -> WiFiSettingsPage(vm) { page = SettingsPage.MAIN }
                SettingsPage.OTA -> OTAServerUpdatePage(vm)
                // Required only to make the when exhaustive. The outer if already handles MAIN, so
                // this branch draws nothing.
                SettingsPage.MAIN -> Unit
            }
        }
    }
}

/**
 * The MutableState returned here is what the by delegate in SettingsScreen reads and writes, so
 * assigning page both recomposes the screen and updates the saved value.
 */
@Composable
private fun rememberSaveableSettingsPage(): MutableState<SettingsPage> =
    rememberSaveable { mutableStateOf(SettingsPage.MAIN) }

// SettingsMain reads the carabine status, keeps the editable charger and
// threshold values, and shows the settings list, an alert and the guide or
// licence sheets.
@Composable
private fun SettingsMain(model: MainViewModel, open: (SettingsPage) -> Unit) {
    val status by model.status.collectAsState()
    // The remember initialiser runs only on first composition. After that, the LaunchedEffect
    // below is what brings in newer values from the carabine.
    val chargeurEdit = remember { mutableFloatStateOf(status.chargeur.toFloat()) }
    val seuilEdit = remember { mutableFloatStateOf(status.seuilTir.toFloat()) }
    // Non-null means the "Commande envoyée" alert is visible. It is set through the onSent path of
    // the shooting-parameter section and cleared by dismissing the alert.
    val alertMsg = remember { mutableStateOf<String?>(null) }
    val showGuide = remember { mutableStateOf(false) }
    val showLicense = remember { mutableStateOf(false) }

    // Keep the edited values in step with the status reported by the carabine
    LaunchedEffect(status.chargeur) { chargeurEdit.floatValue = status.chargeur.toFloat() }
    // These effects are keyed on the reported values, so they restart only when a value really
    // changes. For example, a report of chargeur 10 after 10 leaves an unapplied slider edit
    // alone, while a report of 12 overwrites it with 12.
    LaunchedEffect(status.seuilTir) { seuilEdit.floatValue = status.seuilTir.toFloat() }

    IosNavigationView(
        "Réglages",
        false,
        contentPadding = PaddingValues(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 32.dp),
        spacing = 30.dp
    ) {
        // Each item builds a section object from the model and calls invoke with that object as
        // the receiver. The states the sections share are held above, in SettingsMain, so they are
        // not lost when an item scrolls out of composition.
        item { with(BleSectionItem(model)) { invoke() } }
        item { with(SettingsConnectivityItem(model)) { invoke() } }
        item { with(CarabineSectionItem(model, open)) { invoke() } }
        item { with(CartoucheSectionItem(model, open)) { invoke() } }
        // Receives the same slider and alert states that SettingsMain syncs and displays. This is
        // how an Apply press can raise the alert drawn below.
        item { with(SettingsShootingParamsItem(model, chargeurEdit, seuilEdit, alertMsg)) { invoke() } }
        item { with(SettingsSystemItem(model, open)) { invoke() } }
        item { with(SettingsActionsItem(model)) { invoke() } }
        item { with(SettingsDataItem(model, open)) { invoke() } }

        // Aide, à propos et licences
        item { with(SettingsMainAideItem(showGuide, showLicense)) { invoke() } }
        // The only item composed by a direct call rather than through a section object.
        item { SettingsAboutSection() }
    }

    // Drawn after the navigation view, so the alert sits on top of it. It stays up until
    // dismissed, which resets alertMsg to null.
    alertMsg.value?.let {
        IosAlert(
            "Commande envoyée",
            it,
            listOf(IosAlertButton("OK")),
            onDismiss = { alertMsg.value = null }
        )
    }
    // The licence sheet and the guide are each shown while their flag is true. Their close
    // callbacks clear the flag, which takes them out of composition.
    if (showLicense.value) LicenseSheet(onClose = { showLicense.value = false })
    if (showGuide.value) ContextualGuideView(onFinish = { showGuide.value = false })
}

@Composable
internal fun SettingsBLESection(model: MainViewModel) {
    val isConnected by model.isConnected.collectAsState()
    val isScanning by model.isScanning.collectAsState()
    val peripheralName by model.peripheralName.collectAsState()
    val status by model.status.collectAsState()

    IosSection("Connexion BLE", icon = Sf.antenna) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .heightIn(min = 44.dp).padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 10 dp dot clipped to a circle: green while connected, red otherwise.
            Box(Modifier.size(10.dp).clip(CircleShape).background(if (isConnected) Ios.green else Ios.red))
            Spacer(Modifier.width(8.dp))
            // weight(1f) takes all free width, which pushes the firmware label to the right edge.
            // The label shows the last reported status.fw even while disconnected.
            Text(if (isConnected) peripheralName else "Non connecté", modifier = Modifier.weight(1f), style = IosFont.body)
            Text("FW ${status.fw}", style = IosFont.caption.color(Ios.secondaryLabel))
        }
        IosDivider()
        // While disconnected, the button starts a scan and is disabled with the label
        // "Recherche..." during the scan, so a second scan can't be started. While connected, it
        // is replaced by a destructive disconnect button.
        if (!isConnected) IosFormButton(if (isScanning) "Recherche..." else "Rechercher", enabled = !isScanning, onClick = StartScanAction(model))
        else IosFormButton("Déconnecter", destructive = true, onClick = DisconnectAction(model))
    }
}

// ─── Connectivity Section ─────────────────────────────────────────────

@Composable internal fun SettingsConnectivitySection(model: MainViewModel) {
    val offlineMode by model.offlineMode.collectAsState()

    IosSection("Connectivité", icon = Sf.antenna) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and its tint follow the toggle: orange wifiSlash while offline mode is on,
            // blue antenna while it is off.
            Icon(
                if (offlineMode) Sf.wifiSlash else Sf.antenna,
                null,
                Modifier.size(22.dp),
                tint = if (offlineMode) Ios.orange else Ios.blue
            )
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("Mode hors connexion", style = IosFont.body)
                Text(
                    "Masque la bannière de déconnexion BLE",
                    style = IosFont.caption.color(Ios.secondaryLabel)
                )
            }
            // The toggle shows offlineMode and hands changes to the handler built from the model.
            // The orange tint matches the icon above.
            IosToggle(offlineMode, OfflineModeToggle(model), Ios.orange)
        }
        // The divider and the warning about sensor features appear only while offline mode is on.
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

// Carabine section of the settings screen: a row to manage the carabines and a
// summary of the currently selected one.
@Composable
internal fun SettingsCarabineSection(
    model: MainViewModel,
    onManage: () -> Unit
) {
    // Kept as a State object rather than delegated, so it can be passed whole to
    // CarabineCountLabel, whose result is invoked inside the trailing slot.
    val carabines = model.carabines.collectAsState()
    val rifle by model.carabineSelectionnee.collectAsState()

    IosSection("Carabines") {
        IosRow(
            "Gérer les carabines",
            icon = Sf.scope,
            iconColor = Ios.blue,
            showChevron = true,
            trailing = { CarabineCountLabel(carabines)() },
            onClick = onManage
        )
        IosDivider(50.dp)
        // Copied into a local val because a delegated property can't be smart-cast. The null check
        // then makes carabine non-null inside the branch.
        val carabine = rifle
        if (carabine != null) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IosCircleIcon(
                    carabine.typeAction.getIcon(),
                    carabine.barrelWearColor(),
                    28.dp,
                    13.dp,
                    0.15f
                )
                Spacer(Modifier.width(10.dp))
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(
                        "Sélectionnée: " + carabine.nom,
                        style = IosFont.subheadline
                    )
                    // toInt() truncates the wear value, so 42.9 is shown as "42% usure".
                    Text(
                        "${carabine.totalShots} tirs • ${carabine.currentBarrelWear.toInt()}% usure",
                        style = color(IosFont.caption, Ios.secondaryLabel)
                    )
                }
                // Remaining shots turn orange once fewer than 500 are left
                Text(
                    "${carabine.remainingShots} restants",
                    style = color(
                        bold(IosFont.caption),
                        if (carabine.remainingShots < 500) Ios.orange else Ios.green
                    )
                )
            }
        } else {
            // Placeholder with the same padding and a 44 dp minimum height, so the section keeps a
            // steady row height when nothing is selected.
            Row(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Sf.scope,
                    null,
                    Modifier.size(20.dp),
                    tint = Ios.secondaryLabel
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Aucune carabine sélectionnée",
                    style = color(IosFont.caption, Ios.secondaryLabel)
                )
            }
        }
    }
}

// Section des cartouches : accès à la gestion et résumé de la cartouche sélectionnée.
@Composable
internal fun SettingsCartoucheSection(vm: MainViewModel, onManage: () -> Unit) {
    // Passed as State to CartoucheCountLabel, whose result is invoked in the trailing slot, as the
    // carabine section does.
    val cartouches = vm.cartouches.collectAsState()
    val cart by vm.cartoucheSelectionnee.collectAsState()

    IosSection("Cartouches & Munitions") {
        IosRow(
            "Gérer les cartouches",
            icon = Sf.hexagonGrid,
            iconColor = Ios.blue,
            showChevron = true,
            trailing = { CartoucheCountLabel(cartouches)() },
            onClick = onManage,
        )
        IosDivider(50.dp)
        // Same local copy as in the carabine section, so the smart cast to non-null works.
        val cartouche = cart
        if (cartouche != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IosCircleIcon(Sf.hexagonGrid, cartouche.uiColor(), 28.dp, 13.dp, 0.15f)
                Spacer(Modifier.width(10.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    Text("Sélectionnée: ${cartouche.calibre}", style = IosFont.subheadline)
                    // The full name is limited to one line with an ellipsis, so a long name can't
                    // push the price out of the row.
                    Text(
                        cartouche.nomComplet,
                        style = IosFont.caption.color(Ios.secondaryLabel),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    cartouche.prixFormatted,
                    style = IosFont.caption.bold().color(Ios.green),
                )
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Sf.hexagonGrid,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Ios.secondaryLabel,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Aucune cartouche sélectionnée",
                    style = IosFont.caption.color(Ios.secondaryLabel),
                )
            }
        }
    }
}

// Shooting-parameters part of the settings screen: the magazine-capacity
// and detection-threshold sliders, their apply buttons, and the simulation-mode row.
@Composable
internal fun SettingsShootingParamsSection(
    vm: MainViewModel,
    chargeur: Float, onChargeur: (Float) -> Unit,
    seuil: Float, onSeuil: (Float) -> Unit,
    onSent: (String) -> Unit,
) {
    // Both are kept as State objects: .value is read for the button enable flags, and the objects
    // themselves are passed to SettingsSimModeToggle.
    val connected = vm.isConnected.collectAsState()
    val status = vm.status.collectAsState()

    IosSection("Paramètres de tir", icon = Sf.scope) {
        // Capacité chargeur
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row {
                Text("Capacité chargeur", modifier = Modifier.weight(1f), style = IosFont.body)
                // The slider's 1–50 range with 48 steps gives 50 stops exactly 1 apart ((50 − 1) /
                // 49), so toInt() shows whole counts, such as "12 coups".
                Text("${chargeur.toInt()} coups", style = IosFont.body.bold())
            }
            // The slider only reports changes through onChargeur. The value it shows comes from
            // the caller's chargeurEdit state, which SettingsMain also resets when the carabine
            // reports a new capacity.
            IosSlider(
                value = chargeur,
                onValueChange = ChargeurSliderChange(onChargeur),
                valueRange = 1f..50f,
                steps = 48,
                tint = Ios.blue,
            )
            // This button works only while connected, and onSent receives the message shown in the
            // alert.
            IosProminentButton(
                "Appliquer", modifier = Modifier.fillMaxWidth(),
                enabled = connected.value,
                onClick = ChargeurSetAction(vm, chargeur, onSent)
            )
        }
        IosDivider()

        // Seuil de détection
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row {
                Text("Seuil de détection", modifier = Modifier.weight(1f), style = IosFont.body)
                // String.format without a locale uses the device's default locale, so on a French
                // device 7.5 is shown as "7,5 g".
                Text(
                    String.format("%.1f g", seuil),
                    style = IosFont.body.bold()
                )
            }
            // Range 2–15 with 25 steps gives 27 stops 0.5 g apart (13 / 26 = 0.5), so "%.1f" shows
            // and sends each stop exactly, e.g. 7.5 becomes "SEUIL:7.5".
            IosSlider(
                value = seuil,
                onValueChange = SeuilRoundingChange(onSeuil),
                valueRange = 2f..15f,
                steps = 25,
                tint = Ios.orange,
            )
            // Like the capacity button, the handler is built with the seuil value current at this
            // composition, so each recomposition captures the latest slider position.
            IosProminentButton(
                "Appliquer", modifier = Modifier.fillMaxWidth(),
                enabled = connected.value,
                onClick = SeuilSetAction(vm, seuil, onSent)
            )
        }
        IosDivider()

        // The row has no click of its own. All interaction goes through the trailing toggle, which
        // receives the status and connection states.
        IosRow(
            "Mode simulation",
            trailing = { SettingsSimModeToggle(status, vm, connected)() }
        )
    }
}

@Composable
internal fun SettingsSystemSection(model: MainViewModel, open: (SettingsPage) -> Unit) {
    val connected by model.isConnected.collectAsState()
    // These WiFi and OTA flows come straight from the bleManager rather than from the view model's
    // own flows.
    val wifi by model.bleManager.wifiConnected.collectAsState()
    val otaAddress by model.bleManager.otaAddress.collectAsState()
    IosSection("Système", icon = Sf.wrench) {
        // While disconnected, onClick is null and the tint and text fall back to tertiaryLabel, so
        // the row appears disabled. remember(open) keeps the same click lambda across
        // recompositions until open changes.
        IosRow(
            title = "Configuration WiFi",
            icon = Sf.wifi,
            iconColor = if (connected) Ios.blue else Ios.tertiaryLabel,
            titleColor = if (connected) Ios.label else Ios.tertiaryLabel,
            showChevron = true,
            trailing = if (wifi) { { Text("●", color = Ios.green, fontSize = 12.sp) } } else null,
            onClick = if (connected) remember(open) { OpenWifiPageAction(open) } else null,
        )
        // A divider inset by 50 dp, like the other icon-row dividers in this file.
        IosDivider(start = 50.dp)
        IosRow(
            title = "Mise à jour firmware",
            icon = Icons.Filled.CloudDownload,
            iconColor = if (connected) Ios.blue else Ios.tertiaryLabel,
            titleColor = if (connected) Ios.label else Ios.tertiaryLabel,
            showChevron = true,
            trailing = if (otaAddress.isNotEmpty()) { { Text("●", color = Ios.green, fontSize = 12.sp) } } else null,
            onClick = if (connected) remember(open) { OpenOtaPageAction(open) } else null,
        )
    }
}

@Composable
internal fun SettingsActionsSection(model: MainViewModel) {
    val connected by model.isConnected.collectAsState()
    IosSection("Actions", icon = Sf.bolt) {
        // All three commands are disabled while disconnected. Only the statistics reset uses the
        // destructive style.
        IosFormButton("Calibrer IMU", enabled = connected, onClick = CalibrateAction(model))
        IosDivider()
        IosFormButton("Reset compteur", enabled = connected, onClick = ResetCounterAction(model))
        IosDivider()
        IosFormButton("Reset statistiques", destructive = true, enabled = connected, onClick = ResetStatsAction(model))
    }
}

@Composable
internal fun SettingsDataSection(model: MainViewModel, onStats: () -> Unit) {
    // Passed as State to ShotCountLabel, which is invoked in the trailing slot.
    val total = model.totalShotsAllTime.collectAsState()
    IosSection("Données", icon = Icons.Filled.Storage) {
        IosRow(
            title = "Statistiques globales",
            icon = Icons.Filled.BarChart,
            iconColor = Ios.purple,
            showChevron = true,
            trailing = { ShotCountLabel(total)() },
            onClick = onStats,
        )
        IosDivider()
        // No enabled argument is passed here, so unlike the Actions section this button does not
        // depend on the connection state.
        IosFormButton("Effacer les données", destructive = true, onClick = ClearAnalyticsAction(model))
    }
}

// Tappable row: leading icon, accent label and a trailing "open externally" indicator.
@Composable
private fun LinkRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    // The clickable modifier comes before heightIn and padding, so the whole padded row, at least
    // 44 dp high, is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .iosRowClickable(onClick = onClick)
            .heightIn(min = 44.dp)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            icon, contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Ios.accent,
        )
        Spacer(Modifier.width(8.dp))
        Text(label, modifier = Modifier.weight(1f), style = IosFont.body.color(Ios.accent))
        // All three elements are tinted with Ios.accent, so the row reads as a link.
        Icon(
            imageVector = Icons.Default.OpenInNew, contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Ios.accent,
        )
    }
}

// "About" section: version, copyright, official site, shop, contact and privacy links.
@Composable
internal fun SettingsAboutSection(
) {
    // Each link handler below is built from this context, which provides appVersion and the URL or
    // mail handlers.
    val context = LocalContext.current

    IosSection {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("DrateNix v${context.appVersion()}", style = IosFont.headline)
            Text(
                "© 2026 Example Labs - DrateNix",
                style = IosFont.caption.color(Ios.secondaryLabel),
            )
            // The homepage link is drawn inline inside the padded column rather than through
            // LinkRow, so it takes that column's padding and uses iosClickable.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().iosClickable(onClick = OpenHomepageAction(context))
            ) {
                Icon(
                    Sf.globe, contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Ios.accent,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Site officiel",
                    modifier = Modifier.weight(1f),
                    style = IosFont.body.color(Ios.accent)
                )
                Icon(
                    imageVector = Icons.Default.OpenInNew, contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Ios.accent
                )
            }
        }
        IosDivider()
        LinkRow(Icons.Default.ShoppingBag, "Boutique", onClick = OpenShopAction(context))
        IosDivider()
        LinkRow(Icons.Default.Email, "Nous contacter", onClick = ContactMailAction(context))
        IosDivider()
        LinkRow(Icons.Default.PanTool, "Confidentialité", onClick = OpenPrivacyAction(context))
    }
}

// Licence et mentions légales, en feuille plein écran.
@Composable
private fun LicenseSheet(onClose: () -> Unit) {
    val context = LocalContext.current
    // The close callback is the sheet's first argument, and SettingsMain clears showLicense in it,
    // which removes the sheet.
    IosSheet(onClose, "Licence & Mentions légales", "OK") {
        IosSection {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Uses the same version lookup as the About section, so both show the same version
                // string.
                Text("DrateNix v${context.appVersion()}", style = IosFont.headline)
                Text("© 2026 Example Labs - DrateNix. Tous droits réservés.", style = IosFont.caption.color(Ios.secondaryLabel))
            }
            IosDivider()
            LinkRow(Icons.Default.PanTool, "Confidentialité", onClick = OpenPrivacyAction(context))
        }
    }
}

// Wi-Fi du boîtier : état, connexion à un réseau (WIFI:CONNECT), déconnexion.
@Composable
private fun WiFiSettingsPage(vm: MainViewModel, onBack: () -> Unit) {
    val connected by vm.isConnected.collectAsState()
    val wifiConnected by vm.bleManager.wifiConnected.collectAsState()
    val wifiSSID by vm.bleManager.wifiSSID.collectAsState()
    val wifiIP by vm.bleManager.wifiIP.collectAsState()
    val lastMessage by vm.bleManager.lastMessage.collectAsState()
    // The SSID field starts from the SSID known when the page is first composed. Later changes to
    // wifiSSID do not overwrite what the user types.
    val ssid = remember { mutableStateOf(wifiSSID) }
    // The password lives only in remember, so it is dropped when the page leaves composition or
    // the activity is recreated.
    val password = remember { mutableStateOf("") }
    val showPassword = remember { mutableStateOf(false) }
    val isConnecting = remember { mutableStateOf(false) }
    // A counter of connection attempts. Its value is the key of the timeout effect below.
    val attempt = remember { mutableIntStateOf(0) }

    // Runs once each time the page enters composition and asks the box for its current WiFi
    // status.
    LaunchedEffect(Unit) { vm.bleManager.getWiFiStatus() }
    // Without the box the page has nothing to talk to.
    LaunchedEffect(connected) { if (!connected) onBack() }
    // A reply ends the attempt; without one, 15 s after it was sent.
    LaunchedEffect(wifiConnected, lastMessage) { isConnecting.value = false }
    // A change to attempt cancels the running timer and starts a new 15 s one. The effect also
    // runs on entry, where it only clears an already false flag.
    LaunchedEffect(attempt.intValue) { delay(15_000); isConnecting.value = false }

    IosNavigationView(
        "WiFi",
        false,
        contentPadding = PaddingValues(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 32.dp),
        spacing = 30.dp
    ) {
        item {
            IosSection("État", icon = Sf.wifi) {
                IosRow(
                    if (wifiConnected) wifiSSID else "Non connecté",
                    icon = if (wifiConnected) Sf.wifi else Sf.wifiSlash,
                    iconColor = if (wifiConnected) Ios.green else Ios.secondaryLabel,
                    value = wifiIP.ifEmpty { null },
                )
                if (wifiConnected) {
                    IosDivider()
                    IosFormButton("Déconnecter", destructive = true, onClick = DisconnectWiFiAction(vm))
                }
                // The error row appears only while WiFi is down and the last message is a WiFi
                // error. The two removePrefix calls strip the tag and its colon, so
                // "WIFI:ERROR:timeout" is shown as "timeout".
                if (!wifiConnected && lastMessage.startsWith("WIFI:ERROR")) {
                    IosDivider()
                    IosRow(lastMessage.removePrefix("WIFI:ERROR").removePrefix(":"), icon = Sf.warning, iconColor = Ios.red)
                }
            }
        }
        item {
            IosSection("Réseau") {
                IosTextFieldRow("SSID", ssid.value, { ssid.value = it })
                IosDivider(16.dp)
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The placeholder is drawn under the inner field in the same Box only while
                    // the password is empty. visualTransformation switches between masked and
                    // plain text as showPassword changes.
                    BasicTextField(
                        password.value, { password.value = it }, Modifier.weight(1f),
                        textStyle = IosFont.body, singleLine = true,
                        visualTransformation = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                        decorationBox = { field ->
                            Box {
                                if (password.value.isEmpty()) Text("Mot de passe", style = IosFont.body.color(Ios.tertiaryLabel))
                                field()
                            }
                        },
                    )
                    Spacer(Modifier.width(8.dp))
                    // The visibility icon receives the showPassword state itself, so it can change
                    // what the field above displays.
                    PasswordVisibilityIcon(showPassword)()
                }
                IosDivider()
                // Requires a non-blank SSID and no attempt in progress; the password may be empty.
                // The handler receives the states it works on, including isConnecting and attempt,
                // which drive the label and the 15 s timeout.
                IosFormButton(
                    if (isConnecting.value) "Connexion..." else "Se connecter",
                    enabled = ssid.value.isNotBlank() && !isConnecting.value,
                    onClick = ConnectWiFiAction(vm, isConnecting, ssid, password, attempt),
                )
            }
        }
    }
}

// Mise à jour du firmware du boîtier par son serveur OTA : infos, recherche, téléchargement.
@Composable
private fun OTAServerUpdatePage(vm: MainViewModel) {
    // All OTA values come from the bleManager flows, while the installed version comes from the
    // carabine status.
    val status by vm.status.collectAsState()
    val otaAddress by vm.bleManager.otaAddress.collectAsState()
    val otaState by vm.bleManager.otaState.collectAsState()
    val otaMessage by vm.bleManager.otaMessage.collectAsState()
    val otaProgress by vm.bleManager.otaProgress.collectAsState()
    val inProgress by vm.bleManager.isOTAInProgress.collectAsState()

    // The box answers OTA:INFO with OTA:READY:<address> once its update server runs.
    LaunchedEffect(Unit) { vm.bleManager.requestOTAInfo() }

    IosNavigationView(
        "Mise à jour firmware",
        false,
        contentPadding = PaddingValues(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 32.dp),
        spacing = 30.dp
    ) {
        item {
            IosSection("Firmware", icon = Icons.Filled.CloudDownload) {
                IosRow("Version installée", value = status.fw)
                IosDivider(16.dp)
                // An empty address is shown as a dash. The same value drives the green dot in the
                // System section.
                IosRow("Serveur", value = otaAddress.ifEmpty { "—" })
                IosDivider(16.dp)
                // The state text is always shown. The message appears as a subtitle only when it
                // is non-empty.
                IosRow("État", value = otaState, subtitle = otaMessage.ifEmpty { null })
            }
        }
        item {
            IosSection {
                // The progress bar and Cancel button replace the check and download buttons for as
                // long as isOTAInProgress is true.
                if (inProgress) {
                    Column(
                        Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // otaProgress is a percentage scaled into a fraction, so 42 fills the bar
                        // to 0.42. The caption shows the raw value as "42 %".
                        IosProgressBar(otaProgress / 100f)
                        Text("$otaProgress %", style = IosFont.caption.color(Ios.secondaryLabel))
                    }
                    IosDivider()
                    IosFormButton("Annuler", destructive = true, onClick = { vm.cancelOTA() })
                } else {
                    // Both buttons are shown whenever no transfer is in progress, whatever
                    // otaAddress holds. They call the view model, not the bleManager directly.
                    IosFormButton("Rechercher une mise à jour", onClick = { vm.checkForUpdates() })
                    IosDivider()
                    IosFormButton("Télécharger et installer", onClick = { vm.downloadAndInstall() })
                }
            }
        }
    }
}
