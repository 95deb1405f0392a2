/*
 * Shows the cartridge tab: a searchable list of cards built from the view model's cartridges,
 * selection and recorded shots, plus one sheet used both to add and to edit a cartridge.
 * CartouchesScreen collects three flows, filters the list and counts shots per cartridge id, then
 * hands each cartridge with its count and cost to RackCartoucheCard. Context-menu actions set
 * local state that opens either the editor sheet or a confirm alert below the list. The editor
 * keeps every field as text and turns it into a Cartouche through build(), both for the live
 * preview and for saving. It also stores the chosen data source separately in SharedPreferences,
 * keyed by the cartridge id.
 */
package com.dratenix.app.ui.cartouches

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlert
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosMenuItem
import com.dratenix.app.ui.ios.IosNavigationView
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSearchBar
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.IosSheet
import com.dratenix.app.ui.ios.IosToolbarItem
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosContextMenu
import com.dratenix.app.ui.rifles.RackActiveBadge
import com.dratenix.app.ui.rifles.RackCapsuleTag
import com.dratenix.app.ui.rifles.RackStatCell
import com.dratenix.app.ui.rifles.RackStatStrip
import com.dratenix.app.ui.rifles.fmt
import com.dratenix.app.ui.rifles.iosColor
import com.dratenix.app.ui.rifles.toDoubleFr
import com.dratenix.app.viewmodels.MainViewModel
import kotlin.math.floor

/** Source des données balistiques. */
internal val dataSources = listOf("Standard", "Données fabricant", "Calcul utilisateur", "JBM Ballistics", "Hornady 4DOF")
/**
 * Colour keys stored in Cartouche.couleur; their order here is the order shown in the editor's
 * dropdown.
 */
private val couleurs = listOf("red", "orange", "yellow", "green", "blue", "purple", "teal")
/**
 * Maps stored colour keys to the French labels the dropdown shows; the editor maps a picked label
 * back to its key by searching this map.
 */
private val couleurLabels = mapOf(
    "red" to "Rouge", "orange" to "Orange", "yellow" to "Jaune", "green" to "Vert",
    "blue" to "Bleu", "purple" to "Violet", "teal" to "Sarcelle",
)

/** Listes d'autocomplétion. */
internal val calibresPresets = listOf(".308 Win", ".22 LR", "9mm Para", ".223 Rem", ".243 Win",
    ".30-06 Sprg", "7.62x39", ".357 Mag", ".44 Mag", "12 Gauge", ".300 Win Mag", "6.5 Creedmoor")
internal val marquesPresets = listOf("Federal", "Winchester", "Hornady", "CCI", "Sellier & Bellot",
    "Lapua", "Norma", "PPU", "Geco", "Fiocchi", "Remington", "RWS")

/**
 * Reads the data source saved for a cartridge id from the private preferences file; an id with no
 * entry, or a stored null, yields "Standard".
 */
private fun dataSourceFor(ctx: Context, id: String): String =
    ctx.getSharedPreferences("cartoucheDataSource", Context.MODE_PRIVATE)
        .getString(id, "Standard") ?: "Standard"
/**
 * apply() writes asynchronously, so the value is visible in memory at once but may reach disk
 * later; save() calls this after the cartridge is added or updated.
 */
private fun saveDataSource(ctx: Context, id: String, v: String) {
    ctx.getSharedPreferences("cartoucheDataSource", Context.MODE_PRIVATE)
        .edit().putString(id, v).apply()
}

/**
 * Onglet Cartouches — liste + ajout, avec recherche.
 */
