/*
 * Builds the main dashboard in Jetpack Compose from the state flows of `MainViewModel`:
 * connection, device status, last shot, last message, and the selected carabine and cartouche.
 * `DashboardScreen` collects these flows once and turns them into a lazy list of cards, and the
 * cards lower in the file each collect or receive the values they draw. A boolean flag swaps the
 * whole dashboard for `BallisticScreen`, and a short-lived flag drives an orange frame that
 * flashes on each new shot. `RifleStatusCard` and the selector sheets share `DashSelectorSheet`, a
 * bottom sheet that switches between a pick list and a full management screen. Most cards get
 * their shape and stroke from the `dashCard` modifier and build their text from `IosFont` styles.
 */
package com.dratenix.app.ui.dashboard

import android.app.Activity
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
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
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
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.iosPressScale
import androidx.compose.ui.graphics.vector.ImageVector
import com.dratenix.app.ui.ios.IosLabel
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.input.KeyboardType
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.bold
import androidx.compose.material.icons.filled.Warning
import com.dratenix.app.ui.ios.Sf
import androidx.compose.foundation.Canvas
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.dratenix.app.ui.rifles.RifleManagerScreen
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.DeviceThermostat
import androidx.compose.material.icons.filled.Euro
import androidx.compose.material.icons.filled.Tag
import androidx.compose.ui.text.style.TextOverflow
import com.dratenix.app.ui.sport.rememberSportEstimate
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import com.dratenix.app.ui.ios.IosCircleIcon
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ModalBottomSheet
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.models.Carabine
import com.dratenix.app.ui.ios.IosProgressBar
import com.dratenix.app.ui.ios.iosRowClickable
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.cartouches.CartouchesScreen
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import com.dratenix.app.models.ShotNotif
import com.dratenix.app.models.ShotRecord

/**
 * Root composable of the dashboard. Each call first collects the view-model flows, then either
 * shows the ballistic view and returns early, or builds the navigation list with its toolbar,
 * title and flash overlay.
 */
