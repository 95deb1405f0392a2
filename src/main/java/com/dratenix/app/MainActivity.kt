/*
 * Hosts the app's single activity: it asks for the Bluetooth and location permissions on a fresh
 * launch and starts a scan once the dialog returns. It then composes either onboarding or a tab
 * shell with a reconnect banner, the screen content and a tab bar. The shell holds its navigation
 * in two saved values, selectedTab and moreOpen. Their combination picks between the direct tabs,
 * the "Plus" tool list and a tool screen with a back button. The welcome popup, contextual guide
 * and connection alert are drawn over the shell. Their first-run flags live in the "app" shared
 * preferences.
 */
package com.dratenix.app

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.delay

import com.dratenix.app.ui.analytics.AnalyticsScreen
import com.dratenix.app.ui.analyzer.AnalyzerScreen
import com.dratenix.app.ui.ballistic.BallisticScreen
import com.dratenix.app.ui.cartouches.CartouchesScreen
import com.dratenix.app.ui.comparator.ComparatorScreen
import com.dratenix.app.ui.dashboard.DashboardScreen
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlert
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosBack
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosGroup
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosTab
import com.dratenix.app.ui.ios.IosTabBar
import com.dratenix.app.ui.ios.LocalIosBack
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.ios.semibold
import com.dratenix.app.ui.onboarding.ContextualGuideView
import com.dratenix.app.ui.onboarding.OnboardingScreen
import com.dratenix.app.ui.onboarding.WelcomePopupView
import com.dratenix.app.ui.rifles.RifleManagerScreen
import com.dratenix.app.ui.settings.SettingsScreen
import com.dratenix.app.ui.shooting.ControlScreen
import com.dratenix.app.ui.shooting.ShootingScreen
import com.dratenix.app.ui.theme.DrateNixTheme
import com.dratenix.app.viewmodels.MainViewModel

class MainActivity : ComponentActivity() {
    /**
     * Both this delegate and viewModel() in DrateNixApp use the activity's store with the default
     * key, so the permission callback and the UI share one MainViewModel.
     */
    private val app: MainViewModel by viewModels()

    // The box is looked for once the scan permissions are answered.
    private val blePermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // The grant map is not read, so a scan is attempted whatever the user answered.
        app.startScan()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { DrateNixTheme { DrateNixApp() } }
        // Once per launch: a configuration change keeps the view model and its connection.
        if (savedInstanceState == null) blePermissions.launch(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12 (API 31) scanning and connecting need their own runtime
                // permissions; fine location is asked for on every version.
                arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        )
    }
}

/**
 * Order matters: the index of each entry is the selectedTab value mapped to a screen in
 * ContentView, indices 0-3 are direct tabs, 4 and above sit under "Plus", and MoreList reads 4..9
 * by index.
 */
private val tabs = listOf(
    IosTab("Dashboard", Sf.gauge),
    IosTab("Tir", Sf.scope),
    IosTab("Balistique", Sf.target),
    IosTab("Contrôle", Sf.gamecontroller),
    IosTab("Analyses", Sf.chartLine),
    IosTab("Comparateur", Sf.chartBarDoc),
    IosTab("Carabines", Sf.scope),
    IosTab("Cartouches", Sf.hexagonGrid),
    IosTab("Analyzer", Sf.cameraViewfinder),
    IosTab("Réglages", Sf.gear),
)

@Composable
fun DrateNixApp() {
    val app = viewModel<MainViewModel>()
    // The flag comes from the view model as a flow, so calling completeOnboarding swaps in
    // ContentView on the next recomposition.
    val onboardingDone by app.onboardingDone.collectAsState()
    if (!onboardingDone) {
        OnboardingScreen { app.completeOnboarding() }
    } else {
        ContentView(app)
    }
}