@Composable
fun CartouchesScreen(vm: MainViewModel) {
    // Any change to the list, the selection or the recorded data points recomposes the screen
    // through these three collected flows.
    val cartouches by vm.cartouches.collectAsState()
    val selected by vm.cartoucheSelectionnee.collectAsState()
    val dataPoints by vm.analyticsDataPoints.collectAsState()
    // showAdd opens the empty editor, editCartouche opens the editor for an existing cartridge,
    // and deleteTarget opens the confirm alert; each is reset by the matching onDismiss.
    var showAdd by remember { mutableStateOf(false) }
    var searchText by remember { mutableStateOf("") }
    var editCartouche by remember { mutableStateOf<Cartouche?>(null) }
    var deleteTarget by remember { mutableStateOf<Cartouche?>(null) }
    // Recomputed only when the list or the query changes. Matching is a case-insensitive substring
    // test on name, calibre or brand, so "win" matches ".308 Win" through its calibre; an empty
    // query returns the list unchanged.
    val filtered = remember(cartouches, searchText) {
        val q = searchText.lowercase()
        if (q.isEmpty()) cartouches else cartouches.filter {
            it.nomComplet.lowercase().contains(q) ||
                it.calibre.lowercase().contains(q) ||
                it.marque.lowercase().contains(q)
        }
    }

    // Map cartoucheId → nombre de tirs
    val shotsBy = remember(dataPoints) {
        // Counts data points per cartridge id: points for ids A, A, B give {A=2, B=1}. A cartridge
        // with no points is absent from the map and is read as 0 below.
        dataPoints.groupingBy { it.cartoucheID }.eachCount()
    }

    IosNavigationView(
        title = "Cartouches",
        toolbarItems = listOf(
            IosToolbarItem(icon = Sf.plus) { showAdd = true },
        ),
        contentPadding = PaddingValues(bottom = 24.dp),
        spacing = 16.dp,
        header = {
            IosSearchBar(searchText, { searchText = it }, "Calibre, marque, nom...", Modifier.padding(top = 2.dp))
        },
    ) {
        // There are three states. With no cartridges at all, only the empty item shows. Otherwise
        // the summary shows, and the list is replaced by a no-result item when the search filters
        // everything out.
        if (cartouches.isEmpty()) {
            item { CartouchesEmptyItem() }
        } else {
            item { CartouchesSummaryItem(cartouches, shotsBy) }
            if (filtered.isEmpty()) {
                item { CartouchesNoResultItem(searchText) }
            } else {
                // Keying by id keeps each card's remembered state, such as the scroll position of
                // its tag rows, attached to the same cartridge when filtering removes or moves
                // items.
                items(filtered, key = { it.id }) { cartouche ->
                    val count = shotsBy[cartouche.id] ?: 0
                    // Coût total = tirs × prix unitaire (chaque tir consomme 1 cartouche)
                    val coutTotal = count * cartouche.prixUnitaire
                    // Selection is compared by id rather than by object, so a selected cartridge
                    // still shows as selected after an edit replaces it with a copy. For the cost
                    // above, 50 shots × 0.850 € gives 42.50 €.
                    val isSelected = cartouche.id == selected?.id
                    // A tap and the context menu's commit both select the cartridge. The edit and
                    // delete entries only set local state, so the sheet or alert opens on the next
                    // recomposition.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .clickable { vm.selectCartouche(cartouche) }
                            .iosContextMenu(
                                items = listOf(
                                    IosMenuItem("Sélectionner", Sf.checkmarkCircle, false) {
                                        // The selected cartouche is the one the main ballistics use.
                                        vm.selectCartouche(cartouche)
                                    },
                                    IosMenuItem("Modifier", Sf.pencil) { editCartouche = cartouche },
                                    IosMenuItem("Supprimer", Sf.trash, true) { deleteTarget = cartouche },
                                ),
                                onCommit = { vm.selectCartouche(cartouche) },
                            ),
                    ) {
                        RackCartoucheCard(
                            cart = cartouche,
                            isSelected = isSelected,
                            shotCount = count,
                            totalCost = coutTotal,
                        )
                    }
                }
            }
        }
    }

    // The add and edit sheets are composed only while their state is set, so each opening starts
    // with fresh remembered fields taken from original.
    if (showAdd) {
        CartoucheEditorSheet(vm = vm, original = null, onDismiss = { showAdd = false })
    }

    editCartouche?.let { cart ->
        CartoucheEditorSheet(vm = vm, original = cart, onDismiss = { editCartouche = null })
    }

    // The alert stays composed while deleteTarget is set. Its delete button removes the cartridge
    // through the view model, and onDismiss clears the target.
    deleteTarget?.let { target ->
        IosAlert(
            title = "Supprimer cette cartouche ?",
            message = "Cette action est irréversible.",
            buttons = listOf(
                IosAlertButton("Annuler", false, true),
                IosAlertButton("Supprimer", true, false) {
                    vm.deleteCartouche(target)
                },
            ),
            onDismiss = { deleteTarget = null },
        )
    }
}