@Composable
fun DashboardScreen(vm: MainViewModel) {
    // Each `collectAsState` subscribes this composable to its flow, so an emission on any of these
    // seven flows recomposes the screen body, including the title and the toolbar actions.
    val isConnected by vm.isConnected.collectAsState()
    val peripheralName by vm.peripheralName.collectAsState()
    val status by vm.status.collectAsState()
    val lastShot by vm.lastShot.collectAsState()
    val lastMessage by vm.bleManager.lastMessage.collectAsState()
    val carabineSelectionnee by vm.carabineSelectionnee.collectAsState()
    val cartoucheSelectionnee by vm.cartoucheSelectionnee.collectAsState()

    // Arguments de lancement ("-sport"), passés à l'activité en extra "args".
    val appLaunchArgs = (LocalContext.current as? Activity)?.intent?.getStringArrayExtra("args").orEmpty()

    // States
    var sportMode by rememberSaveable { mutableStateOf(appLaunchArgs.contains("-sport")) }
    // This is kept as a `MutableState` object, not only a delegated variable, because the same
    // holder is passed to `CardsColumnItem` below. The filter row and that item therefore write
    // one shared value. It starts at `MetricType.ALL` and, unlike `sportMode`, it uses `remember`,
    // so it is not saved when the activity is recreated.
    val selectedMetricState = remember { mutableStateOf(MetricType.ALL) }
    var selectedMetric by selectedMetricState
    var showShotFlash by remember { mutableStateOf(false) }
    // The holder itself is handed to `BallisticCardSection`, so that section can set it to true
    // and open the ballistic view. This screen sets it back to false on back.
    val pushBallisticState = remember { mutableStateOf(false) }
    var pushBallistic by pushBallisticState

    // Reading the orientation from `LocalConfiguration` means a rotation recomposes the screen.
    // That changes the list spacing and the layout flag given to `DashboardTopRow`.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Recompute table balistique quand cartouche/carabine changent
    LaunchedEffect(cartoucheSelectionnee?.id, carabineSelectionnee?.id) {
        // The effect is keyed on the two ids only, so it reruns when a different cartouche or
        // carabine is selected. Changed fields on an object whose id stays the same do not trigger
        // it. The local copy lets the null check smart-cast, which a delegated property does not
        // allow.
        val cartouche = cartoucheSelectionnee
        if (cartouche != null && cartouche.hasBallisticData) {
            // The carabine may be null here and is passed as is. A null cartouche, or one without
            // ballistic data, skips the recompute and leaves the store's table as it was.
            BallisticStore.shared.recomputeTable(cartouche, carabineSelectionnee)
        }
    }

    // This flag swallows the run that the effect below makes on first composition. Without it,
    // whatever shot is already present when the screen opens would flash the frame.
    var firstShot by remember { mutableStateOf(true) }

    // Flash horizontal des dashboards boitier ; le premier tir observé ne déclenche pas de flash.
    LaunchedEffect(lastShot?.idx) {
        // After the first run, each new `idx` sets the flag, waits 300 ms and clears it. If a
        // newer shot arrives inside that window, the running coroutine is cancelled at `delay`
        // before it can clear the flag. The new run sets the flag again, so the frame stays lit
        // and the 300 ms restart from the newest shot.
        if (!firstShot) {
            showShotFlash = true
            delay(300)
            showShotFlash = false
        } else {
            firstShot = false
        }
    }

    // When this flag is true, the ballistic view replaces the whole dashboard. The system back
    // gesture and the view's own back item both clear the flag.
    if (pushBallistic) {
        // Swipe-back : on intercepte le back pour fermer la vue Balistique
        // (retour au dashboard) au lieu de quitter l'application.
        BackHandler { pushBallistic = false }
        // Vue Balistique "au-dessus" du dashboard, avec une portée `LocalIosBack`
        // propre à cet écran pour revenir au dashboard.
        CompositionLocalProvider(
            LocalIosBack provides IosBack("Dashboard") { pushBallistic = false }
        ) {
            // `BallisticScreen` reads `LocalIosBack` from the provider above. Its back control
            // therefore returns here, labelled "Dashboard", instead of leaving the app.
            BallisticScreen(vm = vm)
        }
        // Nothing after this return is composed while the ballistic view is shown: no title, list
        // or flash overlay. The states and effects declared above stay in composition, so table
        // recomputation and the shot-flash timer keep running.
        return
    }

    // Titre sur navigationTitle.
    // Mode Sport = pas de statut de connexion. Connecté/déconnecté via un point vert/rouge avant le nom.
    val title = when {
        // In sport mode the title is empty, which hides both the connection dot and the device
        // name.
        sportMode -> ""
        isConnected -> "\uD83D\uDFE2 $peripheralName"
        else -> "\uD83D\uDD34 Déconnecté"
    }

    // This list state is given to `IosNavigationView`, which uses it for the lazy list it builds
    // from the items below.
    val scrollState = rememberLazyListState()

    // Actions de la barre de navigation
    val actions = buildList {
        // The toolbar is empty in sport mode or when disconnected. It shows the refresh action
        // only when connected, and the memory icon only alongside refresh.
        if (!sportMode && isConnected) {
            // Tapping refresh asks the BLE manager for a new status. The result comes back through
            // `vm.status`, which this screen already collects.
            add(IosToolbarItem(Icons.Default.Refresh) { vm.bleManager.requestStatus() })
            // The yellow memory icon appears only when the current status reports simulation mode.
            if (status.isSimMode) {
                add(IosToolbarItem(Icons.Default.Memory, tint = Ios.yellow, onClick = TrailingAction))
            }
        }
    }

    // A black full-screen box holds a 40 dp grid at 10 % opacity behind the transparent navigation
    // view. The flash overlay is drawn last so it sits on top of both.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // Fond grille
        GridPattern(modifier = Modifier.fillMaxSize().alpha(0.1f), 40.dp)

        // The navigation view gets the computed title and actions, a transparent background so the
        // grid shows through, and item spacing of 12 dp in landscape or 20 dp in portrait.
        IosNavigationView(
            title = title,
            false,
            toolbarItems = actions,
            backgroundColor = Color.Transparent,
            listState = scrollState,
            contentPadding = PaddingValues(vertical = 16.dp),
            spacing = if (isLandscape) 12.dp else 20.dp
        ) {
            // The top row is always the first item. Its toggle lambda flips `sportMode`, which is
            // held with `rememberSaveable` and so survives activity recreation.
            item { DashboardTopRow(isLandscape, sportMode, { sportMode = !sportMode }, carabineSelectionnee, cartoucheSelectionnee) }
            // Sport mode replaces every metric card with the single sport item. The filter row is
            // not shown in this mode.
            if (sportMode) {
                item { SportModeItem(vm) }
            } else {
                item { MetricFilterRow(selectedMetric) { selectedMetric = it } }
                // The munitions card shows only under the `ALL` or `SHOOTING` filter. The rifle
                // and cartouche items after it are listed whatever the filter is.
                if (selectedMetric == MetricType.ALL || selectedMetric == MetricType.SHOOTING) {
                    item { MunitionsItem(vm) }
                }
                item { RifleStatusItem(vm) }
                item { CartoucheActiveItem(vm) }
                // This item receives the shared metric holder and a `State` that
                // `rememberUpdatedState` refreshes with the latest status on every recomposition.
                item { CardsColumnItem(vm, selectedMetricState, rememberUpdatedState(status))() }
                // Comparing with `true` turns a null cartouche into false, so the ballistic card
                // appears only when a cartouche is selected and it has ballistic data.
                if (cartoucheSelectionnee?.hasBallisticData == true) {
                    item { with(BallisticCardSection(vm, pushBallisticState)) { invoke() } }
                }
            }
            // The last-message item is added in both modes, whenever the message is not empty. An
            // empty string hides it.
            if (lastMessage.isNotEmpty()) {
                // Like the cards above, this section gets a `State` holding the latest message
                // instead of a copied string.
                item { with(LastMessageSection(rememberUpdatedState(lastMessage))) { invoke() } }
            }
        }

        // Flash horizontal des dashboards boitier — overlay par-dessus toute la NavigationView,
        // cadre orange.
        val flashAlpha by animateFloatAsState(
            targetValue = if (showShotFlash) 1f else 0f,
            animationSpec = tween(if (showShotFlash) 100 else 300),
            label = "flash"
        )
        // `flashAlpha` rises to 1 in 100 ms while the flag is on, then falls to 0 in 300 ms. For a
        // single shot the frame is fully lit for the rest of the 300 ms window, then fades, so it
        // is visible for about 600 ms in all. At alpha 0 the overlay box is not composed at all.
        if (flashAlpha > 0f) {
            // The box has no content and only draws an orange rounded border: 6 dp wide in sport
            // mode and 4 dp otherwise, with 20 dp corners.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(flashAlpha)
                    .border(if (sportMode) 6.dp else 4.dp, Ios.orange, RoundedCornerShape(20.dp))
            )
        }
    }
}

/**
 * Places two slots side by side with equal width. The row's height is `IntrinsicSize.Min`, and
 * both slots get `fillMaxHeight`, so both cells take the height of the taller one. `DashCard`'s
 * own `fillMaxHeight` relies on this to make cards line up.
 */
@Composable
internal fun GridRow(
    a: @Composable (Modifier) -> Unit,
    b: @Composable (Modifier) -> Unit
) {
    Row(
        Modifier
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        a(Modifier.weight(1f).fillMaxHeight())
        b(Modifier.weight(1f).fillMaxHeight())
    }
}

/**
 * Pill-shaped sport-mode switch. Its glow and background animate with the same spring, and its
 * icon swaps at once when `on` changes.
 */
@Composable
internal fun SportToggle(
    on: Boolean,
    onClick: () -> Unit
) {
    // With damping 0.7 the shadow elevation slightly overshoots before settling, both when going
    // to 8 dp and when returning to 0 dp.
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
    // The shadow comes before `clip`, so the red glow spreads outside the circle shape. The
    // padding comes last, so it is inner padding that is also part of the pressable area.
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
        // The icon switches without animation, while the background and glow around it animate.
        val icon = if (on) Icons.Filled.ElectricBolt else Icons.Filled.Bolt
        Icon(icon, null, Modifier.size(20.dp), tint = Color.White)
        Spacer(Modifier.width(6.dp))
        Text("SPORT", style = IosFont.headline.copy(
            color = Color.White, fontWeight = FontWeight.ExtraBold, letterSpacing = 2.sp))
    }
}

// ── Metric filter button ───────────────────────────────────────────────

