/*
 * Shows the rifle rack: a searchable list of the view model's carabines, a summary bar, an
 * add/edit sheet and a delete confirmation. RifleManagerScreen collects carabines, the selected
 * rifle and analytics points from MainViewModel, filters them by the search text and hands each
 * row to RifleItemContent. It also passes RifleItemContent the MutableState holders for the rifle
 * being edited and the one awaiting deletion. A non-null editRifle or deleteTarget, or a true
 * showAdd, opens RifleEditorSheet or IosAlert on the next composition, and resetting the same
 * state closes them. The editor keeps every field as local text or enum state and re-validates on
 * each recomposition. On save it builds a new Carabine or copies the original, then calls
 * addCarabine or updateCarabine.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenix.app.models.Carabine
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlert
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.IosDataRow
import com.dratenix.app.ui.ios.IosDatePicker
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.ui.ios.IosNotesField
import com.dratenix.app.ui.ios.IosRadius
import com.dratenix.app.ui.ios.IosSearchBar
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.IosSheet
import com.dratenix.app.ui.ios.IosSpacing
import com.dratenix.app.ui.ios.IosTextField
import com.dratenix.app.ui.ios.IosToolbarItem
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.ios.semibold
import com.dratenix.app.viewmodels.MainViewModel

/**
 * Choices for the barrel material dropdown in the editor; picking one writes that exact string
 * into materiau.
 */
internal val materiauxPresets = listOf(
    "Acier",
    "Aluminium",
    "Titane",
    "Carbone",
    "Polymer",
    "Inox",
)

/**
 * Choices for the manufacturer dropdown; in the editor this menu is the only way to set fabricant,
 * which must be non-empty for the form to be valid.
 */
internal val fabricantsPresets = listOf(
    "Remington",
    "Winchester",
    "Browning",
    "Savage",
    "Tikka",
    "CZ",
    "Ruger",
    "Kimber",
    "Mauser",
    "Beretta",
    "Benelli",
)

/**
 * Whole-number twist rates in the unit of twistRateInches, which the card shows as 1:N".
 */
internal val twistPresets = listOf(8, 9, 10, 11, 12, 14, 16)

// ── Main Screen ────────────────────────────────────────────────────────────────

