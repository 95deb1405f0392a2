/*
 * Shared helpers for the rifle rack screens. They map barrel wear and cartridge color names to Ios
 * colors, format elapsed time in French, parse comma decimals and format numbers with a dot. They
 * also supply Compose pieces for summary bars, tags, empty states, swipeable cards and form rows.
 * The two bar containers take a list of RowScope lambdas and draw a thin separator before every
 * cell except the first. The cell composables use weight(1f), so cells share the width equally.
 * Menu-driven rows and the swipe card each remember their own open flag and place an IosMenu in
 * the same Box as the clickable content.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosMenu
import com.dratenix.app.ui.ios.IosTextFieldRow
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosRowClickable
import com.dratenix.app.ui.ios.semibold
import java.util.Locale

// Extensions & helpers partagés du Rack, bâtis sur Ios + les primitives de com.dratenix.app.ui.ios.*.

val Carabine.iosWearColor: Color
    get() = when {
        // The thresholds are strict, so a wear of exactly 30 gives yellow and exactly 80 gives
        // red. Values below 0 stay green and values above 100 stay red.
        currentBarrelWear < 30 -> Ios.green
        currentBarrelWear < 60 -> Ios.yellow
        currentBarrelWear < 80 -> Ios.orange
        else -> Ios.red
    }

/**
 * The match is exact and case-sensitive because `when` compares with equals. Any other string,
 * such as "Green", falls back to gray.
 */
fun cartoucheIosColor(couleur: String): Color = when (couleur) {
    "green" -> Ios.green
    "blue" -> Ios.blue
    "orange" -> Ios.orange
    "red" -> Ios.red
    "purple" -> Ios.purple
    "teal" -> Ios.teal
    "yellow" -> Ios.yellow
    "brown" -> Ios.brown
    else -> Ios.gray
}

/** Couleur d'usure : paliers 30/60/80 %. */
fun wearColorFor(pct: Double): Color =
    when {
        // These are the same tiers as iosWearColor, applied to a Double percentage. For example,
        // 29.9 gives green, 59.99 gives yellow and 80.0 gives red.
        pct < 30 -> Ios.green
        pct < 60 -> Ios.yellow
        pct < 80 -> Ios.orange
        else -> Ios.red
    }

/**
 * Delegating to cartoucheIosColor keeps the property and the function on one name-to-color
 * mapping.
 */
val Cartouche.iosColor: Color get() = cartoucheIosColor(couleur)

/** Durée écoulée depuis [date] ("il y a 3 j", …). */
fun rackTimeAgo(date: Long): String {
    // date is in epoch milliseconds, and integer division turns the difference into whole seconds.
    // A date in the future gives a negative diff, which lands in the first branch and reads "à
    // l’instant".
    val diff = (System.currentTimeMillis() - date) / 1000
    // Each tier uses integer division, so results are truncated. For example, 10,000 s gives
    // 10000/3600 = 2, so "il y a 2 h". Twenty days (1,728,000 s) is under 30 days and gives
    // 1728000/604800 = 2, so "2 sem.". Months count as 30 days and years as 365, so 364 days gives
    // 364/30 = 12 and reads "12 mois".
    return when {
        diff < 60 -> "à l’instant"
        diff < 3600 -> "il y a ${diff / 60} min"
        diff < 86400 -> "il y a ${diff / 3600} h"
        diff < 86400 * 7 -> "il y a ${diff / 86400} j"
        diff < 86400 * 30 -> "il y a ${diff / (86400 * 7)} sem."
        diff < 86400 * 365 -> "il y a ${diff / (86400 * 30)} mois"
        else -> "il y a ${diff / (86400 * 365)} a"
    }
}

/**
 * Commas are turned into dots before parsing, so " 7,62 " gives 7.62. Text that cannot be parsed
 * returns null. "1,000.5" becomes "1.000.5" and therefore also gives null.
 */
fun String.toDoubleFr(): Double? = replace(",", ".").trim().toDoubleOrNull()

// String.format en Locale.US : séparateur décimal toujours le point, quelle que soit la locale.
fun fmt(pattern: String, vararg args: Any?): String =
    String.format(Locale.US, pattern, *args)

/** Barre récap : fond material arrondi + séparateurs verticaux fins. */
@Composable
fun RackSummaryBarLayout(cells: List<@Composable RowScope.() -> Unit>) {
    // The modifier order is clip, then background, then padding, so the material fill takes the
    // 14dp rounded shape. Only vertical padding is applied, so cells reach both edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Ios.material)
            .padding(horizontal = 0.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With n cells there are n-1 separators, each 0.5dp wide and 32dp tall. An empty list
        // renders an empty padded bar.
        cells.forEachIndexed { index, cell ->
            if (index > 0) Box(Modifier.width(0.5.dp).height(32.dp).background(Ios.separator))
            cell()
        }
    }
}