@Composable
internal fun MetricFilterButton(
    title: String, icon: ImageVector,
    selected: Boolean, onClick: () -> Unit,
) {
    // Only the background colour animates, over 250 ms. The content colour below switches at once.
    val bg by animateColorAsState(
        targetValue = if (selected) Ios.orange else Ios.gray.copy(alpha = 0.15f),
        animationSpec = tween(250), label = "metric")
    // Selected buttons use white icon and text on orange. Unselected ones use the label colour on
    // a 15 % gray background.
    val contentColor = if (selected) Color.White else Ios.label
    Row(
        modifier = Modifier.clip(CircleShape).background(bg)
            .iosClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(13.dp), tint = contentColor)
        Spacer(Modifier.width(6.dp))
        Text(
            text = title,
            style = IosFont.subheadline.copy(color = contentColor, fontWeight = FontWeight.Medium),
        )
    }
}

// ── Card Title helper ──────────────────────────────────────────────────

@Composable
internal fun CardTitle(text: String, icon: ImageVector, color: Color = Ios.label) {
    // One colour drives both the text style and the icon tint, so the title and its icon always
    // match.
    IosLabel(text = text, icon = icon, style = IosFont.headline.color(color), tint = color)
}

/**
 * Card frame with a title row over a content area. The content area takes all height left after
 * the header and a 12 dp gap, and centres its content in it.
 */
@Composable
fun DashCard(
    icon: ImageVector,
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The theme colours are read here in composition, because the `drawBehind` lambda below is not
    // composable and cannot read `MaterialTheme`.
    val outline = MaterialTheme.colorScheme.outline
    val surface = MaterialTheme.colorScheme.surface
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clip(RoundedCornerShape(14.dp))
            .background(surface)
            .drawBehind {
                // The 0.5 dp outline is drawn after the surface background, so it is visible over
                // it. It is centred on the card edge, and the `clip` above cuts off its outer
                // half.
                drawRoundRect(color = outline,
                    cornerRadius = CornerRadius(14.dp.toPx()),
                    style = Stroke(width = 0.5.dp.toPx()))
            }
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CardTitle(title, icon, Ios.secondaryLabel)
        }

        Spacer(Modifier.height(12.dp))

        // Content
        Box(
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // The content box has `weight(1f)`, so it needs the card to have bounded height from
            // its parent. `GridRow` provides that.
            content()
        }
    }
}

// ── Champ numérique éditable ────────────────────────────────

@Composable
private fun ChampNumerique(
    titre: String,
    valeur: Int,
    onValeurChange: (Int) -> Unit,
    tint: Color,
    modifier: Modifier = Modifier
) {
    var text by remember { mutableStateOf(valeur.toString()) }

    Column(
        modifier = modifier.clip(RoundedCornerShape(8.dp))
            .background(tint.copy(alpha = 0.15f))
            .padding(vertical = 6.dp, horizontal = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(titre, style = IosFont.caption2.copy(fontWeight = FontWeight.SemiBold), color = tint)

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            IconButton(
                onClick = { val n = (text.toIntOrNull() ?: 0) - 1; if (n >= 0) { text = n.toString(); onValeurChange(n) } },
                modifier = Modifier.size(20.dp).background(tint.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
            ) { Text("−", fontSize = 14.sp, color = tint) }

            BasicTextField(
                value = text,
                onValueChange = {
                    text = it.filter { c -> c.isDigit() }
                    text.toIntOrNull()?.let(onValeurChange)
                },
                modifier = Modifier.width(52.dp).padding(horizontal = 2.dp),
                textStyle = TextStyle(
                    fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    color = tint
                ),
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            IconButton(
                onClick = { val n = (text.toIntOrNull() ?: 0) + 1; text = n.toString(); onValeurChange(n) },
                modifier = Modifier.size(20.dp).background(tint.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
            ) { Text("+", fontSize = 14.sp, color = tint) }
        }
    }
}

// ── Widget Munitions ────────────────────────────────────────

@Composable
internal fun MunitionsCard(model: MainViewModel, modifier: Modifier) {
    // Collects the status and the selected cartouche itself instead of taking them as parameters.
    // Each emission of either flow recomposes only this card.
    val s by model.status.collectAsState()
    val cartouche by model.cartoucheSelectionnee.collectAsState()
    // Colour thresholds: above 0.6 is green, above 0.3 up to 0.6 is orange, and 0.3 or below is
    // red. For example, 0.45 gives orange and exactly 0.3 gives red.
    val munPct = s.munPct
    val munCol = if (munPct > 0.6) Ios.green else if (munPct > 0.3) Ios.orange else Ios.red
    // The bar width comes from the screen width, not the width of the track. With a 400 dp screen
    // and `munPct` 0.5, the width is 0.5 × 400 × 0.8 = 160 dp. An empty magazine still gets a 4 dp
    // sliver. Changes animate over 400 ms.
    val barW by animateDpAsState((munPct.toFloat() * LocalConfiguration.current.screenWidthDp * 0.8f).coerceAtLeast(4f).dp, tween(400), label = "mun")

    Column(modifier.fillMaxWidth().dashCard().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CardTitle("Munitions", Icons.Filled.Apps)
            Spacer(Modifier.weight(1f))
            // In simulation mode a yellow SIMU chip and an 8 dp gap come before the calibre chip.
            if (s.isSimMode) { DashChip("SIMU", Ios.yellow.copy(alpha = 0.2f), Icons.Filled.Memory); Spacer(Modifier.width(8.dp)) }
            // The calibre chip appears only when a cartouche is selected, tinted with that
            // cartouche's colour at 20 % opacity.
            cartouche?.let { DashChip(it.calibre, it.dashColor.copy(alpha = 0.2f)) }
        }
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            // The large count uses the same colour as the bar, so the number and the bar agree
            // about the level.
            Text("${s.mun}", style = IosFont.system(52.sp, FontWeight.Bold, munCol))
            Text("/ ${s.chargeur}", style = IosFont.title2.color(Ios.secondaryLabel), modifier = Modifier.padding(bottom = 8.dp))
        }
        Box(Modifier.fillMaxWidth().height(12.dp).clip(RoundedCornerShape(8.dp)).background(Ios.gray.copy(alpha = 0.2f))) {
            Box(Modifier.width(barW).fillMaxHeight().clip(RoundedCornerShape(8.dp))
                .background(Brush.horizontalGradient(listOf(munCol.copy(alpha = 0.7f), munCol))))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            DashStatPillSmall("Chargeur", "${s.chargeur}", Icons.Filled.Layers, Ios.blue, Modifier.weight(1f))
            // Without a selected cartouche the calibre pill shows "N/A".
            DashStatPillSmall("Calibre", cartouche?.calibre ?: "N/A", Icons.Filled.GpsFixed,
                Ios.orange, Modifier.weight(1f))
        }
        // The whole row is the button: a tap calls `model.resetCompteur()`. There is no
        // confirmation step.
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Ios.blue.copy(alpha = 0.15f))
                .iosClickable { model.resetCompteur() }.padding(horizontal = 0.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.Replay, contentDescription = null, modifier = Modifier.size(17.dp), tint = Ios.label)
            Spacer(Modifier.width(8.dp)); Text("Reset compteur", style = IosFont.subheadline.copy(fontWeight = FontWeight.Medium))
        }
    }
}

