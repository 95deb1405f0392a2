package com.dratenix.app.ui.dashboard

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.dratenix.app.ballistic.BallisticStore
import com.dratenix.app.ui.ballistic.BallisticScreen
import com.dratenix.app.ui.ios.GridPattern
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosBack
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.ui.ios.IosToolbarItem
import com.dratenix.app.ui.ios.LocalIosBack
import com.dratenix.app.viewmodels.MainViewModel
import kotlinx.coroutines.delay

@Composable
fun DashboardScreen(vm: MainViewModel) {
    val isConnected by vm.isConnected.collectAsState()
    val peripheralName by vm.peripheralName.collectAsState()
    val status by vm.status.collectAsState()
    val lastShot by vm.lastShot.collectAsState()
    val lastMessage by vm.bleManager.lastMessage.collectAsState()
    val carabineSelectionnee by vm.carabineSelectionnee.collectAsState()
    val cartoucheSelectionnee by vm.cartoucheSelectionnee.collectAsState()

    // States
    var sportMode by rememberSaveable { mutableStateOf(appLaunchArgs.contains("-sport")) }
    // Not saveable, unlike sportMode, so a configuration change resets the filter to ALL.
    var selectedMetric by remember { mutableStateOf(MetricType.ALL) }
    var showShotFlash by remember { mutableStateOf(false) }
    var pushBallistic by remember { mutableStateOf(false) }

    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Recompute table balistique quand cartouche/carabine changent
    LaunchedEffect(cartoucheSelectionnee?.id, carabineSelectionnee?.id) {
        val cartouche = cartoucheSelectionnee
        if (cartouche != null && cartouche.hasBallisticData) {
            BallisticStore.shared.recomputeTable(cartouche, carabineSelectionnee)
        }
    }

    // Plain remember, so a recreation such as rotation resets this to true and the shot already
    // present then does not flash again.
    var firstShot by remember { mutableStateOf(true) }

    // Flash horizontal des dashboards boitier ; le premier tir observé ne déclenche pas de flash.
    LaunchedEffect(lastShot?.idx) {
        if (!firstShot) {
            showShotFlash = true
            // The overlay fades in over 100 ms and fades out over 300 ms, so it is still fading
            // after this delay ends.
            delay(300)
            showShotFlash = false
        } else {
            firstShot = false
        }
    }

    if (pushBallistic) {
        // Swipe-back : on intercepte le back pour fermer la vue Balistique
        // (retour au dashboard) au lieu de quitter l'application.
        BackHandler { pushBallistic = false }
        // Vue Balistique "au-dessus" du dashboard, avec une portée `LocalIosBack`
        // propre à cet écran pour revenir au dashboard.
        CompositionLocalProvider(
            LocalIosBack provides IosBack("Dashboard") { pushBallistic = false }
        ) {
            BallisticScreen(vm = vm)
        }
        // The early return stops composing the dashboard; state remembered above survives the
        // ballistic view, while state remembered below, like scrollState, is created anew on
        // return.
        return
    }

    // Titre sur navigationTitle.
    // Mode Sport = pas de statut de connexion. Connecté/déconnecté via un point vert/rouge avant le nom.
    val title = when {
        sportMode -> ""
        isConnected -> "\uD83D\uDFE2 $peripheralName"
        else -> "\uD83D\uDD34 Déconnecté"
    }

    val scrollState = rememberLazyListState()

    // Actions de la barre de navigation
    val actions = buildList {
        // Sport mode hides both toolbar actions even when connected.
        if (!sportMode && isConnected) {
            add(IosToolbarItem(Icons.Default.Refresh) { vm.bleManager.requestStatus() })
            if (status.isSimMode) {
                add(IosToolbarItem(Icons.Default.Memory, color = Ios.yellow) { memoryAction() })
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // Fond grille
        GridPattern(modifier = Modifier.fillMaxSize().alpha(0.1f), 40.dp)

        IosNavigationView(
            title = title,
            false,
            toolbarActions = actions,
            backgroundColor = Color.Transparent,
            listState = scrollState,
            contentPadding = PaddingValues(vertical = 16.dp),
            columnSpacing = if (isLandscape) 12.dp else 20.dp
        ) {
            item { StatusCard(isLandscape, sportMode, carabineSelectionnee, cartoucheSelectionnee) }
            if (sportMode) {
                item { SportModeContent(vm) }
            } else {
                item { MetricSelector(selectedMetric) { selectedMetric = it } }
                if (selectedMetric == MetricType.ALL || selectedMetric == MetricType.SHOOTING) {
                    item { ShootingStats(vm) }
                }
                item { SessionInfo(vm) }
                item { ValuesGrid(vm) }
                item { MetricsList(vm, selectedMetric, status) }
                item { Footer(vm) }
                // Same condition the table recompute requires, so the button never opens a
                // cartridge without ballistic data.
                if (cartoucheSelectionnee?.hasBallisticData == true) {
                    item { BallisticButton(vm) { pushBallistic = true } }
                }
            }
            // Shown in both sport and normal modes.
            if (lastMessage.isNotEmpty()) {
                item { LastMessageCard(lastMessage) }
            }
        }

        // Flash horizontal des dashboards boitier — overlay par-dessus toute la NavigationView,
        // cadre orange.
        val flashAlpha by animateFloatAsState(
            targetValue = if (showShotFlash) 1f else 0f,
            animationSpec = tween(if (showShotFlash) 100 else 300),
            label = "flash"
        )
        // Skips the border box entirely once the fade-out reaches zero.
        if (flashAlpha > 0f) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(flashAlpha)
                    .border(if (sportMode) 6.dp else 4.dp, Ios.orange, RoundedCornerShape(20.dp))
            )
        }
    }
}