/**
 * Carte cartouche visuelle.
 */
@Composable
internal fun RackCartoucheCard(
    cart: Cartouche,
    isSelected: Boolean,
    shotCount: Int,
    totalCost: Double,
) {
    // The cartridge's colour tints the icon and the calibre tag, and also the border when the card
    // is selected.
    val platformColor = cart.iosColor
    // The border is drawn in both states and only its colour changes, to transparent when not
    // selected, so selecting a card does not shift its content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Ios.material)
            .border(
                1.5.dp,
                if (isSelected) platformColor.copy(alpha = 0.6f) else Color.Transparent,
                RoundedCornerShape(16.dp),
            ),
    ) {
        // ── Header ────────────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IosCircleIcon(Sf.hexagonGrid, platformColor, 50.dp, 26.dp, 0.15f)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight with fill = false lets a long name shrink and truncate to one line,
                    // leaving room for the active badge, without stretching a short name across
                    // the row.
                    Text(
                        cart.nomComplet,
                        style = IosFont.headline,
                        modifier = Modifier.weight(1f, fill = false),
                        maxLines = 1,
                    )
                    if (isSelected) {
                        Spacer(Modifier.width(6.dp))
                        RackActiveBadge()
                    }
                }
                // Tag rows scroll horizontally instead of wrapping, so many or long tags still
                // take one line each.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    RackCapsuleTag(cart.calibre, color = platformColor, bg = platformColor)
                    RackCapsuleTag(cart.marque)
                    RackCapsuleTag(cart.poidsFormatted)
                }
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // hasBallisticData chooses between the ballistic tags and a single "Sans
                    // balistique" tag; inside the ballistic branch, each value tag appears only
                    // when its value is non-null.
                    if (cart.hasBallisticData) {
                        RackCapsuleTag("Balistique ✓", color = Ios.purple, bg = Ios.purple)
                        cart.ballisticCoefficientG1?.let { RackCapsuleTag(fmt("G1 %.3f", it)) }
                        // toInt() truncates, so 792.9 m/s shows as 792 m/s.
                        cart.muzzleVelocity?.let { RackCapsuleTag("${it.toInt()} m/s") }
                    } else {
                        RackCapsuleTag("Sans balistique")
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            // The price column is right-aligned and sits outside the weighted column, so a long
            // name or many tags cannot squeeze it.
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    fmt("%.3f €", cart.prixUnitaire),
                    maxLines = 1,
                    style = IosFont.system(22.sp, FontWeight.Bold, Ios.green),
                )
                Text("/ cartouche", style = IosFont.caption2.color(Ios.secondaryLabel))
            }
        }

        // ── Stats strip ───────────────────────────────────────────────
        RackStatStrip(
            listOf<@Composable RowScope.() -> Unit>(
                { RackStatCell("$shotCount", "Tirs", Ios.label) },
                { RackStatCell(fmt("%.2f €", totalCost), "Coût total", Ios.green) },
                {
                    // With shots recorded, totalCost / shotCount gives back the unit price (42.5 /
                    // 50 = 0.85). With zero shots the unit price is used directly, which avoids
                    // dividing by zero. The next cell converts grains to grams at 0.0648 per
                    // grain: 168 gr gives 10.8864, shown as 10.9 g.
                    RackStatCell(
                        fmt("%.2f €", if (shotCount > 0) totalCost / shotCount else cart.prixUnitaire),
                        "Coût / tir",
                        Ios.orange,
                    )
                },
                { RackStatCell(fmt("%.1f g", cart.poidsGrains * 0.0648), "Poids", Ios.label) },
            ),
        )

        // ── Ballistic footer ──────────────────────────────────────────
        if (cart.hasBallisticData) {
            // This 1 dp line separates the footer, which appears only for cartridges with
            // ballistic data.
            Box(Modifier.fillMaxWidth().height(1.dp).background(Ios.gray.copy(alpha = 0.1f)))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Ios.purple.copy(alpha = 0.04f))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the pills the remaining width and lets them scroll, so the
                // chart icon and its label stay at the right edge.
                Row(
                    modifier = Modifier.weight(1f).horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    cart.ballisticCoefficientG1?.let {
                        BallisticInfoPill("BC G1", fmt("%.3f", it), Ios.purple)
                    }
                    cart.muzzleVelocity?.let {
                        BallisticInfoPill("V₀", "${it.toInt()} m/s", Ios.blue)
                    }
                    // The zero distance shows whether or not BC or velocity are set, truncated to
                    // whole metres.
                    BallisticInfoPill("Zéro", "${cart.zeroRange.toInt()} m", Ios.teal)
                }
                Spacer(Modifier.width(8.dp))
                Icon(Sf.chartLine, contentDescription = null,
                    tint = Ios.purple.copy(alpha = 0.6f), modifier = Modifier.size(13.dp))
                Spacer(Modifier.width(4.dp))
                Text(
                    "Table ELR disponible",
                    maxLines = 1,
                    style = IosFont.caption2.color(Ios.secondaryLabel),
                )
            }
        }
    }
}