/**
 * Carte du recul : valeur courante, graphe temps réel, maximum et moyenne.
 */
@Composable
fun RealtimeRecoilCard(status: CarabineStatus, modifier: Modifier) {
    Column(
        modifier = modifier.dashCard().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        CardTitle("Recul", Icons.Filled.Bolt, Ios.purple)
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            // The current recoil is shown with two decimals followed by a separate "g" unit. The
            // MAX and MOY values below carry the unit inside their formatted string.
            Text(f("%.2f", status.recul), style = IosFont.system(32.sp, FontWeight.Bold, Ios.purple))
            Text("g", style = IosFont.headline.color(Ios.secondaryLabel), modifier = Modifier.padding(bottom = 4.dp))
        }
        // The graph receives only the current recoil value on each status update.
        RealtimeRecoilGraph(status.recul, Modifier.fillMaxWidth().height(40.dp))
        Box(Modifier.fillMaxWidth().height(0.5.dp).background(Ios.separator))
        Row(verticalAlignment = Alignment.Top) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("MAX", style = IosFont.caption2.color(Ios.secondaryLabel))
                Text(f("%.2f g", status.reculMax), style = IosFont.subheadline.bold().color(Ios.red))
            }
            Spacer(Modifier.weight(1f))
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("MOY", style = IosFont.caption2.color(Ios.secondaryLabel))
                Text(f("%.2f g", status.reculMoy), style = IosFont.subheadline.bold().color(Ios.orange))
            }
        }
    }
}

// The angles card: its title, the roll and pitch readouts,
// the level indicator, and a warning when the device is not calibrated.
@Composable
internal fun AnglesCard(status: CarabineStatus, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.dashCard().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        CardTitle("Angles", Sf.rotate3d, Ios.green)
        Row(verticalAlignment = Alignment.Top) {
            ValueColumn(
                "Roulis",
                f("%.1f", status.roll),
                "°",
                angleColor(status.roll),
                Alignment.Start
            )
            Spacer(modifier = Modifier.weight(1f))
            // Pitch is displayed with its sign flipped, while `angleColor` receives the unflipped
            // value. Roll is displayed and coloured from the same value.
            ValueColumn(
                "Tangage",
                f("%.1f", -status.pitch),
                "°",
                angleColor(status.pitch),
                Alignment.End
            )
        }
        // The level bar follows roll only. Pitch appears only as the number above.
        LevelIndicator(status.roll, Modifier.fillMaxWidth().height(30.dp))
        // The orange warning row shows only while the status reports the device as not calibrated.
        // The angles above are still displayed in that case.
        if (!status.isCalibrated) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Filled.Warning,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Ios.orange
                )
                Spacer(Modifier.width(8.dp))
                Text("Non calibré", style = IosFont.caption.color(Ios.orange))
            }
        }
    }
}

@Composable
private fun ValueColumn(label: String, value: String, unit: String, color: Color, align: Alignment.Horizontal) {
    // Shared by the angle and temperature cards. It shows a small label over a bold value with a
    // smaller unit, aligned left or right by `align`.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = align) {
        Text(label, style = IosFont.caption2.color(Ios.secondaryLabel))
        Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Bottom) {
            Text(value, style = IosFont.title2.bold().color(color))
            Text(unit, style = IosFont.caption.color(Ios.secondaryLabel), modifier = Modifier.padding(bottom = 3.dp))
        }
    }
}

// Horizontal level bar: the knob moves from the center by the animated angle, kept inside the track.
@Composable
private fun LevelIndicator(angle: Double, modifier: Modifier) {
    // The knob position eases toward a new angle with a spring, while `clr` follows the raw angle
    // at once, so the colour can change before the knob arrives.
    val anim by animateFloatAsState(targetValue = angle.toFloat(), animationSpec = spring(), label = "level")
    val clr = angleColor(angle)
    Canvas(modifier) {
        val mid = size.width / 2f
        val max = mid - 15.dp.toPx()
        // An angle of 10° moves the knob half the width from the centre, before clamping. Example
        // at density 1 with a 300 px canvas: mid is 150 and max is 135. 5° gives 75 px; 10° gives
        // 150 px, clamped to 135, which keeps the 10 dp knob inside the track. Negative angles
        // move it left.
        val offset = (anim / 10f) * mid
        val clamped = offset.coerceIn(-max, max)
        drawRoundRect(Ios.gray.copy(alpha = 0.2f), cornerRadius = CornerRadius(4.dp.toPx()))
        // A 2 dp vertical line marks the zero position at the centre of the track.
        drawRect(Ios.gray.copy(alpha = 0.5f), topLeft = Offset(mid - 1.dp.toPx(), 0f), size = Size(2.dp.toPx(), size.height))
        val r = 10.dp.toPx()
        val center = Offset(mid + clamped, size.height / 2f)
        // A dark circle shifted 1 dp down is drawn first as a shadow, then the gradient knob on
        // top.
        drawCircle(Color.Black.copy(alpha = 0.3f), r, center + Offset(0f, 1.dp.toPx()))
        drawCircle(Brush.verticalGradient(listOf(clr.copy(alpha = 0.7f), clr), startY = center.y - r, endY = center.y + r), r, center)
    }
}

