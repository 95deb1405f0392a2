/*
 * Builds dialog-style surfaces: a centered alert with a title, an optional message and action
 * buttons, a full-screen sheet with a top bar and a scrolling body, an anchored dropdown of
 * actions, and a modifier that opens a popup action list on a long press. The alert and the
 * dropdown both take IosAlertButton values, while the context menu uses IosMenuItem. Alert and
 * dropdown state comes from the caller. The context menu keeps its own remembered open flag.
 * Alert, dropdown and context-menu rows close their surface as part of handling the tap, while the
 * sheet's primary button closes the sheet only when no onPrimary is given.
 */
package com.dratenix.app.ui.ios

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Alerta iOS: título, mensagem e botões (lado a lado se forem dois). Cada botão chama sua ação e
 * depois [onDismiss].
 */
@Composable
fun IosAlert(
    title: String,
    message: String,
    buttons: List<IosAlertButton>,
    onDismiss: () -> Unit,
) {
    // A tap outside does not close the alert, but other dismiss requests such as back press still
    // reach onDismiss. With an empty button list, that is the only way to close it.
    Dialog(onDismiss, DialogProperties(dismissOnClickOutside = false)) {
        Column(
            Modifier.width(270.dp).clip(RoundedCornerShape(14.dp)).background(Ios.tertiaryBackground),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                title,
                Modifier.padding(start = 16.dp, top = 19.dp, end = 16.dp),
                style = IosFont.headline, textAlign = TextAlign.Center,
            )
            // An empty message adds no text, so the 19 dp spacer follows the title directly.
            if (message.isNotEmpty()) Text(
                message,
                Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp),
                style = IosFont.footnote, textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(19.dp))
            IosDivider()
            // Exactly two buttons share one row at equal width. Any other count, including one or
            // three, stacks the buttons full width with a divider between each pair.
            if (buttons.size == 2) {
                // IntrinsicSize.Min gives the row the height of its taller button, so the
                // fillMaxHeight separator spans that height instead of stretching further.
                Row(Modifier.height(IntrinsicSize.Min)) {
                    IosAlertAction(buttons[0], Modifier.weight(1f), onDismiss)
                    Box(Modifier.width(0.5.dp).fillMaxHeight().background(Ios.separator))
                    IosAlertAction(buttons[1], Modifier.weight(1f), onDismiss)
                }
            } else {
                // Index 0 gets no divider because the IosDivider above already separates the first
                // button from the text.
                buttons.forEachIndexed { i, b ->
                    if (i > 0) IosDivider()
                    IosAlertAction(b, Modifier.fillMaxWidth(), onDismiss)
                }
            }
        }
    }
}

@Composable
private fun IosAlertAction(button: IosAlertButton, modifier: Modifier, onDismiss: () -> Unit) {
    // cancel only changes the weight to semibold, and destructive only changes the color below, so
    // a button can be both.
    val style = if (button.cancel) IosFont.body.semibold() else IosFont.body
    // The button's own action runs before onDismiss in the same tap. The clickable is applied
    // before the padding, so the 11 dp margins are part of the touch area.
    Box(
        modifier.iosRowClickable { button.onClick(); onDismiss() }.padding(vertical = 11.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(button.text, style = style.color(if (button.destructive) Ios.red else Ios.blue), maxLines = 1)
    }
}

/**
 * Folha em tela cheia: barra com [title] e o botão [primaryLabel]. Com [onPrimary], a barra mostra
 * também "Annuler" (que chama [onDismiss]) e o botão principal chama [onPrimary]; sem ele, o botão
 * principal fecha a folha.
 */
@Composable
fun IosSheet(
    onDismiss: () -> Unit,
    title: String,
    primaryLabel: String? = null,
    primaryEnabled: Boolean = true,
    onPrimary: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // usePlatformDefaultWidth = false and decorFitsSystemWindows = false let the sheet cover the
    // whole window, and statusBarsPadding then keeps the bar below the status bar.
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        Column(Modifier.fillMaxSize().background(Ios.background).statusBarsPadding()) {
            Box(Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 16.dp)) {
                // The cancel label appears only with onPrimary, because without onPrimary the
                // primary button itself closes the sheet.
                if (onPrimary != null) Text(
                    "Annuler",
                    Modifier.align(Alignment.CenterStart).iosClickable(onClick = onDismiss),
                    style = IosFont.body.color(Ios.accent),
                )
                // The 80 dp side padding keeps a long single-line title clear of the labels at
                // either edge.
                Text(title, Modifier.align(Alignment.Center).padding(horizontal = 80.dp), style = IosFont.headline, maxLines = 1)
                // When primaryEnabled is false, the label turns tertiaryLabel and its click is
                // disabled. With onPrimary null, it calls onDismiss instead.
                if (primaryLabel != null) Text(
                    primaryLabel,
                    Modifier.align(Alignment.CenterEnd)
                        .iosClickable(enabled = primaryEnabled, onClick = onPrimary ?: onDismiss),
                    style = IosFont.body.semibold().color(if (primaryEnabled) Ios.accent else Ios.tertiaryLabel),
                )
            }
            // weight(1f) gives the scrolling body all the height under the 52 dp bar, so the bar
            // stays fixed while the content scrolls. Children are spaced 24 dp apart.
            Column(
                Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState())
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                content = content,
            )
        }
    }
}

/** Menu suspenso de ações, ancorado no elemento que o contém. */
@Composable
fun IosMenu(expanded: Boolean, onDismiss: () -> Unit, items: List<IosAlertButton>) {
    // Visibility follows expanded only, so the caller must set it to false in onDismiss, which
    // item taps and outside taps both call.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(12.dp),
        containerColor = Ios.tertiaryBackground,
    ) {
        // Unlike in the alert, a menu item calls onDismiss before its own onClick, and
        // non-destructive text uses label instead of blue.
        items.forEach { item ->
            DropdownMenuItem(
                text = { Text(item.text, style = IosFont.body.color(if (item.destructive) Ios.red else Ios.label)) },
                onClick = { onDismiss(); item.onClick() },
            )
        }
    }
}

/** Ação de um menu de contexto. */
data class IosMenuItem(
    val title: String,
    val icon: ImageVector,
    val destructive: Boolean = false,
    val action: () -> Unit,
)

/**
 * Menu de contexto: um toque chama [onCommit]; um toque longo abre a lista de [items], e escolher
 * um item chama sua ação.
 */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.iosContextMenu(items: List<IosMenuItem>, onCommit: () -> Unit): Modifier = composed {
    /**
     * The open flag is remembered inside the composed modifier, so each element it is applied to
     * has its own flag.
     */
    var open by remember { mutableStateOf(false) }
    if (open) {
        // A dismiss request only clears the flag, so no item action runs when the list is closed
        // without a choice.
        Dialog({ open = false }) {
            Column(Modifier.width(250.dp).clip(RoundedCornerShape(14.dp)).background(Ios.tertiaryBackground)) {
                items.forEachIndexed { i, item ->
                    if (i > 0) IosDivider()
                    val color = if (item.destructive) Ios.red else Ios.label
                    // Choosing a row clears the flag before running that item's action.
                    Row(
                        Modifier.fillMaxWidth().iosRowClickable { open = false; item.action() }
                            .padding(horizontal = 16.dp, vertical = 11.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(item.title, Modifier.weight(1f), style = IosFont.body.color(color))
                        Icon(item.icon, null, Modifier.size(20.dp), tint = color)
                    }
                }
            }
        }
    }
    /**
     * A short tap never opens the list and goes straight to onCommit; only a long press sets open.
     */
    combinedClickable(onLongClick = { open = true }, onClick = onCommit)
}
