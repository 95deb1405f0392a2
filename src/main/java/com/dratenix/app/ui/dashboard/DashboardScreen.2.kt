package com.dratenix.app.ui.dashboard

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosColors
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.iosPressScale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    viewModel: DashboardViewModel = hiltViewModel(),
    onSessions: () -> Unit = {}
) {
    val categories by viewModel.jCategories.collectAsState()
    val shootingPts by viewModel.shootingPts.collectAsState()
    val sessionCount by viewModel.sessionCount.collectAsState()
    val privateMode by viewModel.privateMode.collectAsState()
    val lastSession by viewModel.lastSession.collectAsState()
    val sessions by viewModel.sessions.collectAsState()
    val trend by viewModel.trend.collectAsState()
    val hits by viewModel.hits.collectAsState()

    var showNewSession by remember { mutableStateOf(false) }
    var pendingCategory by remember { mutableStateOf<JCategory?>(null) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on both values so it reruns whenever either changes; clearing the category while the
    // sheet is hidden means a reopened sheet starts with none selected.
    LaunchedEffect(showNewSession, pendingCategory) {
        if (!showNewSession) pendingCategory = null
    }

    var selectedPeriod by remember { mutableStateOf(TimePeriod.MONTH) }
    var showPremiumSheet by remember { mutableStateOf(false) }
    var selectedMetric by remember { mutableStateOf<MetricType?>(null) }
    LaunchedEffect(Unit) {
        // The Unit key runs this once each time the screen enters composition, not on every
        // recomposition.
        android.util.Log.d("SM_DEBUG", "Dashboard opened with ${viewModel.scoredArrows.size} scored arrows, selectedChallengeId=${viewModel.selectedChallengeId.value}")
    }
    val hapticFeedback = LocalHapticFeedback.current

    // Today's sessions (for horizontal scroll)
    val todaySessions = remember(sessions) {
        // The cutoff is the start of the day seven days after today, in the device's time zone.
        val todayMs = DashboardViewModel.startOfDayMillis(
            DashboardViewModel.today().plusDays(7),
            java.time.ZoneId.systemDefault()
        )
        // A session passes if it has no finish time or finished after the cutoff; an empty list
        // gives an empty row.
        sessions.filter {
            it.finishedAt == null || it.finishedAt > todayMs
        }
    }

    Scaffold(containerColor = IosColors.screenBackground) {

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Header del dashboard (architectura SportToggle + User Avatar)
        DashboardHeader(
            privateMode = privateMode,
            onTogglePrivacy = { viewModel.togglePrivateMode() },
            viewModel = viewModel,
            hapticFeedback = hapticFeedback
        )

        // Today's sessions list
        TodaySessionsList(
            sessions = todaySessions,
            privateMode = privateMode,
            flippedSessionId = viewModel.flippedSessionId.value,
            onToggleFlip = { viewModel.toggleFlip(it) },
            viewModel = viewModel,
        )

        // Group Session Level Card
        MainLevelCard(
            sportScore = shootingPts.toInt(),
            totalShots = (viewModel.totalShots.collectAsState().value).toInt(),
            privateMode = privateMode,
            onSessions = onSessions,
            viewModel = viewModel
        )

        // ─── GRAFICO (Noble/Dettaglio Match/ultima sessione) ──
        val chartTitle = viewModel.getChartTitle()
        val chartSubtitle = viewModel.getChartSubtitle()
        val showMonthPicker by viewModel.showMonthPicker.collectAsState()
        val availableMonths = viewModel.availableMonths
        val streakCount by viewModel.streakCount.collectAsState()
        val windPredEnabled by viewModel.windPredictionEnabled.collectAsState()
        val freccetteEnabled by viewModel.freccetteEnabled.collectAsState()
        // When freccette is off, the chart gets neutral inputs: no drift, centre at 0.5 on both
        // normalised axes, and a 10 by 30 grid of zero offsets. Wind predictions are passed only
        // while getNoble() is null.
        HelixTrendChart(
            trend = trend,
            title = chartTitle,
            subtitle = chartSubtitle,
            availableMonths = availableMonths,
            selectedMonthKey = viewModel.selectedMonthKey.collectAsState().value,
            onMonthSelected = { viewModel.setMonthForChart(it) },
            streakCount = streakCount,
            windPredictions = if (windPredEnabled && viewModel.getNoble() == null) viewModel.windPredictions.collectAsState().value else emptyList(),
            freccetteLogic = if (freccetteEnabled) viewModel.freccetteLogic.collectAsState().value else null,
            driftDirection = if (freccetteEnabled) viewModel.driftDirection.collectAsState().value else 0f,
            centerXNorm = if (freccetteEnabled) viewModel.centerXNorm.collectAsState().value else 0.5f,
            centerYNorm = if (freccetteEnabled) viewModel.centerYNorm.collectAsState().value else 0.5f,
            arrowOffsets = if (freccetteEnabled) viewModel.arrowOffsetsMatrix.collectAsState().value else List(10) { List(30) { 0 to 0 } }
        )

        val badges by viewModel.achievementBadges.collectAsState()
        // The row is left out entirely when there are no badges.
        if (badges.isNotEmpty()) {
            AchievementBadgesRow(
                badges = badges,
                onDismiss = { viewModel.dismissAchievementBadge(it) }
            )
        }

        // ─── 2-COL ANALYTICS GRID ────────────────────────────────────
        val currentSessions by viewModel.sessions.collectAsState()
        val accuracy by viewModel.accuracy.collectAsState()
        // The first session is treated as the latest. On an empty list this is null, and the form
        // name and riflessivita flag below fall back to null and false.
        val latestSession = currentSessions.firstOrNull()
        val isLocked by viewModel.isFreccetteLocked.collectAsState()
        val selectedSerie by viewModel.selectedSerie.collectAsState()
        // TUTTE maps to -1 and S1 to S5 map to indexes 0 to 4. The when has no else branch, so a
        // new Serie entry fails to compile until it gets a branch here.
        val swipeIndex = when (selectedSerie) {
            Serie.TUTTE -> -1
            Serie.S1 -> 0
            Serie.S2 -> 1
            Serie.S3 -> 2
            Serie.S4 -> 3
            Serie.S5 -> 4
        }

        // Riga 1: Precision full + Group Session overview (W-word lab / frecce tiles del dettaglio)
        if (viewModel.groupSessions.isNotEmpty()) {
            GridRow(
                a = { modifier ->
                    GridCellPrecision(
                        accuracy = accuracy,
                        recentArrows = viewModel.getKnownHits()
                    )
                },
                b = { modifier ->
                    GridCellGroupSession(
                        groupCount = viewModel.groupSessions.size,
                        formName = latestSession?.let { s -> categories.find { it.id == s.categoryId }?.displayName },
                        tags = viewModel.groupTags,
                        hasRiflessivita = latestSession?.riflessivita != null,
                    )
                }
            )
        }

        // Riga 2: Group Session Today + Noble Map
        GridRow(
            a = { modifier ->
                GridCellSessionScore(
                    score = sessionCount.toDouble(),
                    maxScore = when (sessionCount) { in 1..10 -> 10; in 11..30 -> 30; in 31..60 -> 60; in 61..100 -> 100; in 101..200 -> 200; else -> 300 },
                    todayCount = todaySessions.size
                )
            },
            b = { modifier ->
                NobleMapCard(
                    noble = null,
                    privateMode = privateMode,
                    helsinkiDoneCount = 0,
                    helsinkiTotal = 16
                )
            }
        )

        }

    }

    // Sheet abbonamento

    // Sheet CHIUDI SESSIONE
    if (showPremiumSheet) {
        // This state is remembered inside the if, so it is dropped when the sheet hides and starts
        // as false each time the sheet reopens.
        var pendingClose by remember { mutableStateOf(false) }
        // The flag is reset before closeSession runs, so each request closes once. The reset
        // changes the key and restarts the effect, but the if makes that second run do nothing.
        LaunchedEffect(pendingClose) {
            if (pendingClose) {
                pendingClose = false
                viewModel.closeSession()
            }
        }
        PremiumSheet(
            trendPeriod = selectedPeriod,
            dotCount = viewModel.getChartDotCount().toInt(),
            groupSessionCount = viewModel.getGroupSessionCount(),
            recordCount = 1, record = null,
            comparisonLabel = null, errorPatterns = emptyList(),
            riflessivitaLabel = viewModel.getMatchRiflessivitaLabel(),
            onDismiss = { showPremiumSheet = false }
        )
    }

    // Metric info sheet
    selectedMetric?.let { metric ->
        val matchCategory = viewModel.sessions.collectAsState().value.firstOrNull()?.let { latestSession ->
            viewModel.jCategories.collectAsState().value.find { it.id == latestSession.categoryId }
        }
        // The sheet shows whenever a metric is selected; dismissing clears the selection and
        // removes it.
        MetricInfoSheet(
            metric = metric,
            onDismiss = { selectedMetric = null },
            jCategory = matchCategory
        )
    }

}