@Composable
fun TemperatureCard(status: CarabineStatus, modifier: Modifier) {
    // Barrel colour: below 40 °C is green, from 40 up to 60 °C is orange, and 60 °C or more is
    // red. For example, 45.0 gives orange.
    val canonColor = when {
        status.canon < 40 -> Ios.green
        status.canon < 60 -> Ios.orange
        else -> Ios.red
    }
    Column(
        modifier = modifier.dashCard().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        CardTitle("Températures", Sf.thermometer, Ios.red)
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            ValueColumn("Canon", f("%.1f", status.canon), "°C", canonColor, Alignment.Start)
            Spacer(modifier = Modifier.weight(1f))
            ValueColumn("Ambiante", f("%.1f", status.tempDHT), "°C", Ios.blue, Alignment.End)
        }
        // The bar is scaled against a fixed 100 °C maximum, whatever the colour thresholds above.
        TemperatureBar(temp = status.canon, maxTemp = 100.0, modifier = Modifier.fillMaxWidth().height(8.dp))
        // The "very hot" warning depends on the status flag `canonHot`, not on the thresholds used
        // for the colour.
        if (status.canonHot) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Warning, contentDescription = null, modifier = Modifier.size(16.dp), tint = Ios.red)
                Spacer(Modifier.width(8.dp))
                Text("Canon très chaud!", style = IosFont.caption.color(Ios.red))
            }
        }
    }
}

@Composable
private fun TemperatureBar(temp: Double, maxTemp: Double, modifier: Modifier) {
    // The fill fraction is clamped to 0–1. A 35 °C barrel against the 100 °C maximum gives 0.35,
    // so 105 px on a 300 px bar. Negative or above-maximum readings pin the bar empty or full.
    // Changes animate over 400 ms.
    val frac by animateFloatAsState(
        targetValue = (temp / maxTemp).toFloat().coerceIn(0f, 1f),
        animationSpec = tween(400), label = "temp"
    )
    Canvas(modifier = modifier) {
        drawRoundRect(Ios.gray.copy(alpha = 0.2f), cornerRadius = CornerRadius(4.dp.toPx()))
        // Filled part keeps at least the corner radius so it stays visible at low values
        val width = maxOf(frac * size.width, 4.dp.toPx())
        // The gradient ends at the filled width, not at the track width. A short bar therefore
        // still runs the whole green-orange-red range inside its length.
        drawRoundRect(
            brush = Brush.horizontalGradient(
                listOf(Ios.green, Ios.orange, Ios.red),
                startX = 0f, endX = width
            ), size = Size(width, size.height), cornerRadius = CornerRadius(4.dp.toPx())
        )
    }
}

@Composable
internal fun EnvironmentCard(s: CarabineStatus) {
    // Unlike most cards here, this one always fills the width itself and takes no modifier from
    // the caller.
    Column(
        modifier = Modifier.fillMaxWidth().dashCard().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        CardTitle("Environnement", Icons.Filled.Cloud, Ios.blue)
        Row {
            // Humidity and battery use "%.0f%%", which prints a whole number followed by a literal
            // percent sign. Pressure gets the unit "hPa".
            EnvironmentItem(Icons.Filled.WaterDrop, f("%.0f%%", s.hum), "Humidité", Ios.cyan)
            // The weighted spacers on both sides of the middle item share the free width equally.
            // The three items therefore sit at the left edge, the centre and the right edge.
            Spacer(Modifier.weight(1f))
            EnvironmentItem(Icons.Filled.Speed, f("%.0f hPa", s.pres), "Pression", Ios.purple)
            Spacer(Modifier.weight(1f))
            // The battery colour follows the status flag `batteryLow`, not the percentage shown.
            EnvironmentItem(Icons.Filled.BatteryFull, f("%.0f%%", s.battery), "Batterie", if (s.batteryLow) Ios.red else Ios.green)
        }
    }
}

@Composable
private fun EnvironmentItem(
    icon: ImageVector,
    value: String,
    label: String,
    color: Color,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Icon(icon, null, modifier = Modifier.size(22.dp), tint = color)
        Text(value, style = IosFont.subheadline.bold().color(color))
        Text(label, style = IosFont.caption2.color(Ios.secondaryLabel))
    }
}

@Composable
internal fun GlobalStatsPreview(model: MainViewModel) {
    // These are `State` holders, and their `.value` is read while building the pills below. An
    // update on any of the four flows recomposes the card. Barrel wear comes from
    // `model.dataStore`, not from the selected carabine.
    val totalShots     = model.totalShotsAllTime.collectAsState()
    val totalCost      = model.totalCostAllTime.collectAsState()
    val avgRecoil      = model.averageRecoilAllTime.collectAsState()
    val barrelWear     = model.dataStore.currentBarrelWear.collectAsState()

    Column(
        Modifier.fillMaxWidth().dashCard().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        CardTitle("Statistiques globales", Icons.Filled.BarChart, Ios.purple)

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DashStatPillLarge("Tirs totaux",
                totalShots.value.toString(),
                Icons.Filled.Tag, Ios.blue, Modifier.weight(1f))
            // The total cost is rounded to whole euros with "%.0f €".
            DashStatPillLarge("Coût total",
                f("%.0f €", totalCost.value),
                Icons.Filled.Euro, Ios.green, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DashStatPillLarge("Recul moyen",
                f("%.2f g", avgRecoil.value),
                Icons.Filled.Bolt, Ios.orange, Modifier.weight(1f))
            // The wear tile's colour comes from `dashWearColor` applied to the same wear value it
            // displays.
            DashStatPillLarge("Usure canon",
                f("%.0f%%", barrelWear.value),
                Icons.Filled.DeviceThermostat,
                dashWearColor(barrelWear.value), Modifier.weight(1f))
        }
    }
}

@Composable
internal fun LastMessageCard(msg: String, modifier: Modifier) {
    // The modifier from the caller comes first, so caller constraints apply before this card's own
    // width, shape and padding.
    Row(
        modifier = modifier.fillMaxWidth().dashCard(12.dp)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Filled.ChatBubbleOutline, null,
            Modifier.size(18.dp), tint = Ios.blue)
        Spacer(Modifier.width(8.dp))
        // The message is cut to two lines with an ellipsis. The text has `weight(1f)`, so it takes
        // the width left after the icon and the gap.
        Text(msg, style = IosFont.caption, maxLines = 2, overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f))
    }
}

