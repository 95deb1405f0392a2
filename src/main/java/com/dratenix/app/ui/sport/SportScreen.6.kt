package com.dratenix.app.ui.sport

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosRowClickable
import com.dratenix.app.ui.ios.IosTextFieldRow
import com.dratenix.app.ui.ios.semibold

/** Popup "Durée de vie" : alerte iOS (fond gris sombre) avec un TextField « Nombre de tirs ». */
@Composable
private fun GlobalStatsLifeAlert(value: String, onChange: (String) -> Unit, onOk: () -> Unit, onDismiss: () -> Unit) {
    // A tap outside the alert or the back button calls only onDismiss, which behaves like Annuler
    // and never triggers onOk.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.width(270.dp).clip(RoundedCornerShape(14.dp))
                .background(Color(0xFF2C2C2E)),
        ) {
            Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Durée de vie canon", style = IosFont.headline)
                Spacer(Modifier.height(4.dp))
                Text("Estimation de la durée de vie du canon en nombre de tirs",
                    style = IosFont.footnote, textAlign = TextAlign.Center)
                Spacer(Modifier.height(12.dp))
                // The darker inner fill makes the field stand out against the alert background.
                Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(7.dp)).background(Color(0xFF1C1C1E))) {
                    IosTextFieldRow("Nombre de tirs", value, onChange, keyboard = KeyboardType.Number)
                }
            }
            // This hairline separates the message area from the button row.
            Box(Modifier.fillMaxWidth().height(0.5.dp).background(Ios.separator))
            // Both buttons take weight 1f, so each gets an equal half of the 270dp width, minus
            // the 0.5dp divider between them.
            Row(Modifier.fillMaxWidth().height(44.dp)) {
                Box(
                    Modifier.weight(1f).fillMaxHeight().iosRowClickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) { Text("Annuler", style = IosFont.body.semibold().color(Ios.blue)) }
                Box(Modifier.width(0.5.dp).fillMaxHeight().background(Ios.separator))
                // OK runs onOk before onDismiss, so the caller receives the entered value first
                // and the alert closes only afterwards.
                Box(
                    Modifier.weight(1f).fillMaxHeight().iosRowClickable(onClick = { onOk(); onDismiss() }),
                    contentAlignment = Alignment.Center,
                ) { Text("OK", style = IosFont.body.color(Ios.blue)) }
            }
        }
    }
}