@Composable
fun RowScope.RackSummaryCell(value: String, label: String, icon: ImageVector, color: Color) {
    // weight(1f) needs a RowScope receiver, which is why this is an extension. Each cell gets an
    // equal share of the bar.
    Column(
        modifier = Modifier.weight(1f),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The icon has no content description and serves as a tinted marker above the value. The
        // value and label texts carry the information.
        Icon(icon, null, modifier = Modifier.size(15.dp), tint = color)
        // maxLines = 1 keeps long values on a single line so all cells stay the same height.
        Text(value, maxLines = 1, style = IosFont.system(15.sp, FontWeight.Bold))
        Text(label, maxLines = 1, style = color(IosFont.caption2, Ios.secondaryLabel))
    }
}

// Variante sans icône de RackSummaryCell : valeur colorée + libellé.
@Composable
fun RowScope.RackStatCell(value: String, label: String, color: Color) {
    // This has the same equal-weight layout as RackSummaryCell, but with 2dp spacing instead of
    // 4dp because there is no icon.
    Column(
        modifier = Modifier.weight(1f),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // softWrap = false together with maxLines = 1 keeps the value on one line. The color is
        // applied through the font style, not a tint.
        Text(
            value,
            style = IosFont.system(15.sp, FontWeight.Bold, color = color),
            modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp),
            softWrap = false,
            maxLines = 1,
        )
        Text(label, maxLines = 1, style = color(IosFont.caption2, Ios.secondaryLabel))
    }
}

@Composable
fun RackStatStrip(cells: List<@Composable RowScope.() -> Unit>) {
    // This uses the same separator pattern as RackSummaryBarLayout but has no clip, so it is a
    // flat strip. The background is gray at 6% opacity, and the separators are shorter at 28dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Ios.gray.copy(alpha = 0.06f))
            .padding(horizontal = 0.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        cells.forEachIndexed { index, cell ->
            if (index > 0) Box(Modifier.width(0.5.dp).height(28.dp).background(Ios.separator))
            cell()
        }
    }
}

@Composable
fun RackActiveBadge() {
    // The label is fixed and not localized by parameter. Clip comes before background so the blue
    // fill forms a pill.
    Text(
        "Active",
        style = color(bold(IosFont.caption2), Color.White),
        modifier = Modifier.clip(CircleShape).background(Ios.blue).padding(horizontal = 7.dp, vertical = 2.dp),
    )
}

@Composable
fun RackCapsuleTag(text: String, color: Color = Ios.secondaryLabel, icon: ImageVector? = null, bg: Color = Ios.gray) {
    // The background is bg at 10% opacity, so the default gray gives a faint tint. The text and
    // the optional icon use color. Clipping before the background makes the fill follow the
    // capsule shape around the padded content.
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(bg.copy(alpha = 0.1f))
            .padding(horizontal = 7.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and its 3dp gap are added only when an icon is passed. Otherwise the tag shows
        // text alone.
        if (icon != null) {
            Icon(icon, null, modifier = Modifier.size(10.dp), tint = color)
            Spacer(Modifier.width(3.dp))
        }
        Text(text, maxLines = 1, style = color(IosFont.caption2, color))
    }
}

