/*
 * Comparator tab: the user adds comparison items through a sheet, each holding a cartridge, an
 * optional rifle, a name and a colour. The screen then shows them in the chosen view mode at a
 * target distance picked from a fixed menu. The item list and the distance are local remembered
 * state. Adding and removing replace the whole list, which triggers recomposition. Mode content
 * comes from item factories, followed by one card per item. The velocity and energy tables share
 * ComparisonTable, which reads each item's point at the distance.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosGroup
import com.dratenix.app.ui.ios.IosMenu
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.IosSegmentedControl
import com.dratenix.app.ui.ios.IosSheet
import com.dratenix.app.ui.ios.IosTextFieldRow
import com.dratenix.app.ui.ios.IosToolbarItem
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.ios.monospacedDigit
import com.dratenix.app.viewmodels.MainViewModel

import kotlinx.coroutines.launch

/**
 * New items take a colour by list size modulo 6. With 6 items already, the seventh gets index 0,
 * orange again.
 */
private val cmpColors = listOf(Ios.orange, Ios.blue, Ios.green, Ios.red, Ios.purple, Ios.cyan)
/**
 * The only distances offered by the distance menu; the 3D scene can set other values through its
 * callback.
 */
private val cmpDistances = listOf(100.0, 200.0, 300.0, 500.0, 700.0, 1000.0, 1500.0, 2000.0, 3000.0)

/**
 * Onglet Comparateur — trajectoires de plusieurs cartouches, en courbes, tableaux et 3D.
 */
@Composable
fun ComparatorScreen(vm: MainViewModel) {
    // The list lives only in composition; nothing here saves it.
    val items = remember { mutableStateOf(listOf<ComparisonItem>()) }
    val targetDistance = remember { mutableDoubleStateOf(500.0) }
    var mode by remember { mutableStateOf(TrajectoryViewMode.PROFILE) }
    var showAdd by remember { mutableStateOf(false) }
    var distMenu by remember { mutableStateOf(false) }
    // List minus an element removes its first equal occurrence and builds a new list, so the state
    // changes.
    val onRemove: (ComparisonItem) -> Unit = { item -> items.value = items.value - item }

    IosNavigationView(
        title = "Comparateur",
        toolbarItems = listOf(IosToolbarItem(icon = Sf.plus, text = "Ajouter") { showAdd = true }),
        spacing = 16.dp,
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AnimatedContent(items.value.size, label = "count", content = animatedCountText)
                Spacer(Modifier.width(8.dp))
                Text("cartouches comparées", style = IosFont.subheadline.color(Ios.secondaryLabel))
            }
        }
        // With no items, only the count and a hint are shown; the early return skips the mode
        // control and every chart.
        if (items.value.isEmpty()) {
            item {
                Text(
                    "Ajoutez des cartouches avec + pour comparer leurs trajectoires.",
                    style = IosFont.body.color(Ios.secondaryLabel),
                )
            }
            return@IosNavigationView
        }
        item { IosSegmentedControl(TrajectoryViewMode.entries, mode, { it.label }, { mode = it }) }
        // The distance row is hidden in 3D, where the scene changes the distance through its own
        // callback.
        if (mode != TrajectoryViewMode.SCENE3D) {
            item {
                IosGroup {
                    Box {
                        IosRow(
                            title = "Distance",
                            value = "${targetDistance.doubleValue.toInt()} m",
                            trailing = firstUpDownIcon,
                            showChevron = false,
                            onClick = { distMenu = true },
                        )
                        IosMenu(
                            expanded = distMenu,
                            onDismiss = { distMenu = false },
                            items = cmpDistances.map { d ->
                                IosAlertButton("${d.toInt()} m", onClick = { targetDistance.doubleValue = d })
                            },
                        )
                    }
                }
            }
        }
        when (mode) {
            TrajectoryViewMode.PROFILE -> item { EnhancedProfileChart(items.value, targetDistance.doubleValue) }
            TrajectoryViewMode.LATERAL -> {
                // Each factory returns a lambda that is invoked here with the LazyItemScope
                // receiver.
                item { ComparatorLateralChartItem(items, targetDistance)(this) }
                item { ComparatorLateralBreakdownItem(items, targetDistance)(this) }
            }
            TrajectoryViewMode.VELOCITY -> {
                item { ComparatorVelocityChartItem(items, targetDistance)(this) }
                item { ComparatorVelocityTableItem(items, targetDistance)(this) }
            }
            TrajectoryViewMode.ENERGY -> {
                item { ComparatorEnergyChartItem(items, targetDistance)(this) }
                item { ComparatorEnergyTableItem(items, targetDistance)(this) }
            }
            TrajectoryViewMode.SCENE3D -> item {
                Box(Modifier.fillMaxWidth().height(560.dp).clip(RoundedCornerShape(16.dp))) {
                    // The scene writes a new distance straight into the shared state, so the other
                    // modes pick it up.
                    Comparateur3DSceneView(items.value, targetDistance.doubleValue) { targetDistance.doubleValue = it }
                }
            }
        }
        items(items.value.size, key = ComparisonItemsKeyLookup(ComparisonItemIdKey, items.value)) { index ->
            ComparisonItemsListItemContent(items.value, onRemove)(this, index)
        }
    }

    // The colour is picked when the sheet opens, from the item count at that moment.
    if (showAdd) {
        AddComparisonSheet(
            vm,
            cmpColors[items.value.size % cmpColors.size],
            onAdd = { items.value = items.value + it },
            onDismiss = { showAdd = false },
        )
    }
}

