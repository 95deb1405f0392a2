/*
 * Holds a single shared composable lambda for row-scoped content that draws the orange, 12 sp,
 * semibold label "Connecter". Because it lives in an object, every caller reuses the same lambda
 * instance.
 */
package com.dratenix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.theme.OrangeAccent

object ComposableSingletonsCommonComponents {
    /** Content of the "Connecter" text button. */
    internal val connectButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Connecter", color = OrangeAccent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