@Composable
fun RifleManagerScreen(vm: MainViewModel) {
    // Each collectAsState subscription recomposes the screen when the view model's flow emits.
    val carabines by vm.carabines.collectAsState()
    val selected by vm.carabineSelectionnee.collectAsState()
    val points by vm.analyticsDataPoints.collectAsState()

    // Opens the editor in create mode; a non-null editRifle opens it in edit mode instead.
    var showAdd by remember { mutableStateOf(false) }
    // Kept as a MutableState object, not only a delegate, so it can be handed to RifleItemContent,
    // which can then write it; a non-null value opens the editor sheet below.
    val editRifleState = remember { mutableStateOf<Carabine?>(null) }
    var editRifle by editRifleState
    // Same pattern for the rifle awaiting deletion; a non-null value shows the confirmation alert.
    val deleteTargetState = remember { mutableStateOf<Carabine?>(null) }
    var deleteTarget by deleteTargetState
    var searchText by remember { mutableStateOf("") }

    // Recomputed only when the list or the query changes. Matching is a case-insensitive substring
    // test on nom, modele or fabricant, so the query "tik" matches a rifle whose fabricant is
    // "Tikka". Only an exactly empty query skips filtering, so a query made of spaces still
    // filters on those spaces.
    val filtered = remember(carabines, searchText) {
        if (searchText.isEmpty()) carabines
        else carabines.filter {
            it.nom.lowercase().contains(searchText.lowercase()) ||
                it.modele.lowercase().contains(searchText.lowercase()) ||
                it.fabricant.lowercase().contains(searchText.lowercase())
        }
    }

    // The toolbar plus button only sets showAdd; the header search bar writes searchText, which
    // drives filtered.
    IosNavigationView(
        title = "Râtelier",
        toolbarItems = listOf(
            IosToolbarItem(Sf.plus, onClick = { showAdd = true }),
        ),
        contentPadding = PaddingValues(bottom = 24.dp),
        spacing = 16.dp,
        header = {
            IosSearchBar(
                text = searchText,
                onTextChange = { searchText = it },
                placeholder = "Nom, modèle, fabricant...",
                modifier = Modifier.padding(top = 2.dp),
            )
        },
    ) {
        // With no rifles at all, only the empty state is shown and the summary bar and list are
        // skipped. The return leaves the content lambda, not the screen, so the sheets and the
        // alert below still compose.
        if (carabines.isEmpty()) {
            item { RackEmptyState() }
            return@IosNavigationView
        }

        // The summary always covers the full rack, not the filtered list, so its numbers stay the
        // same while searching.
        item { Box(Modifier.padding(horizontal = 16.dp)) { RifleRackSummaryBar(carabines) } }

        // Rifles exist but none match: show a no-results card and stop adding items.
        if (filtered.isEmpty()) {
            item {
                val emptyShape = RoundedCornerShape(IosRadius.sheet)
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .clip(emptyShape)
                        .background(Ios.secondaryBackground)
                        .border(0.5.dp, Ios.separator.copy(alpha = 0.3f), emptyShape)
                        .padding(vertical = 50.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Icon(Sf.magnifier, null, tint = Ios.secondaryLabel, modifier = Modifier.size(36.dp))
                    // Echoes the raw query, with its original case and spaces.
                    Text("Aucun résultat pour «$searchText»", style = IosFont.headline.color(Ios.secondaryLabel))
                    Text("Essayez un nom, modèle ou fabricant différent", style = IosFont.subheadline.color(Ios.tertiaryLabel))
                }
            }
            return@IosNavigationView
        }

        // Rows are keyed by id so each row keeps its state when filtering changes the list; lazy
        // lists reject duplicate keys, so ids must be unique. selected and points go through
        // rememberUpdatedState so the row content reads their latest values, and the index passed
        // is the rifle's position in filtered, found with indexOf.
        items(filtered, key = { it.id }) { rifle ->
            RifleItemContent(filtered, rememberUpdatedState(selected), vm, editRifleState, deleteTargetState, rememberUpdatedState(points)).invoke(this, filtered.indexOf(rifle))
        }
    }

    // Sheet pour ajouter / éditer
    if (showAdd) {
        // Create mode: original is null, so the sheet starts from empty or default fields and save
        // calls addCarabine.
        RifleEditorSheet(vm, null, onDismiss = { showAdd = false })
    }

    // Edit mode for the chosen rifle; dismissing clears editRifle, which removes the sheet from
    // composition and drops its form state.
    editRifle?.let { rifle ->
        RifleEditorSheet(vm, rifle, onDismiss = { editRifle = null })
    }

    // Alerte suppression
    deleteTarget?.let { target ->
        IosAlert(
            title = "Supprimer cette carabine ?",
            message = "Cette action est irréversible. Les statistiques de tirs associées seront conservées mais orphelines.",
            buttons = listOf(
                IosAlertButton("Annuler", cancel = true),
                IosAlertButton(
                    "Supprimer",
                    destructive = true,
                    onClick = { vm.deleteCarabine(target) },
                ),
            ),
            onDismiss = { deleteTarget = null },
        )
    }
}

// ── Summary Bar ────────────────────────────────────────────────────────────────

