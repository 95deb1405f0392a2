/*
 * Lays out an iOS-style screen as a column: a fixed 44 dp bar in which the back button, the short
 * title and the toolbar buttons overlap in one box, then an optional large title and header, then
 * a lazy list that fills the rest. The back button appears only when an enclosing composable
 * provides an IosBack through LocalIosBack. The tab bar is separate from the screen. It draws up
 * to four tabs by index plus a Plus item, reports taps through onSelect or onMore, and leaves the
 * selected index to the caller.
 */
package com.dratenix.app.ui.ios

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Botão voltar da tela atual; null na raiz de uma aba. */
val LocalIosBack: ProvidableCompositionLocal<IosBack?> = compositionLocalOf { null }

/**
 * Tela com barra de navegação iOS: botão voltar de [LocalIosBack], título grande (ou curto,
 * no centro da barra, com [largeTitle] false), botões da barra, [header] fixo (ex: busca) e o
 * conteúdo numa lista preguiçosa.
 */
@Composable
fun IosNavigationView(
    title: String,
    largeTitle: Boolean = true,
    toolbarItems: List<IosToolbarItem> = emptyList(),
    backgroundColor: Color = Ios.background,
    listState: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(16.dp),
    spacing: Dp = 0.dp,
    header: (@Composable () -> Unit)? = null,
    content: LazyListScope.() -> Unit,
) {
    // Read once per composition; a null value, which is the default, leaves the start of the bar
    // empty.
    val back = LocalIosBack.current
    Column(Modifier.fillMaxSize().background(backgroundColor).statusBarsPadding()) {
        Box(Modifier.fillMaxWidth().height(44.dp).padding(horizontal = 8.dp)) {
            if (back != null) {
                Row(
                    Modifier.align(Alignment.CenterStart).iosClickable(onClick = back.onBack),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Sf.chevronLeft, null, Modifier.size(30.dp), tint = Ios.accent)
                    Text(back.label, style = IosFont.body.color(Ios.accent))
                }
            }
            if (!largeTitle) {
                // The fixed 96 dp side padding keeps the centered title clear of the back button
                // and the toolbar, which are not measured; a longer title is cut to one line with
                // an ellipsis.
                Text(
                    title,
                    Modifier.align(Alignment.Center).padding(horizontal = 96.dp),
                    style = IosFont.headline,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Row(Modifier.align(Alignment.CenterEnd), verticalAlignment = Alignment.CenterVertically) {
                toolbarItems.forEach { IosToolbarButton(it) }
            }
        }
        // The large title and the header sit in the column above the list, so they stay in place
        // while the list scrolls.
        if (largeTitle) {
            Text(title, Modifier.padding(horizontal = 16.dp), style = IosFont.largeTitle, maxLines = 1)
        }
        if (header != null) {
            Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) { header() }
        }
        // weight(1f) gives the list only the height left after the bar, title and header; content
        // is handed to LazyColumn as it is.
        LazyColumn(
            Modifier.fillMaxWidth().weight(1f),
            state = listState,
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(spacing),
            content = content,
        )
    }
}

@Composable
private fun IosToolbarButton(item: IosToolbarItem) {
    Box(Modifier.iosClickable(onClick = item.onClick).padding(8.dp)) {
        when {
            // An icon wins over text when both are set, and the text then becomes the icon's
            // content description; with neither set, the button is an empty tappable box.
            item.icon != null -> Icon(item.icon, item.text, Modifier.size(24.dp), tint = item.tint)
            item.text != null -> Text(
                item.text,
                style = (if (item.bold) IosFont.body.semibold() else IosFont.body).color(item.tint),
            )
        }
    }
}

/**
 * Barra de abas: as quatro primeiras [tabs] e o item "Plus", que fica ativo com [moreSelected]
 * ou quando a aba selecionada está além das quatro primeiras.
 */
@Composable
fun IosTabBar(
    tabs: List<IosTab>,
    selected: Int,
    onSelect: (Int) -> Unit,
    moreSelected: Boolean,
    onMore: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().background(Ios.barBackground)) {
        IosDivider()
        Row(Modifier.fillMaxWidth().navigationBarsPadding()) {
            // Indexes here match indexes in tabs, so onSelect(i) reports the position in the full
            // list. With selected = 5 no tab is lit and the Plus item is, since 5 >= 4;
            // moreSelected switches every tab off.
            tabs.take(4).forEachIndexed { i, tab ->
                IosTabBarItem(tab, !moreSelected && selected == i) { onSelect(i) }
            }
            IosTabBarItem(IosTab("Plus", Sf.ellipsis), moreSelected || selected >= 4, onMore)
        }
    }
}

@Composable
private fun RowScope.IosTabBarItem(
    tab: IosTab,
    active: Boolean,
    onClick: () -> Unit,
) {
    val tint = if (active) Ios.accent else Ios.gray
    // Each item takes an equal share of the row, which is a fifth with four tabs and Plus.
    Column(
        Modifier.weight(1f).iosClickable(onClick = onClick).padding(top = 6.dp, bottom = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(tab.icon, null, Modifier.size(26.dp), tint = tint)
        Text(tab.title, style = IosFont.system(10.sp, FontWeight.Medium, tint), maxLines = 1)
    }
}