// --- Tuile calculateur balistique compacte ---
@Composable
internal fun BallisticMiniCard(model: MainViewModel, modifier: Modifier, onOpen: () -> Unit) {
    // The calibre line appears only when a cartouche is selected. The estimate line below is
    // independent of it.
    val cartouche by model.cartoucheSelectionnee.collectAsState()
    // A null estimate shows the "zéro non calibré" note in place of the distance and drop values.
    val sportEstimate = rememberSportEstimate(model)
    Row(
        modifier = modifier.fillMaxWidth().dashCard(16.dp, Ios.orange.copy(alpha = 0.3f))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Icon(Sf.chartLine, null, Modifier.size(24.dp), tint = Ios.orange)
        Column(
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            cartouche?.let { Text(it.calibre, style = IosFont.caption2.bold().color(Ios.orange)) }
            if (sportEstimate != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The distance is rounded to whole metres with a tilde, and the drop shows two
                    // decimals. For example, 312.4 and 1.234 read "~312m" and "1.23 MOA".
                    Text(f("~%.0fm", sportEstimate.distance),
                        style = IosFont.title3.bold().color(Ios.green))
                    Text(f("%.2f MOA", sportEstimate.dropMOA),
                        style = IosFont.caption.bold().color(Ios.orange))
                }
            } else {
                Text("TLD: zéro non calibré", style = IosFont.caption.color(Ios.secondaryLabel))
            }
        }
        // Only the chevron icon is clickable and calls `onOpen`. A tap elsewhere on the tile does
        // nothing.
        Icon(Sf.chevronRight, null, Modifier.size(22.dp).iosClickable(onClick = onOpen),
            tint = Ios.secondaryLabel)
    }
}

// ── Hero rifle card ───────────────────────────────────────────────────────────

@Composable
fun RifleStatusCard(model: MainViewModel, modifier: Modifier = Modifier) {
    // Card for the selected carabine, with a placeholder row when none is selected. Both forms
    // open `RifleSelectorSheet`, which this composable owns through a local flag.
    val selectedFlow = model.carabineSelectionnee.collectAsState()
    // Destructuring reads the state's value during composition, so calling `setShowSelector`
    // recomposes this card and adds or removes the sheet.
    val (showSelector, setShowSelector) = remember { mutableStateOf(false) }

    // A null selection takes the `else` branch: a single row with a prompt and a choose button.
    val c = selectedFlow.value
    if (c != null) {
        val wearColor = c.dashWearColor
        // A tap anywhere on the card opens the selector, including the header and its chevron.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .dashCard()
                .iosClickable(onClick = { setShowSelector(true) })
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CardTitle("Carabine active", Icons.Filled.GpsFixed)
                Spacer(Modifier.weight(1f))
                Icon(Sf.chevronRight, null, Modifier.size(16.dp), tint = Ios.secondaryLabel)
            }
            // Rifle + wear side-by-side
            Row(verticalAlignment = Alignment.CenterVertically) {
                IosCircleIcon(
                    icon = c.typeAction.dashIcon, tint = wearColor,
                    size = 50.dp, iconSize = 24.dp,
                )
                Spacer(Modifier.width(8.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        c.nom,
                        style = IosFont.title3.bold(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        "${c.modele} - ${c.fabricant}",
                        style = IosFont.caption.color(Ios.secondaryLabel),
                        maxLines = 1,
                    )
                }
                Column(
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        "Usure",
                        style = IosFont.caption2.color(Ios.secondaryLabel)
                    )
                    // `toInt()` truncates: a wear of 37.9 shows as "37%".
                    Text(
                        "${c.currentBarrelWear.toInt()}%",
                        style = IosFont.title2.bold().color(wearColor)
                    )
                }
            }
            // Wear is treated as a percentage: 37.5 becomes a fraction of 0.375, and values
            // outside 0–100 pin the bar empty or full. Changes animate over 450 ms.
            val progress by animateFloatAsState(
                targetValue = (c.currentBarrelWear / 100.0).toFloat().coerceIn(0f, 1f),
                animationSpec = tween(450),
                label = "wear",
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .background(Ios.gray.copy(alpha = 0.2f)),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress)
                        .fillMaxHeight()
                        .background(wearColor)
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    DashStatPillSmall(
                        "Tirs",
                        "${c.totalShots}",
                        Icons.Filled.GpsFixed,
                        Ios.blue,
                        Modifier.weight(1f)
                    )
                    // Fewer than 500 remaining shots turns this pill orange; 500 or more keeps it
                    // green.
                    DashStatPillSmall(
                        "Restants",
                        "${c.remainingShots}",
                        Icons.Filled.Tag,
                        if (c.remainingShots < 500) Ios.orange else Ios.green,
                        Modifier.weight(1f)
                    )
                }
                Spacer(Modifier.width(8.dp))
                // Without a cleaning date the chip shows a warning icon, the word "Nettoyer" and
                // an orange background. With a date it shows a drop icon, the relative time from
                // `dashTimeAgo`, and a cyan background. In both cases the icon and text use the
                // accent colour.
                val lastClean = c.lastCleaningDate
                val cleanIcon = if (lastClean != null) Icons.Filled.WaterDrop else Icons.Filled.Warning
                val cleanLabel = if (lastClean != null) dashTimeAgo(lastClean) else "Nettoyer"
                val cleanTint = if (lastClean != null) Ios.cyan else Ios.orange
                // Tapping the chip calls `model.incrementCleaning(c)` with the carabine object
                // captured at this composition.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(cleanTint.copy(alpha = 0.15f))
                        .iosClickable(onClick = { model.incrementCleaning(c) })
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        cleanIcon,
                        null,
                        Modifier.size(11.dp),
                        tint = Ios.accent
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        cleanLabel,
                        style = IosFont.caption2.color(Ios.accent)
                    )
                }
            }
        }
    } else {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .dashCard()
                .iosClickable(onClick = { setShowSelector(true) })
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Filled.GpsFixed,
                null,
                Modifier.size(24.dp),
                tint = Ios.secondaryLabel
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "Aucune carabine sélectionnée",
                modifier = Modifier.weight(1f),
                style = IosFont.subheadline
            )
            // The choose button opens the same sheet that a tap on the rest of the row opens.
            ChooseButton { setShowSelector(true) }
        }
    }

    // The sheet is composed after either branch. Dismissing it clears the flag, which removes the
    // sheet and its internal state, so it opens on the pick list again next time.
    if (showSelector) {
        RifleSelectorSheet(model) { setShowSelector(false) }
    }
}