@Composable
fun RackEmpty(icon: ImageVector, title: String, message: String) {
    // The 48dp padding applies on all sides. The column centers the faded 60dp icon, the title and
    // the centered message.
    Column(
        modifier = Modifier.fillMaxWidth().padding(48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Icon(icon, null, modifier = Modifier.size(60.dp), tint = Ios.secondaryLabel.copy(alpha = 0.4f))
        Text(title, style = IosFont.headline)
        Text(message, style = color(IosFont.caption, Ios.secondaryLabel), textAlign = TextAlign.Center)
    }
}

@Composable
fun RackNoResult(query: String) {
    Column(
        Modifier.fillMaxWidth().padding(40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(Sf.magnifier, null, modifier = Modifier.size(36.dp), tint = Ios.secondaryLabel.copy(alpha = 0.4f))
        // The query is inserted as given between French guillemets, with no trimming.
        Text("Aucun résultat pour « $query »", style = color(IosFont.subheadline, Ios.secondaryLabel))
    }
}

// Carte swipeable : swipe droite = sélection, swipe gauche = suppression (actions Modifier/Supprimer
// affichées en fond) ; clic = sélection, appui long = menu contextuel (IosMenu).
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun RackSwipeCard(
    isSelected: Boolean,
    selectLabel: String,
    onSelect: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    content: @Composable () -> Unit,
) {
    // This flag belongs to each card instance. A long press sets it to true, and only the IosMenu
    // onDismiss below resets it.
    val menuOpen = remember { mutableStateOf(false) }
    // confirmValueChange runs the action and then returns false, which rejects the change. The
    // state stays Settled and the card springs back, so removing a deleted item is up to whatever
    // onDelete updates. positionalThreshold requires dragging 25% of the width; for example, 100px
    // on a 400px card.
    val dismissState = rememberSwipeToDismissBoxState(
        initialValue = SwipeToDismissBoxValue.Settled,
        // false : l'item reste en place après chaque action.
        confirmValueChange = { value ->
            when (value) {
                // A right swipe calls the same onSelect as a tap. Whether this selects or
                // deselects is decided by the caller, while the background label follows
                // isSelected.
                SwipeToDismissBoxValue.StartToEnd -> onSelect()
                // A left swipe past the threshold calls onDelete directly. onEdit is reached only
                // through the long-press menu.
                SwipeToDismissBoxValue.EndToStart -> onDelete()
                SwipeToDismissBoxValue.Settled -> Unit
            }
            false
        },
        positionalThreshold = { totalDistance -> totalDistance * 0.25f },
    )
    // The outer Box holds both the swipe box and the menu, so the menu is positioned relative to
    // the card.
    Box(contentAlignment = Alignment.TopStart) {
        SwipeToDismissBox(
            state = dismissState,
            // Swipe droite : sélectionner (bleu), swipe gauche : modifier (orange) + supprimer (rouge).
            enableDismissFromStartToEnd = true,
            enableDismissFromEndToStart = true,
            backgroundContent = {
                val direction = dismissState.dismissDirection
                Row(Modifier.fillMaxSize().clip(RoundedCornerShape(16.dp)), verticalAlignment = Alignment.CenterVertically) {
                    // dismissDirection decides which background is drawn while dragging. When
                    // settled, the Row stays empty.
                    if (direction == SwipeToDismissBoxValue.StartToEnd) {
                        RackSwipeAction(
                            text = if (isSelected) "Désélectionner" else "Sélectionner",
                            icon = if (isSelected) Sf.xmarkCircle else Sf.checkmarkCircle,
                            color = Ios.blue,
                            modifier = Modifier.fillMaxHeight().weight(1f),
                            align = Alignment.CenterStart,
                        )
                    } else if (direction == SwipeToDismissBoxValue.EndToStart) {
                        // The weighted Spacer pushes the two 86dp panels to the end edge, where
                        // they appear as the card slides left.
                        Spacer(Modifier.weight(1f))
                        RackSwipeAction(text = "Modifier", icon = Sf.pencil, color = Ios.orange, modifier = Modifier.fillMaxHeight().width(86.dp), align = Alignment.Center)
                        RackSwipeAction(text = "Supprimer", icon = Sf.trash, color = Ios.red, modifier = Modifier.fillMaxHeight().width(86.dp), align = Alignment.Center)
                    }
                }
            },
        ) {
            // With indication set to null there is no ripple. A tap calls onSelect and a long
            // press opens the context menu.
            Box(
                modifier = Modifier.combinedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onSelect,
                    onLongClick = { menuOpen.value = true },
                ),
                contentAlignment = Alignment.TopStart,
            ) { content() }
        }

        // The first entry reads "Désélectionner" when the card is selected and selectLabel
        // otherwise. All entries call the same callbacks as the gestures, and Supprimer is marked
        // destructive.
        IosMenu(
            expanded = menuOpen.value,
            onDismiss = { menuOpen.value = false },
            items = listOf(
                IosAlertButton(if (isSelected) "Désélectionner" else selectLabel, onClick = onSelect),
                IosAlertButton("Modifier", onClick = onEdit),
                IosAlertButton("Supprimer", destructive = true, onClick = onDelete),
            ),
        )
    }
}

@Composable
private fun RackSwipeAction(text: String, icon: ImageVector, color: Color, modifier: Modifier, align: Alignment) {
    // The background is applied before the padding, so the color fills the whole panel. align puts
    // the column at the start for selection and in the center for edit and delete.
    Box(modifier = modifier.background(color).padding(horizontal = 16.dp), contentAlignment = align) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Icon(icon, null, modifier = Modifier.size(20.dp), tint = Color.White)
            Text(text, maxLines = 1, style = IosFont.caption.semibold().color(Color.White))
        }
    }
}

/** Ligne formulaire type popup-menu : libellé + valeur courante (ou [placeholder]) + chevron,
 *  sélection par menu déroulant réutilisant [IosMenu]. */