/** Feuille d'ajout : cartouche, carabine facultative, nom et couleur. */
@Composable
private fun AddComparisonSheet(vm: MainViewModel, color: Color, onAdd: (ComparisonItem) -> Unit, onDismiss: () -> Unit) {
    val cartouches = vm.cartouches.collectAsState()
    val carabines = vm.carabines.collectAsState()
    val selectedCartouche = remember { mutableStateOf<Cartouche?>(null) }
    val selectedCarabine = remember { mutableStateOf<Carabine?>(null) }
    val cartMenu = remember { mutableStateOf(false) }
    val carMenu = remember { mutableStateOf(false) }
    val customName = remember { mutableStateOf("") }
    // Starts at the colour proposed by the screen; the swatches below can override it.
    val customColor = remember { mutableStateOf(color) }
    val scope = rememberCoroutineScope()

    IosSheet(
        onDismiss = onDismiss,
        title = "Comparaison",
        primaryLabel = "Ajouter",
        primaryEnabled = selectedCartouche.value != null,
        onPrimary = {
            selectedCartouche.value?.let { cart ->
                scope.launch { addComparisonItem(onAdd, cart, onDismiss, selectedCarabine, customName, customColor) }
            }
        },
    ) {
        IosSection("Cartouche") { AddComparisonSheetContent(selectedCartouche, cartMenu, cartouches) }
        IosSection("Carabine") { CarabineSectionContent(selectedCarabine, carMenu, carabines)(this) }
        IosSection("Affichage") {
            IosTextFieldRow("Nom personnalisé", customName.value, CustomNameSetter(customName))
            IosDivider()
            Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                cmpColors.forEach { c ->
                    Box(
                        Modifier.size(28.dp).clip(CircleShape).background(c)
                            .border(2.dp, if (c == customColor.value) Ios.label else Color.Transparent, CircleShape)
                            .iosClickable(onClick = CustomColorSelection(c, customColor)),
                    )
                }
            }
        }
    }
}

@Composable
internal fun SmallInfoRow(label: String, value: String, color: Color) {
    // The label takes the remaining width and is cut to one line, so the value keeps its full
    // width.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), style = IosFont.subheadline.color(Ios.secondaryLabel), maxLines = 1)
        Text(value, style = IosFont.subheadline.bold().monospacedDigit().color(color))
    }
}

@Composable
internal fun ComparisonItemCard(item: ComparisonItem, modifier: Modifier, onRemove: () -> Unit) {
    Row(
        modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Ios.secondaryBackground).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A thin bar in the item's colour ties the card to its curve in the charts.
        Box(Modifier.size(4.dp, 40.dp).clip(RoundedCornerShape(2.dp)).background(item.color))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(item.name, style = IosFont.subheadline.bold(), maxLines = 1)
            Text(item.displayName, style = IosFont.caption.color(Ios.secondaryLabel))
            Text(item.ballisticSummary, style = IosFont.caption2.monospacedDigit().color(item.color))
        }
        Icon(Sf.xmarkCircle, "Retirer", Modifier.size(24.dp).iosClickable(onClick = onRemove), tint = Ios.secondaryLabel)
    }
}

/** One row per item: its name and the value at the distance, in the label's colour. */
@Composable
private fun ComparisonTable(
    title: String,
    items: List<ComparisonItem>,
    targetDistance: Double,
    label: (ComparisonItem, BallisticPoint) -> Pair<String, Color>,
) {
    IosSection("$title à ${targetDistance.toInt()} m") {
        items.forEachIndexed { i, item ->
            val p = item.pointAt(targetDistance) ?: return@forEachIndexed
            if (i > 0) IosDivider()
            // The label function returns both the text and the colour for the value.
            val (text, color) = label(item, p)
            SmallInfoRow(item.name, text, color)
        }
    }
}

@Composable
internal fun VelocityComparisonTable(items: List<ComparisonItem>, targetDistance: Double) =
    ComparisonTable("Vitesse", items, targetDistance, EnhancedVelocityItemLabel)

@Composable
internal fun EnergyComparisonTable(items: List<ComparisonItem>, targetDistance: Double) =
    ComparisonTable("Énergie", items, targetDistance, EnhancedEnergyItemLabel)

/** Total lateral offset per item, split into wind, spin drift and Coriolis. */
@Composable
internal fun LateralBreakdownGrid(items: List<ComparisonItem>, targetDistance: Double) {
    IosSection("Dérive à ${targetDistance.toInt()} m") {
        items.forEachIndexed { i, item ->
            val p = item.pointAt(targetDistance) ?: return@forEachIndexed
            if (i > 0) IosDivider()
            val (total, color) = EnhancedLateralItemLabel(item, p)
            SmallInfoRow(item.name, total, color)
            Row(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp)) {
                // Three signed components under the total. For example, 3.24 shows as "+3.2 cm"
                // and -0.5 as "-0.5 cm".
                listOf("Vent" to p.windDriftCm, "Spin" to p.spinDriftCm, "Coriolis" to p.coriolisLateralCm).forEach { (l, v) ->
                    Column(Modifier.weight(1f)) {
                        Text(l, style = IosFont.caption2.color(Ios.secondaryLabel))
                        Text("%+.1f cm".format(v), style = IosFont.caption.bold().monospacedDigit())
                    }
                }
            }
        }
    }
}
