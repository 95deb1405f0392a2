/*
 * Restyles Material 3 and foundation widgets as form controls: a switch, a segmented picker, a
 * slider with an optional label, several text-field rows, a date row, a filled button and a
 * progress bar. None of them holds state. Each one draws the value it is given, and the editable
 * ones report changes through callbacks, so the caller must store the new value and pass it back
 * for the screen to change. The text-field rows all go through the private IosInput, which wraps
 * BasicTextField and overlays a placeholder while the value is empty.
 */
package com.dratenix.app.ui.ios

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Interruptor iOS, trilho na cor [tint] quando ligado. */
@Composable
fun IosToggle(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    tint: Color = Ios.green,
    enabled: Boolean = true,
) {
    // Both thumbs are white and both borders are transparent, so on and off differ only by the
    // track color: tint when checked, fill when unchecked.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = tint,
            checkedBorderColor = Color.Transparent,
            uncheckedThumbColor = Color.White,
            uncheckedTrackColor = Ios.fill,
            uncheckedBorderColor = Color.Transparent,
        ),
    )
}

/** Controle segmentado: uma opção por segmento, a [selected] em destaque. */
@Composable
fun <T> IosSegmentedControl(
    options: List<T>,
    selected: T,
    label: (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier.fillMaxWidth().clip(RoundedCornerShape(9.dp)).background(Ios.tertiaryFill).padding(2.dp),
    ) {
        // Each segment gets equal width. A segment is active when it equals selected, so equal
        // duplicates are all highlighted, and a selected value missing from options highlights
        // none.
        options.forEach { option ->
            val active = option == selected
            // The clickable sits inside the 7 dp clip and outside the 6 dp padding, so the whole
            // rounded segment responds. Tapping the active segment still calls onSelect.
            Box(
                Modifier.weight(1f)
                    .clip(RoundedCornerShape(7.dp))
                    .background(if (active) Ios.gray2 else Color.Transparent)
                    .iosClickable { onSelect(option) }
                    .padding(vertical = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label(option), style = if (active) IosFont.footnote.semibold() else IosFont.footnote, maxLines = 1)
            }
        }
    }
}

/** Slider iOS; com [label], mostra acima o rótulo e o valor formatado por [format]. */
@Composable
fun IosSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
    steps: Int = 0,
    tint: Color = Ios.accent,
    label: String? = null,
    format: String = "%.0f",
) {
    // The 16 dp side padding applies only with a label, so an unlabeled slider spans its container
    // edge to edge.
    Column(modifier.padding(horizontal = if (label != null) 16.dp else 0.dp)) {
        if (label != null) {
            Row(Modifier.fillMaxWidth().padding(top = 11.dp)) {
                Text(label, Modifier.weight(1f), style = IosFont.body)
                // format goes through String.format with the default locale, so with "%.0f" a
                // value of 2.6 shows as "3". Tabular digits keep the numbers from shifting while
                // dragging.
                Text(format.format(value), style = IosFont.body.monospacedDigit().color(tint))
            }
        }
        // The tick colors are transparent, so steps still snaps the value but no marks are drawn.
        Slider(
            value = value,
            onValueChange = onValueChange,
            valueRange = valueRange,
            steps = steps,
            colors = SliderDefaults.colors(
                thumbColor = Color.White,
                activeTrackColor = tint,
                inactiveTrackColor = Ios.fill,
                activeTickColor = Color.Transparent,
                inactiveTickColor = Color.Transparent,
            ),
        )
    }
}

/**
 * Shared editable text for the rows below: the caller owns value and receives every edit through
 * onValueChange, and keyboardType only selects the soft keyboard layout.
 */
@Composable
private fun IosInput(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    style: TextStyle = IosFont.body,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
) {
    // The decoration box aligns its content to the end when the style's textAlign is End and to
    // the start otherwise, so the placeholder and the typed text sit on the same side.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = style,
        singleLine = singleLine,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        cursorBrush = SolidColor(Ios.accent),
        decorationBox = { field ->
            Box(contentAlignment = if (style.textAlign == TextAlign.End) Alignment.CenterEnd else Alignment.CenterStart) {
                // The placeholder is drawn under the field in the same Box, using the field's
                // style in tertiaryLabel, and only while value is empty.
                if (value.isEmpty()) Text(placeholder, style = style.color(Ios.tertiaryLabel))
                field()
            }
        },
    )
}