@Composable
fun FormMenuRow(
    title: String,
    value: String,
    placeholder: String,
    options: List<String>,
    onPick: (String) -> Unit,
) {
    // Tapping the row sets this flag, and within this function only onDismiss clears it.
    val open = remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier.fillMaxWidth().iosRowClickable { open.value = true }
                .heightIn(min = 44.dp).padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, style = IosFont.body)
            Spacer(Modifier.weight(1f))
            // An empty value shows the placeholder in the secondary color. Any other value is
            // shown in the label color.
            Text(
                text = value.ifEmpty { placeholder },
                maxLines = 1,
                style = color(IosFont.body, if (value.isEmpty()) Ios.secondaryLabel else Ios.label),
            )
            Spacer(Modifier.width(6.dp))
            Icon(Sf.chevronDown, null, modifier = Modifier.size(16.dp), tint = Ios.secondaryLabel)
        }
        // Each option becomes one button that passes its own string to onPick. Duplicate strings
        // produce duplicate entries.
        IosMenu(
            expanded = open.value,
            onDismiss = { open.value = false },
            items = options.map { opt -> IosAlertButton(opt, onClick = { onPick(opt) }) },
        )
    }
}

/** Ligne formulaire à sélection par menu déroulant — variante générique de [FormMenuRow] :
 *  le rendu de la valeur courante peut être précédé de [leading] (ex. pastille de couleur) ;
 *  sans `leading`, rendu texte simple.
 */
@Composable
fun <T> FormPickerRow(
    title: String,
    selected: T,
    options: List<T>,
    label: (T) -> String,
    onPick: (T) -> Unit,
    leading: (@Composable (T) -> Unit)? = null,
) {
    // This uses the same open-flag pattern as FormMenuRow, scoped to this row.
    val open = remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier.fillMaxWidth().iosRowClickable { open.value = true }
                .heightIn(min = 44.dp).padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, style = IosFont.body)
            Spacer(Modifier.weight(1f))
            // leading receives the current selection and is followed by a 6dp gap. When leading is
            // null, only the text is shown.
            if (leading != null) {
                leading(selected)
                Spacer(Modifier.width(6.dp))
            }
            // The width is capped at 200dp and the text at one line, so a long label cannot push
            // the title out of the row.
            Text(label(selected), style = color(IosFont.body, Ios.secondaryLabel),
                modifier = Modifier.widthIn(max = 200.dp), maxLines = 1)
            Spacer(Modifier.width(4.dp))
            Icon(Sf.upDown, null, modifier = Modifier.size(16.dp), tint = Ios.secondaryLabel)
        }
        // label converts each option for display, and onPick receives the typed option itself, not
        // its text.
        IosMenu(
            expanded = open.value,
            onDismiss = { open.value = false },
            items = options.map { opt -> IosAlertButton(label(opt), onClick = { onPick(opt) }) },
        )
    }
}

/** Champ (numérique par défaut) + unité en suffixe. */
@Composable
fun FormUnitField(placeholder: String, value: String, onChange: (String) -> Unit, unit: String, numeric: Boolean = true, unitColor: Color = Ios.secondaryLabel) {
    IosTextFieldRow(
        label = placeholder, value = value, onValueChange = onChange,
        keyboardType = if (numeric) KeyboardType.Decimal else KeyboardType.Text,
        trailing = { Text(unit, style = color(IosFont.caption, unitColor)) },
    )
}

/** Champ multi-ligne avec placeholder. */
@Composable
fun FormMultilineField(placeholder: String, value: String, onChange: (String) -> Unit) {
    // The box keeps a minimum height of 66dp, so an empty field still shows room for several
    // lines.
    Box(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp).heightIn(min = 66.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The placeholder sits under the field in the same TopStart-aligned Box, so it appears
        // where typed text will start. It is shown only while value is empty.
        if (value.isEmpty()) Text(placeholder, style = color(IosFont.body, Ios.tertiaryLabel))
        BasicTextField(
            value = value, onValueChange = onChange, textStyle = IosFont.body,
            cursorBrush = SolidColor(Ios.accent), modifier = Modifier.fillMaxWidth(),
        )
    }
}

/** Légende de section (texte gris sous une section). */
@Composable
fun FormCaption(text: String, color: Color = Ios.secondaryLabel, padTop: Dp = 8.dp) {
    // Only the top padding can be changed, with a default of 8dp. The bottom padding is always 8dp
    // and the sides 16dp.
    Text(
        text, style = color(IosFont.caption2, color),
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = padTop, bottom = 8.dp),
    )
}