@Composable
internal fun ChooseButton(onClick: () -> Unit) {
    // Small blue pill with the text "Choisir". It only forwards the tap to `onClick`.
    Text(
            "Choisir",
            modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(Ios.blue.copy(alpha = 0.15f))
                    .iosClickable(onClick = onClick)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            style = IosFont.caption.bold().color(Ios.accent)
    )
}

/**
 * Shared bottom sheet used by the rifle and cartouche pickers. It shows a header with a close
 * control, a title and a pencil, over a scrolling list from `content`. The pencil swaps the whole
 * panel to `manager` while the sheet stays open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DashSelectorSheet(
    title: String,
    onDismiss: () -> Unit,
    /** Écran de gestion, affiché en permutant le contenu du panneau. */
    manager: @Composable () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // skipPartiallyExpanded = true → la feuille s'ouvre directement en pleine hauteur.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Permute en interne le panneau entre le sélecteur et l'écran de gestion.
    var showManager by remember { mutableStateOf(false) }
    // A system dismissal of the sheet and the "Fermer" text both call `onDismiss`. The caller must
    // clear its own show flag there, because this composable never hides itself. With no drag
    // handle and zero window insets, the content starts at the top edge of the sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        containerColor = Ios.background,
        scrimColor = Color.Black.copy(alpha = 0.55f),
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0) },
    ) {
        // The panel is capped at 94 % of the height the sheet allows.
        Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.94f), contentAlignment = Alignment.TopStart) {
        // In manager mode the pick list is not composed at all, so the scroll position of the list
        // is not kept when returning to it.
        if (showManager) {
            // Retour à la liste.
            val back = remember { { showManager = false } }
            CompositionLocalProvider(
                LocalIosBack provides IosBack("Retour", back),
            ) {
                manager()
            }
        } else {
        Column(Modifier.fillMaxSize()) {
            // En-tête : Fermer (gauche), titre, crayon
            // (droite = ouvre l'écran de gestion en restant dans la sheet).
            Box(
                Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    "Fermer",
                    Modifier.align(Alignment.CenterStart)
                        .iosClickable(onClick = onDismiss)
                        .padding(8.dp),
                    style = IosFont.body.color(Ios.accent),
                )
                Text(title, Modifier.align(Alignment.Center), style = IosFont.headline)
                // A tap on the pencil sets `showManager`, replacing this whole column with the
                // management screen inside the same sheet.
                Box(
                    Modifier.align(Alignment.CenterEnd)
                        .iosClickable(onClick = remember { { showManager = true } })
                        .padding(8.dp),
                ) {
                    Icon(Sf.pencil, null, Modifier.size(22.dp), tint = Ios.accent)
                }
            }
            // The caller's sections are placed in a scrolling column with 28 dp between them, plus
            // 32 dp of bottom padding after the last one.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(28.dp),
                content = content,
            )
        }
        }
        }
    }
}

/**
 * Red "none" row used at the top of each picker. The check mark appears only when `selected` is
 * true.
 */
@Composable
internal fun NoneRow(label: String, selected: Boolean, onClick: () -> Unit) {
    IosRow(
        title = label, icon = Sf.xmarkCircle, iconColor = Ios.red, titleColor = Ios.red,
        trailing = if (selected) {
            { Icon(Sf.checkmarkCircle, null, tint = Ios.red) }
        } else null,
        onClick = onClick
    )
}

/**
 * Fills `DashSelectorSheet` with a "none" section and the rifle list, and uses
 * `RifleManagerScreen` as its management panel.
 */
@Composable
internal fun RifleSelectorSheet(vm: MainViewModel, onDismiss: () -> Unit) {
    // The list size shown in the section title comes from this collected value, so it updates when
    // the flow emits.
    val rifles by vm.carabines.collectAsState()
    val selected by vm.carabineSelectionnee.collectAsState()
    DashSelectorSheet(
        title = "Choisir une carabine",
        onDismiss = onDismiss,
        manager = { RifleManagerScreen(vm = vm) },
        content = {
            IosSection {
                // The section gets a `State` wrapper that `rememberUpdatedState` refreshes with
                // the latest selection, together with the view model and `onDismiss`.
                with(NoneRowSection(rememberUpdatedState(selected), vm, onDismiss)) { invoke() }
            }
            IosSection("Mes carabines (${rifles.size})") {
                // The rifle list and the selection are passed as refreshed `State` wrappers, so
                // the section reads current values without new instances being built on each
                // emission.
                with(RifleListSection(rememberUpdatedState(rifles), rememberUpdatedState(selected), vm, onDismiss)) { invoke() }
            }
        }
    )
}

/**
 * Display row for one carabine in the picker. It shows an icon tinted by wear, the name and maker
 * lines, shot and cleaning info, a wear figure with a bar, and a check when selected.
 */
@Composable
internal fun RifleListRow(r: Carabine, isSelected: Boolean, onClick: () -> Unit) {
    val wearColor = r.dashWearColor
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .iosRowClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IosCircleIcon(r.typeAction.dashIcon, wearColor, 40.dp, 18.dp)
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Text(r.nom, maxLines = 1, style = IosFont.subheadline.bold())
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(r.modele, maxLines = 1, style = IosFont.caption.color(Ios.secondaryLabel))
                Text("\u00b7", style = IosFont.caption.color(Ios.secondaryLabel))
                Text(r.fabricant, maxLines = 1, style = IosFont.caption.color(Ios.secondaryLabel))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("${r.totalShots} tirs", style = IosFont.caption2.color(Ios.secondaryLabel))
                // The bullet and the "Nettoyé" text are added only when a cleaning date exists.
                // Otherwise the line holds just the shot count.
                r.lastCleaningDate?.let { date ->
                    Text("\u2022", style = IosFont.caption2.color(Ios.secondaryLabel))
                    Text("Nettoy\u00e9 ${dashTimeAgo(date)}", style = IosFont.caption2.color(Ios.secondaryLabel))
                }
            }
        }
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // The percentage is `currentBarrelWear` truncated to an integer, while the small bar
            // below is driven by a separate field, `barrelLifeProgress`.
            Text("${r.currentBarrelWear.toInt()}%", style = IosFont.headline.color(wearColor))
            IosProgressBar(r.barrelLifeProgress.toFloat(), wearColor, 4.dp, Modifier.width(50.dp))
        }
        // When the row is selected, an 8 dp gap and a blue check are added at the trailing edge.
        if (isSelected) {
            Spacer(Modifier.width(8.dp))
            Icon(
                Sf.checkmarkCircle,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Ios.blue
            )
        }
    }
}