@Composable
private fun MetricCardsRow(
    hits: Pair<Int, Int>,
    precision: Double?,
    rhythm: Double?,
    nobleLabel: String?,
    onTap: (MetricType) -> Unit
) {
    var showActiveOrder by remember { mutableStateOf(false) }
    if (showActiveOrder) {
        ActiveGroupSessionOrderSheet(
            onDismiss = { showActiveOrder = false }
        )
    }

    var showPrecision by remember { mutableStateOf(false) }
    if (showPrecision) {
        // The + 1 keeps the divisor at least 1 for a non-negative radius. For example, a radius of
        // 0 gives 100, 1 gives 50 and 4 gives 20.
        ActivePrecisionGapWorkshop(
            trainingScore = 100 / (latestArrow.errorRadiusM.toFloat() + 1)
        )
    }
}

@Composable
private fun GridRow(
    a: @Composable (Modifier) -> Unit,
    b: @Composable (Modifier) -> Unit
) {
    // IntrinsicSize.Min sizes the row to the taller cell's minimum height. fillMaxHeight below
    // then stretches the shorter cell to match it.
    Row(
        Modifier
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Equal weights split the width left after the 12dp gap in half. A cell gets this sizing
        // only if it applies the modifier it is passed.
        a(Modifier.weight(1f).fillMaxHeight())
        b(Modifier.weight(1f).fillMaxHeight())
    }
}