/**
 * Builds a capsule that pairs a grey label with a bold value tinted by color, on a faint
 * background of the same colour.
 */
@Composable
private fun BallisticInfoPill(label: String, value: String, color: Color) {
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(color.copy(alpha = 0.08f))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, style = IosFont.caption2.color(Ios.secondaryLabel))
        Spacer(Modifier.width(4.dp))
        Text(value, style = IosFont.caption2.bold().color(color))
    }
}

/**
 * Compact summary row used by the editor's preview; the colour comes from the caller rather than
 * from c.
 */
@Composable
private fun CartoucheListRow(c: Cartouche, color: Color) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically) {
        IosCircleIcon(Sf.hexagonGrid, color, 36.dp, 20.dp)
        Spacer(Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(c.nomComplet, maxLines = 1, style = IosFont.subheadline.bold())
            Text(
                "${c.calibre} · ${c.marque} · ${c.poidsFormatted}",
                maxLines = 1,
                style = IosFont.caption.color(Ios.secondaryLabel),
            )
            Text(
                fmt("%.3f €", c.prixUnitaire) + " / cartouche",
                style = IosFont.caption2.bold().color(Ios.green),
            )
        }
    }
}

/** Formate un Double en évitant .0 pour les nombres entiers. */
private fun gFmt(v: Double): String = if (v == floor(v)) v.toLong().toString() else v.toString()

/** Filet entre les champs de la fiche : un [IosDivider] sans retrait. */
@Composable private fun Hairline() = IosDivider()

/**
 * Sheet Ajouter / Modifier une cartouche : prix, couleur, notes, BC G1/G7,
 * vitesse initiale, hauteur lunette, distance de zéro, diamètre/longueur balle.
 */