@Composable
private fun RifleRackSummaryBar(carabines: List<Carabine>) {
    // Only called after the screen has checked that carabines is not empty; shots and wear are
    // summed over every rifle.
    val totalShots = carabines.sumOf { it.totalShots }
    // Average wear in percent. For example, wears of 30, 60 and 90 sum to 180, and 180 / 3 gives
    // 60, which colours the cell orange. The empty check only prevents a division by a size of
    // zero.
    val avgWear = carabines.sumOf { it.currentBarrelWear }.let {
        if (carabines.isEmpty()) 0.0 else it / carabines.size
    }
    // Counts rifles strictly above 70% wear. A rifle at exactly 70.0 is not counted, yet an
    // average of exactly 70 is shown in red.
    val alertCount = carabines.count { it.currentBarrelWear > 70.0 }

    // Four cells passed as RowScope lambdas, in display order: rifle count, total shots, average
    // wear and alerts.
    RackSummaryBarLayout(
        listOf<@Composable RowScope.() -> Unit>(
            {
                RackSummaryCell(
                    "${carabines.size}",
                    "Armes",
                    Sf.scope,
                    Ios.blue,
                )
            },
            {
                RackSummaryCell(
                    "$totalShots",
                    "Tirs total",
                    Sf.flame,
                    Ios.orange,
                )
            },
            {
                // Colour bands for the average: below 40 is green, 40 up to just below 70 is
                // orange, and 70 or more is red. For example, 39.9 is green and 40.0 is orange.
                RackSummaryCell(
                    fmt("%.0f%%", avgWear),
                    "Usure moy.",
                    Sf.chartBarDoc,
                    when {
                        avgWear < 40 -> Ios.green
                        avgWear < 70 -> Ios.orange
                        else -> Ios.red
                    },
                )
            },
            {
                // Zero alerts shows a green checkmark; any alert switches both the icon and the
                // tint to red.
                RackSummaryCell(
                    "$alertCount",
                    "Alertes",
                    if (alertCount > 0) Sf.warning else Sf.checkmarkCircle,
                    if (alertCount > 0) Ios.red else Ios.green,
                )
            },
        ),
    )
}

// ── Rifle Card ─────────────────────────────────────────────────────────────────

@Composable
internal fun RackRifleCard(
    rifle: Carabine,
    isSelected: Boolean,
    shotCount: Int,
) {
    // The wear colour comes from the model and is reused for the icon, the percentage and the wear
    // bar, so all three match.
    val wearColor = rifle.iosWearColor
    val cornerRadius = 16.dp

    // The border is always drawn; it is transparent when the rifle is not selected, so selection
    // only changes its colour.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(cornerRadius))
            .background(Ios.material)
            .border(
                1.5.dp,
                if (isSelected) Ios.blue.copy(alpha = 0.5f) else Color.Transparent,
                RoundedCornerShape(cornerRadius),
            ),
    ) {
        // Content row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Icon circle
            IosCircleIcon(
                icon = rifle.typeAction.getIcon(),
                tint = wearColor,
                size = 50.dp,
                iconSize = 26.dp,
                backgroundAlpha = 0.15f,
            )
            Spacer(Modifier.width(14.dp))

            // Text info
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The name has a weight with fill = false, so it can shrink (one line, clipped) to
                // leave room for the badge without stretching to the row's end.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = rifle.nom,
                        style = IosFont.headline,
                        maxLines = 1,
                        modifier = Modifier.weight(1f, fill = false),
                    )
                    // The badge and its spacer appear only for the selected rifle.
                    if (isSelected) {
                        Spacer(Modifier.width(6.dp))
                        RackActiveBadge()
                    }
                }
                Text(
                    text = "${rifle.modele}  ·  ${rifle.fabricant}",
                    style = IosFont.caption.color(Ios.secondaryLabel),
                    maxLines = 1,
                )

                // Capsule tags — scrollable horizontalement
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Barrel length is formatted with the "%.0f" pattern plus an inch mark, so no
                    // decimals are shown.
                    RackCapsuleTag(
                        text = fmt("%.0f\"", rifle.longueurCanon),
                        icon = Sf.ruler,
                    )
                    // The twist tag appears only when a twist rate is set. toInt truncates, so 9.5
                    // is shown as 1:9".
                    rifle.twistRateInches?.let { twist ->
                        RackCapsuleTag(
                            text = "1:${twist.toInt()}\"",
                            icon = Sf.arrowClockwise,
                        )
                    }
                    RackCapsuleTag(
                        text = rifle.typeAction.displayName,
                        icon = rifle.typeAction.getIcon(),
                    )
                }
            }

            Spacer(Modifier.width(8.dp))

            // Wear percentage
            Column(
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    fmt("%.0f%%", rifle.currentBarrelWear),
                    style = IosFont.system(28.sp, FontWeight.Bold, wearColor),
                )
                Text("usure", style = IosFont.caption2.color(Ios.secondaryLabel))
            }
        }

        // Mini wear bar
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(5.dp)
                .background(Ios.gray.copy(alpha = 0.12f)),
        ) {
            // The bar fill is wear / 100 clamped to 0..1. For example, 42.5% fills 0.425 of the
            // width, 130% fills the whole width, and a negative value leaves the bar empty.
            val fraction = (rifle.currentBarrelWear / 100).toFloat().coerceIn(0f, 1f)
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction)
                    .fillMaxHeight()
                    .background(wearColor),
            )
        }

        // Stat strip
        RackStatStrip(
            listOf<@Composable RowScope.() -> Unit>(
                { RackStatCell("${rifle.totalShots}", "Tirs", Ios.label) },
                {
                    // Remaining shots turn orange below 500: 499 is orange and 500 is green.
                    RackStatCell(
                        "${rifle.remainingShots}",
                        "Restants",
                        if (rifle.remainingShots < 500) Ios.orange else Ios.green,
                    )
                },
                { RackStatCell("$shotCount", "Enregistrés", Ios.label) },
                {
                    // Shows the time since the last cleaning through rackTimeAgo; a rifle with a
                    // null cleaning date gets an orange "À faire" cell instead.
                    rifle.lastCleaningDate?.let { date ->
                        RackStatCell(rackTimeAgo(date), "Nettoyage", Ios.cyan)
                    } ?: RackStatCell("À faire", "Nettoyage", Ios.orange)
                },
            ),
        )
    }
}

