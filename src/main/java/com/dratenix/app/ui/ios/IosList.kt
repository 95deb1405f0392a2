/*
 * Builds inset grouped lists: IosSection puts an optional uppercase header above an IosGroup, the
 * rounded container that the row composables fill. Rows do not separate themselves by default. A
 * caller either places IosDivider between rows or passes last = false to IosRow so that it draws
 * its own inset separator. Every row type uses 16 dp side padding, so text lines up across row
 * types within a group.
 */
package com.dratenix.app.ui.ios

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Grupo de linhas com cantos arredondados (lista insetGrouped). */
@Composable
fun IosGroup(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Ios.secondaryBackground),
        content = content,
    )
}

/** Seção: cabeçalho opcional (com ícone) acima de um [IosGroup]. */
@Composable
fun IosSection(
    header: String? = null,
    icon: ImageVector? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Without a header, the section is just the group.
    Column(Modifier.fillMaxWidth()) {
        if (header != null) {
            Row(
                Modifier.padding(start = 16.dp, end = 16.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (icon != null) {
                    Icon(icon, null, Modifier.size(14.dp), tint = Ios.secondaryLabel)
                    Spacer(Modifier.width(6.dp))
                }
                // The header is upper-cased at display time, so callers pass it in normal case.
                Text(header.uppercase(), style = IosFont.footnote.secondary())
            }
        }
        IosGroup(content)
    }
}

/** Separador fino, recuado de [start] à esquerda. */
@Composable
fun IosDivider(start: Dp = 0.dp) {
    // The padding comes before fillMaxWidth, so the line fills only the width left after the start
    // inset.
    Box(Modifier.padding(start = start).fillMaxWidth().height(0.5.dp).background(Ios.separator))
}

/**
 * Linha de lista: ícone, título (e subtítulo), valor à direita, [trailing] e chevron; ou, com
 * [content], a linha é só esse conteúdo (e o ícone e o chevron, se houver). A linha desenha o
 * separador abaixo dela quando não é a [last] do grupo; linhas separadas por [IosDivider] deixam
 * [last] no padrão.
 */
@Composable
fun IosRow(
    title: String = "",
    subtitle: String? = null,
    icon: ImageVector? = null,
    iconColor: Color = Ios.accent,
    titleColor: Color = Ios.label,
    value: String? = null,
    valueColor: Color = Ios.secondaryLabel,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    showChevron: Boolean = onClick != null,
    last: Boolean = true,
    verticalPadding: Dp = 11.dp,
    content: (@Composable RowScope.() -> Unit)? = null,
) {
    // The clickable is added before the padding, so the padded margins are part of the touch
    // target. Without onClick, the row gets no click handling.
    Row(
        Modifier.fillMaxWidth()
            .then(if (onClick != null) Modifier.iosRowClickable(onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = verticalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(22.dp), tint = iconColor)
            Spacer(Modifier.width(12.dp))
        }
        // With content, the title, subtitle, value and trailing parameters are ignored, but the
        // icon and chevron are still drawn around it.
        if (content != null) {
            content()
        } else {
            // weight(1f) pushes the value and trailing slot to the right edge.
            Column(Modifier.weight(1f)) {
                Text(title, style = IosFont.body.color(titleColor))
                if (subtitle != null) Text(subtitle, style = IosFont.footnote.secondary())
            }
            if (value != null) Text(value, Modifier.padding(start = 8.dp), style = IosFont.body.color(valueColor))
            if (trailing != null) {
                Spacer(Modifier.width(8.dp))
                trailing()
            }
        }
        // showChevron defaults to whether onClick is set, but a caller can force it either way.
        if (showChevron) {
            Spacer(Modifier.width(6.dp))
            Icon(Sf.chevronRight, null, Modifier.size(20.dp), tint = Ios.tertiaryLabel)
        }
    }
    // The inset lines the separator up with the title: 16 dp padding plus the 22 dp icon plus the
    // 12 dp spacer gives 50 dp, or 16 dp with no icon.
    if (!last) IosDivider(if (icon != null) 50.dp else 16.dp)
}

/** Linha rótulo / valor, só leitura. */
@Composable
fun IosDataRow(label: String, value: String) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) pushes the value to the right edge.
        Text(label, Modifier.weight(1f), style = IosFont.body)
        Text(value, style = IosFont.body.secondary())
    }
}

/** Botão de formulário: uma linha inteira com o texto em acento (vermelho se [destructive]). */
@Composable
fun IosFormButton(
    text: String,
    destructive: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // enabled is checked first, so a disabled destructive button is drawn in tertiaryLabel, not
    // red.
    val color = when {
        !enabled -> Ios.tertiaryLabel
        destructive -> Ios.red
        else -> Ios.accent
    }
    // When disabled, no click handling is attached at all.
    Box(
        Modifier.fillMaxWidth()
            .then(if (enabled) Modifier.iosRowClickable(onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 11.dp),
    ) {
        Text(text, style = IosFont.body.color(color))
    }
}

/** Linha com título e [IosToggle]. */
@Composable
fun IosToggleRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, Modifier.weight(1f), style = IosFont.body)
        IosToggle(checked, onCheckedChange)
    }
}