/**
 * Same structure as the rifle picker, filled with cartouche rows. Its management panel is
 * `CartouchesScreen`.
 */
@Composable
internal fun CartoucheSelectorSheet(model: MainViewModel, onDismiss: () -> Unit) {
    val list by model.cartouches.collectAsState()
    // The list and the selection are collected here and passed on as `State` wrappers that
    // `rememberUpdatedState` keeps current.
    val selected by model.cartoucheSelectionnee.collectAsState()
    // The pencil swaps the panel to the full CartouchesScreen.
    DashSelectorSheet(
        title = "Choisir une cartouche",
        onDismiss = onDismiss,
        manager = { CartouchesScreen(model) },
        content = {
            IosSection {
                with(NoneCartoucheRow(rememberUpdatedState(selected), model, onDismiss)) { invoke() }
            }
            IosSection("Mes cartouches (" + list.size + ")") {
                with(CartoucheListContent(rememberUpdatedState(list), rememberUpdatedState(selected), model, onDismiss)) { invoke() }
            }
        }
    )
}

/**
 * Display row for one cartouche. It shows a hexagon icon in the cartouche's colour, the full name
 * on one line, the detail line, the unit price, and a check when selected.
 */
@Composable
fun CartoucheListRow(cartouche: Cartouche, isSelected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().iosRowClickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IosCircleIcon(
            icon = Sf.hexagonGrid,
            tint = cartouche.dashColor,
            size = 36.dp,
            iconSize = 18.dp
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            verticalArrangement = Arrangement.spacedBy(3.dp),
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = cartouche.nomComplet,
                style = IosFont.subheadline.bold(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Five texts are laid out with 6 dp gaps: calibre, a dot, brand, a dot, and the
                // formatted weight. Only the full name above ends with an ellipsis; these texts
                // are just held to one line each.
                listOf(cartouche.calibre, "·", cartouche.marque, "·", cartouche.poidsFormatted).forEach { s ->
                    Text(
                        text = s,
                        style = IosFont.caption.color(Ios.secondaryLabel),
                        maxLines = 1
                    )
                }
            }
            // The formatted price is followed by the fixed suffix " / cartouche".
            Text(
                text = cartouche.prixFormatted + " / cartouche",
                style = IosFont.caption2.bold().color(Ios.green)
            )
        }
        // The check icon follows the text column directly, with no extra gap.
        if (isSelected) {
            Icon(
                imageVector = Sf.checkmarkCircle,
                contentDescription = null,
                tint = Ios.blue,
                modifier = Modifier.size(22.dp)
            )
        }
    }
}

// Small helpers that read the current value from Compose State holders for the dashboard's
// cards and sheets, and one helper that writes the selected metric type.

private fun readToggleState(state: State<Boolean>): Boolean = state.value

private fun readSportLabel(state: State<String>): String = state.value

/**
 * Returns the holder's current value. When this is called during composition, the caller is
 * registered as a reader and recomposes when the value changes.
 */
internal fun readCarabineStatus(state: State<CarabineStatus>): CarabineStatus = state.value

private fun readShotNotif(state: State<ShotNotif>): ShotNotif = state.value

/**
 * Same kind of read for a text `State`, such as the refreshed last message that `DashboardScreen`
 * passes down.
 */
internal fun readDashboardText(state: State<String>): String = state.value

/**
 * The holder's type is non-null, so a caller must handle the no-selection case before building the
 * `State`.
 */
internal fun readCarabine(state: State<Carabine>): Carabine = state.value

internal fun readCartouche(state: State<Cartouche>): Cartouche = state.value

/**
 * Writes to the holder that `DashboardScreen` creates as `selectedMetricState`. The filter row and
 * the munitions condition there read the same state, so they recompose with the new type.
 */
internal fun setMetricType(state: MutableState<MetricType>, type: MetricType) { state.value = type }

private fun readAnimatedFloat(state: State<Float>): Float = state.value

private fun readSportToggleWidth(state: State<Dp>): Dp = state.value

private fun readSportToggleColor(state: State<Color>): Color = state.value

private fun readFilterButtonColor(state: State<Color>): Color = state.value

private fun readMunitionsStatus(state: State<CarabineStatus>): CarabineStatus = state.value

private fun readMunitionsCartouche(state: State<Cartouche>): Cartouche = state.value

private fun readMunitionsWidth(state: State<Dp>): Dp = state.value

private fun readShotCounterStatus(state: State<CarabineStatus>): CarabineStatus = state.value

private fun readShotRecords(state: State<List<ShotRecord>>): List<ShotRecord> = state.value

private fun readShotCount(state: State<Int>): Int = state.value

private fun readLevelValue(state: State<Float>): Float = state.value

private fun readTemperatureValue(state: State<Float>): Float = state.value

private fun readPreviewCount(state: State<Int>): Int = state.value

private fun readPreviewRatioA(state: State<Double>): Double = state.value

private fun readPreviewRatioB(state: State<Double>): Double = state.value

private fun readPreviewRatioC(state: State<Double>): Double = state.value

private fun readBallisticCartouche(state: State<Cartouche>): Cartouche = state.value

private fun readRifleStatusCarabine(state: State<Carabine>): Carabine = state.value

private fun readRifleStatusLevel(state: State<Float>): Float = state.value

/**
 * Returns the current rifle list from the wrapper that `RifleSelectorSheet` passes to its list
 * section.
 */
internal fun readRifleList(state: State<List<Carabine>>): List<Carabine> = state.value

/**
 * Returns the current selection from a non-null `State`. A selection that may be absent cannot be
 * held in this type.
 */
internal fun readSelectedRifle(state: State<Carabine>): Carabine = state.value

private fun readActiveCartouche(state: State<Cartouche>): Cartouche = state.value

private fun readActiveCartoucheCount(state: State<Int>): Int = state.value

/**
 * Returns the current cartouche list from the wrapper that `CartoucheSelectorSheet` passes to its
 * list content.
 */
internal fun readCartoucheList(state: State<List<Cartouche>>): List<Cartouche> = state.value

/**
 * Returns the current selected cartouche. Like the rifle version, it needs a non-null holder.
 */
internal fun readSelectedCartouche(state: State<Cartouche>): Cartouche = state.value