// ── Add / Edit Sheet ───────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RifleEditorSheet(
    vm: MainViewModel,
    original: Carabine?,
    onDismiss: () -> Unit,
) {
    // The cartridge list feeds the preferred-calibre menu. The selected cartridge is kept as a
    // State, not unwrapped, because it is passed as is to TwistRateSection.
    val cartouches by vm.cartouches.collectAsState()
    val cartSel = vm.cartoucheSelectionnee.collectAsState()

    // Form state
    var nom by remember { mutableStateOf(original?.nom ?: "") }
    // Form fields are remembered without keys, so they are seeded from original once when the
    // sheet enters composition and afterwards change only through user input.
    var modele by remember { mutableStateOf(original?.modele ?: "") }
    var fabricant by remember { mutableStateOf(original?.fabricant ?: "") }
    var calibrePrefere by remember { mutableStateOf(original?.calibrePrefere) }
    // New rifles default the purchase date to the current time in epoch milliseconds, the same
    // unit the date dialog reads and writes.
    var dateAchat by remember { mutableStateOf(original?.dateAchat ?: System.currentTimeMillis()) }
    var numeroSerie by remember { mutableStateOf(original?.numeroSerie ?: "") }
    var longueurCanon by remember { mutableStateOf(original?.let { fmt("%.1f", it.longueurCanon) } ?: "") }
    // A new rifle starts with the BOLT action type.
    var typeAction by remember { mutableStateOf(original?.typeAction ?: Carabine.ActionType.BOLT) }
    var materiau by remember { mutableStateOf(original?.materiau ?: "") }
    // Barrel life starts as the text "5000" for a new rifle.
    var estimatedBarrelLife by remember { mutableStateOf(original?.estimatedBarrelLife?.toString() ?: "5000") }
    var notes by remember { mutableStateOf(original?.notes ?: "") }
    // Twist rate and direction are kept as MutableState objects so TwistRateSection can read and
    // write them; the local delegates below only read them.
    val twistRateState = remember { mutableStateOf(original?.twistRateInches?.let { fmt("%.1f", it) } ?: "") }
    val twistRateInches by twistRateState
    val twistDirectionState = remember { mutableStateOf(original?.twistDirection ?: Carabine.TwistDirection.RIGHT) }
    val twistDirection by twistDirectionState

    var showDatePicker by remember { mutableStateOf(false) }

    val isValid = nom.isNotEmpty() && modele.isNotEmpty() && fabricant.isNotEmpty()
        && longueurCanon.toDoubleFr() != null && estimatedBarrelLife.trim().toIntOrNull() != null

    val title = if (original == null) "Ajouter une carabine" else "Modifier la carabine"

    // An empty serial number is stored as null
    fun save() {
        // Repeats the isValid parsing. If either parse fails, the function returns before saving
        // or dismissing, so the sheet stays open.
        val longueur = longueurCanon.toDoubleFr() ?: return
        val barrelLife = estimatedBarrelLife.trim().toIntOrNull() ?: return
        // Twist is optional: its parse result, null included, is stored and never blocks the save.
        val twist = twistRateInches.toDoubleFr()

        // original decides between create and update.
        if (original == null) {
            vm.addCarabine(
                Carabine(
                    nom = nom,
                    modele = modele,
                    calibrePrefere = calibrePrefere,
                    dateAchat = dateAchat,
                    numeroSerie = numeroSerie.ifEmpty { null },
                    fabricant = fabricant,
                    longueurCanon = longueur,
                    typeAction = typeAction,
                    materiau = materiau,
                    notes = notes,
                    twistRateInches = twist,
                    twistDirection = twistDirection,
                    estimatedBarrelLife = barrelLife,
                ),
            )
        } else {
            // copy keeps every field not listed here, such as id, totalShots and lastCleaningDate,
            // so editing does not reset shot counts or cleaning history.
            vm.updateCarabine(
                original.copy(
                    nom = nom,
                    modele = modele,
                    fabricant = fabricant,
                    calibrePrefere = calibrePrefere,
                    dateAchat = dateAchat,
                    numeroSerie = numeroSerie.ifEmpty { null },
                    longueurCanon = longueur,
                    typeAction = typeAction,
                    materiau = materiau,
                    notes = notes,
                    twistRateInches = twist,
                    twistDirection = twistDirection,
                    estimatedBarrelLife = barrelLife,
                ),
            )
        }
        // Reached only after the view model call on the successful path, so the sheet closes only
        // after a save.
        onDismiss()
    }

    // The primary button is enabled only while isValid holds; its action runs save.
    IosSheet(
        onDismiss = onDismiss,
        title = title,
        primaryLabel = "Enregistrer",
        primaryEnabled = isValid,
        onPrimary = { save() },
    ) {
        // ── Identification ──
        IosSection(header = "Identification") {
            IosTextField("Nom de la carabine", nom, { nom = it }, placeholder = "Ex: Blaster 6.5CM")
            IosTextField("Modèle", modele, { modele = it }, placeholder = "Ex: Bergara B14R BBL-3")

            // Fabricant
            Row(
                modifier = Modifier.padding(horizontal = IosSpacing.m),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Fabricant", style = IosFont.body, modifier = Modifier.weight(1f))
                Spacer(Modifier.width(12.dp))
                // Each dropdown row remembers its own isOpen flag, so opening one menu does not
                // open the others.
                var isOpen by remember { mutableStateOf(false) }
                ExposedDropdownMenuBox(expanded = isOpen, onExpandedChange = { isOpen = it }) {
                    Row(
                        modifier = Modifier.menuAnchor(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            fabricant.ifEmpty { "Choisir..." },
                            style = IosFont.body.color(if (fabricant.isEmpty()) Ios.tertiaryLabel else Ios.label),
                        )
                        Icon(Sf.chevronRight, null, modifier = Modifier.size(14.dp), tint = Ios.tertiaryLabel)
                    }
                    // Choosing a preset sets fabricant and closes the menu; there is no free-text
                    // entry for the manufacturer.
                    ExposedDropdownMenu(expanded = isOpen, onDismissRequest = { isOpen = false }) {
                        fabricantsPresets.forEach { f ->
                            DropdownMenuItem(
                                text = { Text(f, style = IosFont.body) },
                                onClick = { fabricant = f; isOpen = false },
                            )
                        }
                    }
                }
            }

            // Date d'achat
            IosDatePicker("Date d'achat", dateAchat) { showDatePicker = true }

            IosTextField("Numéro de série", numeroSerie, { numeroSerie = it }, placeholder = "Optionnel")
        }

        // ── Caractéristiques ──
        IosSection(header = "Caractéristiques") {
            // The decimal keyboard only suggests the input type; any text can still arrive, and
            // isValid checks it.
            IosTextField("Longueur canon (pouces)", longueurCanon, { longueurCanon = it }, keyboardType = KeyboardType.Decimal, suffix = "\"")

            // Type d'action
            Row(
                modifier = Modifier.padding(horizontal = IosSpacing.m),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Type d'action", style = IosFont.body, modifier = Modifier.weight(1f))
                Spacer(Modifier.width(12.dp))
                var isOpen by remember { mutableStateOf(false) }
                ExposedDropdownMenuBox(expanded = isOpen, onExpandedChange = { isOpen = it }) {
                    Row(
                        modifier = Modifier.menuAnchor(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            typeAction.displayName,
                            style = IosFont.body.color(Ios.label),
                        )
                        Icon(Sf.chevronRight, null, modifier = Modifier.size(14.dp), tint = Ios.tertiaryLabel)
                    }
                    ExposedDropdownMenu(expanded = isOpen, onDismissRequest = { isOpen = false }) {
                        // Lists every ActionType entry in declaration order, each with its icon.
                        Carabine.ActionType.entries.forEach { action ->
                            DropdownMenuItem(
                                text = {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Icon(action.getIcon(), null, modifier = Modifier.size(16.dp), tint = Ios.secondaryLabel)
                                        Spacer(Modifier.width(6.dp))
                                        Text(action.displayName, style = IosFont.body)
                                    }
                                },
                                onClick = { typeAction = action; isOpen = false },
                            )
                        }
                    }
                }
            }

            // Matériau
            Row(
                modifier = Modifier.padding(horizontal = IosSpacing.m),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Matériau canon", style = IosFont.body, modifier = Modifier.weight(1f))
                Spacer(Modifier.width(12.dp))
                var isOpen by remember { mutableStateOf(false) }
                ExposedDropdownMenuBox(expanded = isOpen, onExpandedChange = { isOpen = it }) {
                    Row(
                        modifier = Modifier.menuAnchor(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            materiau.ifEmpty { "Choisir..." },
                            style = IosFont.body.color(if (materiau.isEmpty()) Ios.tertiaryLabel else Ios.label),
                        )
                        Icon(Sf.chevronRight, null, modifier = Modifier.size(14.dp), tint = Ios.tertiaryLabel)
                    }
                    ExposedDropdownMenu(expanded = isOpen, onDismissRequest = { isOpen = false }) {
                        // materiau is optional, and once set it can only be changed to another
                        // preset.
                        materiauxPresets.forEach { m ->
                            DropdownMenuItem(
                                text = { Text(m, style = IosFont.body) },
                                onClick = { materiau = m; isOpen = false },
                            )
                        }
                    }
                }
            }
        }

        // ── Calibre préféré ──
        IosSection(header = "Calibre préféré (optionnel)") {
            // Calibre picker
            var calibreExpanded by remember { mutableStateOf(false) }
            Row(
                modifier = Modifier.padding(horizontal = IosSpacing.m),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Modèle", style = IosFont.body, modifier = Modifier.weight(1f))
                Spacer(Modifier.width(12.dp))
                ExposedDropdownMenuBox(expanded = calibreExpanded, onExpandedChange = { calibreExpanded = it }) {
                    Row(
                        modifier = Modifier.menuAnchor(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The label looks up the saved id in cartouches. If no cartridge has that
                        // id, it shows "Choisir..." but keeps the normal label colour, because
                        // calibrePrefere is not null.
                        Text(
                            cartouches.find { it.id == calibrePrefere }?.nomComplet ?: "Choisir...",
                            style = IosFont.body.color(if (calibrePrefere == null) Ios.tertiaryLabel else Ios.label),
                        )
                        Icon(Sf.chevronRight, null, modifier = Modifier.size(14.dp), tint = Ios.tertiaryLabel)
                    }
                    ExposedDropdownMenu(expanded = calibreExpanded, onDismissRequest = { calibreExpanded = false }) {
                        // Selecting a cartridge stores only its id; this menu offers no entry that
                        // sets it back to null.
                        cartouches.forEach { c ->
                            DropdownMenuItem(
                                text = { Text(c.nomComplet, style = IosFont.body) },
                                onClick = { calibrePrefere = c.id; calibreExpanded = false },
                            )
                        }
                    }
                }
            }
        }

        // ── Twist ──
        IosSection(header = "Rayures du canon (pour spin drift)") {
            // Hands the twist states and the selected cartridge State to TwistRateSection, which
            // can update twistRateInches and twistDirection through them.
            TwistRateSection(twistRateState, cartSel, twistDirectionState)
        }

        // ── Durée de vie canon ──
        IosSection(header = "Durée de vie du canon") {
            // The trimmed text must parse as Int for saving, and only values above zero produce
            // the wear preview below.
            IosTextField("Nombre de tirs estimé", estimatedBarrelLife, { estimatedBarrelLife = it }, keyboardType = KeyboardType.Number, suffix = "tirs")
        }

        // ── Notes ──
        IosSection(header = "Notes") {
            IosNotesField(notes, { notes = it })
        }

        // Preview, only for a positive barrel life
        val previewLife = estimatedBarrelLife.trim().toIntOrNull()?.takeIf { it > 0 }
        // A value such as -200 parses and passes isValid, so it can be saved, but takeIf drops it
        // and no preview is shown.
        if (previewLife != null) {
            IosSection(header = "Aperçu de l'usure") {
                // A throwaway rifle with totalShots fixed at 2000 and only the typed barrel life
                // varying. Wear and remaining shots therefore come from the model's own
                // properties, the same ones the card displays. This instance is never passed to
                // the view model.
                val previewCarabine = Carabine(
                    nom = "",
                    modele = "",
                    calibrePrefere = null,
                    dateAchat = 0L,
                    numeroSerie = "",
                    fabricant = "",
                    longueurCanon = 0.0,
                    typeAction = Carabine.ActionType.BOLT,
                    materiau = "",
                    notes = "",
                    twistRateInches = null,
                    twistDirection = Carabine.TwistDirection.RIGHT,
                    totalShots = 2000,
                    estimatedBarrelLife = previewLife,
                )
                val wearPct = previewCarabine.currentBarrelWear
                IosDataRow("Usure estimée à 2 000 tirs", fmt("%.1f%%", wearPct))
                IosDataRow("Tirs restants", "${previewCarabine.remainingShots}")
            }
        }
    }

    // DatePickerDialog
    if (showDatePicker) {
        // The picker state is created when the dialog enters composition and starts at the current
        // dateAchat; closing the dialog discards it.
        val st = rememberDatePickerState(initialSelectedDateMillis = dateAchat)
        // Only OK writes dateAchat, and only when a day is selected. Annuler and outside dismissal
        // leave the date unchanged.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                Text(
                    "OK",
                    style = IosFont.body.semibold().color(Ios.accent),
                    modifier = Modifier.iosClickable(onClick = {
                        st.selectedDateMillis?.let { dateAchat = it }
                        showDatePicker = false
                    }).padding(12.dp),
                )
            },
            dismissButton = {
                Text(
                    "Annuler",
                    style = IosFont.body.color(Ios.accent),
                    modifier = Modifier.iosClickable(onClick = { showDatePicker = false }).padding(12.dp),
                )
            },
            colors = DatePickerDefaults.colors(containerColor = Ios.secondaryBackground),
        ) {
            // The dialog and picker colours come from the Ios palette, so the picker matches the
            // sheet background.
            DatePicker(
                state = st,
                colors = DatePickerDefaults.colors(
                    containerColor = Ios.secondaryBackground,
                    titleContentColor = Ios.secondaryLabel,
                    headlineContentColor = Ios.label,
                    weekdayContentColor = Ios.secondaryLabel,
                    navigationContentColor = Ios.label,
                    yearContentColor = Ios.label,
                    selectedYearContainerColor = Ios.accent,
                    dayContentColor = Ios.label,
                    selectedDayContainerColor = Ios.accent,
                    todayContentColor = Ios.accent,
                    todayDateBorderColor = Ios.accent,
                ),
            )
        }
    }
}
