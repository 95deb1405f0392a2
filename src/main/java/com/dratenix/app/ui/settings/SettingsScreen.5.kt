package com.dratenix.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.PanTool
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.ios.iosRowClickable

// Tappable row: leading icon, accent label and a trailing "open externally" indicator.
@Composable
private fun LinkRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    // Clickable is applied before the height and padding, so the padded area around the label also
    // takes taps. The row is kept at least 44dp tall even when the label is short.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .iosRowClickable(onClick = onClick)
            .heightIn(min = 44.dp)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description, so screen readers skip the icon and read only the label.
        Icon(
            icon, contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Ios.accent,
        )
        Spacer(Modifier.width(8.dp))
        // The weight lets the label take all the free width, which pins the trailing icon to the
        // end edge. A long label shrinks instead of pushing the icon out of the row.
        Text(label, modifier = Modifier.weight(1f), style = IosFont.body.color(Ios.accent))
        Icon(
            imageVector = Icons.Default.OpenInNew, contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Ios.accent,
        )
    }
}

// "About" section: version, copyright, official site, shop, contact and privacy links.
@Composable
internal fun SettingsAboutSection(
) {
    // LocalContext can only be read during composition, so it is captured here for the click
    // lambdas, which run later.
    val context = LocalContext.current

    IosSection {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("DrateNix v${context.appVersion()}", style = IosFont.headline)
            Text(
                "© 2026 Example Labs - DrateNix",
                style = IosFont.caption.color(Ios.secondaryLabel),
            )
            // This row is built inline rather than with LinkRow. It uses the column's padding and
            // 10dp spacing instead of LinkRow's own padding and 44dp minimum height.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().iosClickable(onClick = { openOfficialSite(context) })
            ) {
                Icon(
                    Sf.globe, contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Ios.accent,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Site officiel",
                    modifier = Modifier.weight(1f),
                    style = IosFont.body.color(Ios.accent)
                )
                Icon(
                    imageVector = Icons.Default.OpenInNew, contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Ios.accent
                )
            }
        }
        // Dividers go only between rows, so there is none after the last link.
        IosDivider()
        LinkRow(Icons.Default.ShoppingBag, "Boutique", onClick = { openShop(context) })
        IosDivider()
        LinkRow(Icons.Default.Email, "Nous contacter", onClick = { openContact(context) })
        IosDivider()
        LinkRow(Icons.Default.PanTool, "Confidentialité", onClick = { openPrivacyPolicy(context) })
    }
}