@Composable
private fun CartoucheEditorSheet(
    vm: MainViewModel,
    original: Cartouche?,
    onDismiss: () -> Unit,
) {
    // This context is used to reach the preference file that holds the data source.
    val ctx = LocalContext.current

    // Champs principaux
    var calibre by remember { mutableStateOf(original?.calibre ?: "") }
    var marque by remember { mutableStateOf(original?.marque ?: "") }
    var nomComplet by remember { mutableStateOf(original?.nomComplet ?: "") }
    // gFmt turns 168.0 into "168" and keeps 0.475 as "0.475", so whole numbers appear without a
    // trailing .0.
    var poidsGrains by remember { mutableStateOf(original?.let { gFmt(it.poidsGrains) } ?: "") }
    // Prix unitaire
    var prixUnitaire by remember { mutableStateOf(original?.let { gFmt(it.prixUnitaire) } ?: "") }
    // Notes + couleur
    var notes by remember { mutableStateOf(original?.notes ?: "") }
    // A new cartridge defaults to the "blue" key.
    var couleur by remember { mutableStateOf(original?.couleur ?: "blue") }
    // Balistique — activable (hasBallisticData)
    var hasBallistic by remember { mutableStateOf(original?.hasBallisticData ?: false) }
    // Existing values are shown in full, so an unedited field is saved back unchanged.
    var bcG1 by remember { mutableStateOf(original?.ballisticCoefficientG1?.let { gFmt(it) } ?: "") }
    var bcG7 by remember { mutableStateOf(original?.ballisticCoefficientG7?.let { gFmt(it) } ?: "") }
    var mv by remember { mutableStateOf(original?.muzzleVelocity?.let { gFmt(it) } ?: "") }
    // Sight height and zero distance are formatted with one and zero decimals. For a new cartridge
    // they start at 4.0 cm and 100 m, matching the fallbacks used in build().
    var sightHeight by remember { mutableStateOf(original?.let { fmt("%.1f", it.sightHeight) } ?: "4.0") }
    var zeroRange by remember { mutableStateOf(original?.let { fmt("%.0f", it.zeroRange) } ?: "100") }
    var diam by remember { mutableStateOf(original?.bulletDiameter?.let { gFmt(it) } ?: "") }
    var len by remember { mutableStateOf(original?.bulletLength?.let { gFmt(it) } ?: "") }
    // Only an existing cartridge can have a stored source; a new one starts at "Standard".
    var dataSource by remember { mutableStateOf(original?.let { dataSourceFor(ctx, it.id.toString()) } ?: "Standard") }

    // Saving needs non-empty identity fields and a parseable weight and price. With ballistics on,
    // BC G1 and muzzle velocity must parse too, while G7, diameter and length may stay empty. For
    // example, weight "168" with an empty price keeps the button disabled.
    val isValid = calibre.isNotEmpty() && marque.isNotEmpty() && nomComplet.isNotEmpty() &&
        (poidsGrains.toDoubleFr() != null) &&
        (prixUnitaire.toDoubleFr() != null) &&
        (!hasBallistic || (bcG1.toDoubleFr() != null && mv.toDoubleFr() != null))

    // Construit la cartouche à partir des champs saisis (utilisé pour l'aperçu et l'enregistrement)
    fun build(): Cartouche =
        (original ?: Cartouche(
            calibre = calibre, marque = marque, nomComplet = nomComplet,
            poidsGrains = 0.0, prixUnitaire = 0.0,
        )).copy(
            calibre = calibre, marque = marque, nomComplet = nomComplet,
            poidsGrains = (poidsGrains.toDoubleFr() ?: 0.0).toDouble(),
            prixUnitaire = (prixUnitaire.toDoubleFr() ?: 0.0).toDouble(),
            couleur = couleur,
            notes = notes,
            ballisticCoefficientG1 = if (hasBallistic) bcG1.toDoubleFr() else null,
            ballisticCoefficientG7 = if (hasBallistic) bcG7.toDoubleFr() else null,
            muzzleVelocity = if (hasBallistic) mv.toDoubleFr() else null,
            sightHeight = (sightHeight.toDoubleFr() ?: 4.0).toDouble(),
            zeroRange = (zeroRange.toDoubleFr() ?: 100.0).toDouble(),
            bulletDiameter = diam.toDoubleFr(),
            bulletLength = len.toDoubleFr(),
        )

    // save() relies on build(). When editing, build() copies original, so fields the form does not
    // show, including id, are kept. When adding, it starts from a new Cartouche whose placeholder
    // 0.0 weight and price are overwritten. BC and velocity become null when the switch is off;
    // sight height, zero, diameter and length are kept either way.
    fun save() {
        // The cartridge is stored first, its id then keys the data source, and the sheet closes
        // last.
        val c = build()
        // A null original marks the add case; update receives the copy, which keeps the existing
        // id.
        if (original == null) vm.addCartouche(c) else vm.updateCartouche(c)
        // The source is written even when ballistics are off, under the id of the built cartridge.
        saveDataSource(ctx, c.id.toString(), dataSource)
        onDismiss()
    }

    // primaryEnabled follows isValid, which is recomputed on every recomposition as fields change.
    IosSheet(
        title = if (original == null) "Ajouter une cartouche" else "Modifier la cartouche",
        onDismiss = onDismiss,
        primaryLabel = "Enregistrer",
        primaryEnabled = isValid,
        onPrimary = { save() },
    ) {
        IosSection(header = "Identification") {
            // The calibre and brand fields offer the preset lists as suggestions; the full name
            // has none.
            PremiumTextField("Ex: .308 Win", calibre, { calibre = it },
                label = "Calibre", suggestions = calibresPresets)
            Hairline()
            PremiumTextField("Federal, Hornady...", marque, { marque = it },
                label = "Marque", suggestions = marquesPresets)
            Hairline()
            PremiumTextField("Ex: Federal .308 Win 155gr SMK", nomComplet, { nomComplet = it }, label = "Nom complet")
        }

        IosSection(header = "Caractéristiques physiques") {
            PremiumTextField("168", poidsGrains, { poidsGrains = it }, label = "Poids (grains)")
            Hairline()
            PremiumTextField("7.82", diam, { diam = it }, label = "Diamètre balle (mm)")
            Hairline()
            PremiumTextField("23.2", len, { len = it }, label = "Longueur balle (mm)")
        }

        IosSection(header = "Données balistiques") {
            IosRow(showChevron = false) {
                Icon(Sf.chartLine, null, tint = Ios.purple, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(10.dp))
                Text("Charge données balistiques", style = IosFont.subheadline, modifier = Modifier.weight(1f))
                Switch(
                    checked = hasBallistic,
                    onCheckedChange = { hasBallistic = it },
                )
            }
            // The source picker shows only while ballistics are on, but the BC, velocity, sight
            // and zero fields below stay visible either way; build() drops BC and velocity when
            // the switch is off.
            if (hasBallistic) {
                Hairline()
                IosRow(showChevron = false, verticalPadding = 8.dp) {
                    Text("Source des données", style = IosFont.subheadline)
                    Spacer(Modifier.weight(1f))
                    IosDropdownMenu(dataSource, dataSources) { dataSource = it }
                }
            }
            Hairline()
            PremiumTextField("0.450", bcG1, { bcG1 = it }, label = "BC G1")
            Hairline()
            PremiumTextField("—", bcG7, { bcG7 = it }, label = "BC G7 (optionnel)")
            Hairline()
            PremiumTextField("—", mv, { mv = it }, label = "Vitesse initiale (m/s)")
            Hairline()
            PremiumTextField("4.0", sightHeight, { sightHeight = it }, label = "Hauteur lunette (cm)")
            Hairline()
            PremiumTextField("100", zeroRange, { zeroRange = it }, label = "Distance de zéro (m)")
        }

        IosSection(header = "Prix") {
            IosRow(showChevron = false) {
                Icon(Sf.dollarSign, null, tint = Ios.gray, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(10.dp))
                Text("Prix unitaire (€)", style = IosFont.subheadline, modifier = Modifier.weight(1f))
                OutlinedTextField(
                    prixUnitaire, { prixUnitaire = it },
                    modifier = Modifier.width(110.dp),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    textStyle = IosFont.subheadline.color(Ios.green),
                )
                Spacer(Modifier.width(4.dp))
                Text("€", style = IosFont.subheadline.color(Ios.gray))
            }
        }

        IosSection(header = "Couleur d'affichage") {
            IosRow(showChevron = false) {
                Icon(Sf.paintpalette, null, tint = Ios.purple, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(10.dp))
                Text("Couleur", style = IosFont.subheadline, modifier = Modifier.weight(1f))
                // The dropdown works in labels: the current key is shown as its label, and a
                // picked label is mapped back with find, so "Bleu" gives "blue". A key with no
                // label is shown and stored as it is.
                IosDropdownMenu(couleurLabels[couleur] ?: couleur, couleurs.map { couleurLabels[it] ?: it }) { selected ->
                    couleur = couleurs.find { couleurLabels[it] == selected } ?: selected
                }
            }
        }

        IosSection(header = "Notes") {
            PremiumTextField("Informations complémentaires...", notes, { notes = it }, singleLine = false, minLines = 2)
        }

        IosSection(header = "Aperçu") {
            // The preview is rebuilt on every recomposition, so it follows unsaved edits. An
            // unparsed price shows as 0.000 € through build()'s fallback.
            val preview = build()
            // The colour is read from the built preview, so picking a new colour updates the
            // preview icon at once.
            CartoucheListRow(preview, preview.iosColor)
        }
    }
}
