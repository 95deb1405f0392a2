/*
 * Two form controls that do not own their values: the caller passes the current value and receives
 * changes through a callback. PremiumTextField puts a placeholder behind a BasicTextField while
 * the text is empty. It also offers suggestion chips, and tapping one passes it to onChange.
 * IosDropdownMenu shows the current choice with a chevron and opens an IosMenu whose items call
 * onSelect.
 */
package com.dratenix.app.ui.cartouches

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosAlertButton
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosMenu
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.ios.iosRowClickable

/** Champ de formulaire : libellé optionnel au-dessus, placeholder, et suggestions d'autocomplétion
 *  (celles qui contiennent le texte saisi) proposées en capsules. */
@Composable
fun PremiumTextField(
    placeholder: String,
    value: String,
    onChange: (String) -> Unit,
    label: String? = null,
    suggestions: List<String> = emptyList(),
    singleLine: Boolean = true,
    minLines: Int = 1,
) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        if (label != null) Text(label, style = IosFont.caption.color(Ios.secondaryLabel))
        Box(contentAlignment = Alignment.TopStart) {
            // The placeholder shares the Box with the field and is drawn underneath it, only while
            // the value is empty.
            if (value.isEmpty()) Text(placeholder, style = IosFont.body.color(Ios.tertiaryLabel))
            BasicTextField(
                value = value, onValueChange = onChange, textStyle = IosFont.body,
                singleLine = singleLine, minLines = minLines,
                cursorBrush = SolidColor(Ios.accent), modifier = Modifier.fillMaxWidth(),
            )
        }
        // Case-insensitive substring match on the trimmed text. An empty value matches every
        // suggestion, since every string contains "".
        val matches = suggestions.filter { it.contains(value.trim(), ignoreCase = true) }
        // The chips are hidden once the value equals a suggestion exactly, and this comparison is
        // case-sensitive. Example: suggestions "Alpha" and "Alpine" with "al" typed show both;
        // tapping "Alpha" sets the value and hides the row.
        if (matches.isNotEmpty() && value !in suggestions) {
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                matches.forEach { s ->
                    Text(
                        s, maxLines = 1, style = IosFont.caption.color(Ios.blue),
                        modifier = Modifier.clip(CircleShape).background(Ios.blue.copy(alpha = 0.1f))
                            .iosClickable { onChange(s) }.padding(horizontal = 10.dp, vertical = 5.dp),
                    )
                }
            }
        }
    }
}

/** Valeur courante + chevron ; le choix se fait dans un [IosMenu]. */
@Composable
fun IosDropdownMenu(selected: String, options: List<String>, onSelect: (String) -> Unit) {
    // Only the open flag is local; the selected value belongs to the caller.
    val open = remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        Row(Modifier.iosRowClickable { open.value = true }, verticalAlignment = Alignment.CenterVertically) {
            Text(selected, maxLines = 1, style = IosFont.subheadline.color(Ios.secondaryLabel))
            Spacer(Modifier.width(4.dp))
            Icon(Sf.upDown, null, modifier = Modifier.size(14.dp), tint = Ios.secondaryLabel)
        }
        IosMenu(
            expanded = open.value,
            onDismiss = { open.value = false },
            items = options.map { opt -> IosAlertButton(opt, onClick = { onSelect(opt) }) },
        )
    }
}