/** Campo de busca arredondado, com lupa e botão de apagar. */
@Composable
fun IosSearchBar(
    text: String,
    onTextChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Ios.tertiaryFill)
            .padding(horizontal = 8.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Sf.magnifier, null, Modifier.size(18.dp), tint = Ios.secondaryLabel)
        Spacer(Modifier.width(6.dp))
        // weight(1f) gives the field all the width between the leading icon and the clear icon.
        IosInput(text, onTextChange, placeholder, Modifier.weight(1f))
        // The clear icon exists only while text is non-empty and sends "" through onTextChange, so
        // the field empties only once the caller applies that value.
        if (text.isNotEmpty()) {
            Icon(Sf.xmarkCircle, null, Modifier.size(18.dp).iosClickable { onTextChange("") }, tint = Ios.secondaryLabel)
        }
    }
}

/** Linha de formulário: rótulo à esquerda, campo alinhado à direita e [suffix] opcional. */
@Composable
fun IosTextField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "",
    keyboardType: KeyboardType = KeyboardType.Text,
    suffix: String? = null,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, style = IosFont.body)
        Spacer(Modifier.width(12.dp))
        // The end-aligned style puts the typed text and the placeholder at the right, next to the
        // optional suffix.
        IosInput(
            value, onValueChange, placeholder, Modifier.weight(1f),
            style = IosFont.body.copy(textAlign = TextAlign.End), keyboardType = keyboardType,
        )
        if (suffix != null) {
            Spacer(Modifier.width(4.dp))
            Text(suffix, style = IosFont.body.secondary())
        }
    }
}

/** Linha de formulário só com o campo; [label] serve de placeholder. */
@Composable
fun IosTextFieldRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    keyboardType: KeyboardType = KeyboardType.Text,
    trailing: (@Composable () -> Unit)? = null,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // label is passed as the placeholder, so it disappears as soon as the value is non-empty.
        IosInput(value, onValueChange, label, Modifier.weight(1f), keyboardType = keyboardType)
        if (trailing != null) {
            Spacer(Modifier.width(8.dp))
            trailing()
        }
    }
}

/** Campo de notas em várias linhas. */
@Composable
fun IosNotesField(value: String, onValueChange: (String) -> Unit) {
    // With an empty placeholder, nothing shows while the field is empty. heightIn keeps it at
    // least 100 dp tall, and singleLine = false lets it grow with new lines.
    IosInput(
        value, onValueChange, "",
        Modifier.fillMaxWidth().heightIn(min = 100.dp).padding(horizontal = 16.dp, vertical = 11.dp),
        singleLine = false,
    )
}

/** Linha de data: rótulo e a data em [millis]; o toque chama [onClick] (que abre o seletor). */
@Composable
fun IosDatePicker(label: String, millis: Long, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), style = IosFont.body)
        // The date is shown as day, abbreviated French month and four-digit year in the default
        // time zone, and a new formatter is built on each recomposition. Only this chip responds
        // to taps, not the label.
        Text(
            SimpleDateFormat("d MMM yyyy", Locale.FRENCH).format(Date(millis)),
            Modifier.clip(RoundedCornerShape(6.dp)).background(Ios.tertiaryFill)
                .iosClickable(onClick = onClick).padding(horizontal = 10.dp, vertical = 5.dp),
            style = IosFont.body,
        )
    }
}

/** Botão cheio na cor de acento. */
@Composable
fun IosProminentButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // When disabled, the background switches to fill and enabled is passed to iosClickable, so
    // taps are ignored. The text color follows below.
    Box(
        modifier.clip(RoundedCornerShape(12.dp)).background(if (enabled) Ios.accent else Ios.fill)
            .iosClickable(enabled, onClick).padding(horizontal = 20.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, style = IosFont.headline.color(if (enabled) Color.White else Ios.tertiaryLabel))
    }
}

/** Barra de progresso arredondada; [progress] de 0 a 1. */
@Composable
fun IosProgressBar(
    progress: Float,
    color: Color = Ios.accent,
    height: Dp = 4.dp,
    modifier: Modifier = Modifier,
    background: Color = Ios.fill,
) {
    // A corner radius of half the height gives round ends, for example 2 dp for the default 4 dp
    // height.
    val shape = RoundedCornerShape(height / 2)
    Box(modifier.fillMaxWidth().height(height).clip(shape).background(background)) {
        // progress is clamped first, so 1.4 fills the track, -0.2 leaves it empty and 0.25 fills a
        // quarter. The outer clip keeps the fill inside the rounded track.
        Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).fillMaxHeight().clip(shape).background(color))
    }
}