@Composable
private fun ContentView(app: MainViewModel) {
    val context = LocalContext.current
    // Only the hasSeenWelcome and hasSeenGuide flags are kept in this store.
    val prefs = remember { context.getSharedPreferences("app", Context.MODE_PRIVATE) }
    val isConnected by app.isConnected.collectAsState()
    val isScanning by app.isScanning.collectAsState()
    val offlineMode by app.offlineMode.collectAsState()
    val connectionError by app.bleManager.connectionError.collectAsState()

    // Navigation state is saveable, so the open tab and list survive rotation and process
    // recreation. The popup and alert flags use plain remember, and the effect below re-derives
    // the welcome popup from prefs.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    var moreOpen by rememberSaveable { mutableStateOf(false) }
    var showWelcome by remember { mutableStateOf(false) }
    var showGuide by remember { mutableStateOf(false) }
    var showConnectionAlert by remember { mutableStateOf(false) }

    // Runs when ContentView enters composition. The popup appears half a second later, and only
    // while the welcome flag is unset.
    LaunchedEffect(Unit) {
        if (!prefs.getBoolean("hasSeenWelcome", false)) {
            delay(500)
            showWelcome = true
        }
    }
    // Re-runs on each new error value: a message opens the alert and null closes it. In offline
    // mode the alert state is left untouched.
    LaunchedEffect(connectionError) {
        if (!offlineMode) showConnectionAlert = connectionError != null
    }

    // Hardware back from a tool screen returns to the tool list.
    BackHandler(enabled = selectedTab >= 4 && !moreOpen) { moreOpen = true }

    Box(Modifier.fillMaxSize().background(Ios.background)) {
        Column(Modifier.fillMaxSize()) {
            // The banner shows only when disconnected and not in offline mode.
            val showBanner = !isConnected && !offlineMode
            if (showBanner) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .background(Brush.horizontalGradient(listOf(Ios.red.copy(0.8f), Ios.orange.copy(0.8f))))
                        .statusBarsPadding(),
                ) {
                    ConnectionBanner(isScanning) { app.startScan() }
                }
            }
            // weight(1f) gives the content the height left between the banner and the tab bar.
            // When the banner already pads for the status bar, those insets are consumed so
            // screens do not pad a second time.
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .then(if (showBanner) Modifier.consumeWindowInsets(WindowInsets.statusBars) else Modifier),
            ) {
                // Tool screens under "Plus" get a back button ("Plus") to the tool list.
                val back = if (selectedTab >= 4 && !moreOpen) {
                    // Provided through LocalIosBack so the screen's header can show it; tabs 0-3
                    // and the list get null.
                    IosBack("Plus") { moreOpen = true }
                } else {
                    null
                }
                CompositionLocalProvider(LocalIosBack provides back) {
                    when {
                        // moreOpen wins over selectedTab. Picking a row stores its index and
                        // closes the list, which shows that tool with the back button.
                        moreOpen -> MoreList(onOpen = { selectedTab = it; moreOpen = false })
                        else -> when (selectedTab) {
                            0 -> DashboardScreen(app)
                            1 -> ShootingScreen(app)
                            2 -> BallisticScreen(app)
                            3 -> ControlScreen(app)
                            4 -> AnalyticsScreen(app)
                            5 -> ComparatorScreen(app)
                            6 -> RifleManagerScreen(app)
                            7 -> CartouchesScreen(app)
                            8 -> AnalyzerScreen()
                            9 -> SettingsScreen(app)
                        }
                    }
                }
            }
            // Selecting any tab closes the list. moreOpen is passed so the bar can reflect the
            // "Plus" state.
            IosTabBar(
                tabs,
                selectedTab,
                { selectedTab = it; moreOpen = false },
                moreOpen,
                {
                    // Tapping "Plus" always lands on the tool list.
                    // If a tool is open, go back to the list.
                    if (selectedTab >= 4 && !moreOpen) {
                        moreOpen = true
                    } else if (selectedTab < 4) {
                        moreOpen = true
                        selectedTab = 4
                    }
                },
            )
        }

        // Drawn after the Column inside the Box, so it sits on top of the shell.
        if (showWelcome) WelcomePopupView {
            showWelcome = false
            // Dismissing persists the welcome flag, then chains straight into the guide if it has
            // not been seen.
            prefs.edit().putBoolean("hasSeenWelcome", true).apply()
            if (!prefs.getBoolean("hasSeenGuide", false)) showGuide = true
        }
        if (showGuide) ContextualGuideView {
            showGuide = false
            prefs.edit().putBoolean("hasSeenGuide", true).apply()
            // Closing the guide also returns to the Dashboard with the list closed.
            selectedTab = 0
            moreOpen = false
        }

        // Connection error alert.
        if (showConnectionAlert) IosAlert(
            "Erreur de connexion",
            connectionError ?: "Impossible de se connecter",
            listOf(
                IosAlertButton("Réessayer") { app.startScan() },
                IosAlertButton("Annuler", cancel = true),
            ),
            { showConnectionAlert = false },
        )
    }

    // Ask the rifle for its status once connected.
    LaunchedEffect(isConnected) { if (isConnected) app.bleManager.requestStatus() }
}

@Composable
private fun MoreList(onOpen: (Int) -> Unit) = IosNavigationView("Plus") {
    item {
        IosGroup {
            // Entries 4 to 9 of tabs are listed, and the row with index 9 is marked as the last one.
            for (i in 4..9) {
                IosRow(
                    title = tabs[i].title,
                    icon = tabs[i].icon,
                    onClick = { onOpen(i) },
                    last = i == 9,
                )
            }
        }
    }
}

@Composable
private fun ConnectionBanner(isScanning: Boolean, onReconnect: () -> Unit) {
    // Alpha swings from 1 to 0.35 over 700 ms and back, a 1.4 s cycle. It is applied to the icon
    // only while scanning; otherwise the icon stays fully opaque.
    val t = rememberInfiniteTransition(label = "pulse")
    val a by t.animateFloat(1f, 0.35f,
        infiniteRepeatable(tween(700), repeatMode = RepeatMode.Reverse), label = "a")
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(if (isScanning) Sf.antenna else Sf.wifiSlash, null, Modifier.size(18.dp).alpha(if (isScanning) a else 1f), tint = Color.White)
        Spacer(Modifier.width(8.dp))
        Text(if (isScanning) "Recherche Carabine..." else "Déconnecté", style = IosFont.subheadline.copy(color = Color.White, fontWeight = FontWeight.Medium))
        Spacer(Modifier.weight(1f))
        // The reconnect action is hidden while scanning, so a scan cannot be restarted from here
        // mid-search.
        if (!isScanning) Text(
            "Reconnecter",
            Modifier.clip(RoundedCornerShape(8.dp)).background(Color.White.copy(0.2f))
                .iosClickable(onClick = onReconnect).padding(horizontal = 12.dp, vertical = 6.dp),
            style = IosFont.subheadline.semibold().color(Color.White),
        )
    }
}