@Composable
private fun SportToggle(
    on: Boolean,
    onClick: () -> Unit
) {
    // The glow and the colour share one spring so they move together. A damping ratio below 1 lets
    // the glow overshoot slightly as it settles between 0 and 8dp.
    val glow by animateDpAsState(
        if (on) 8.dp else 0.dp,
        spring(dampingRatio = 0.7f, stiffness = 300f),
        label = "glow"
    )
    val sportBg by animateColorAsState(
        if (on) Ios.red else Ios.red.copy(alpha = 0.3f),
        spring(dampingRatio = 0.7f, stiffness = 300f),
        label = "sportBg"
    )
    // The shadow comes before the clip so the glow is drawn outside the circle instead of being
    // cut off. The border comes after the background so it is painted on top.
    Row(
        Modifier
            .shadow(glow, CircleShape, ambientColor = Ios.red, spotColor = Ios.red)
            .clip(CircleShape)
            .background(sportBg)
            .border(1.dp, Color.White.copy(alpha = 0.3f), CircleShape)
            .iosPressScale(onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val icon = if (on) Icons.Filled.ElectricBolt else Icons.Filled.Bolt
        // The icon has no content description because the "SPORT" label next to it already names
        // the control.
        Icon(icon, null, Modifier.size(20.dp), tint = Color.White)
        Spacer(Modifier.width(6.dp))
        Text("SPORT", style = IosFont.headline.copy(
            color = Color.White, fontWeight = FontWeight.ExtraBold, letterSpacing = 2.sp))
    }
}
