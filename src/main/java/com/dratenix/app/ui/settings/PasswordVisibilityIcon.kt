/*
 * Draws a 20dp gray eye icon whose tap flips a shared show-password flag, and picks its glyph from
 * that flag's current value.
 */
package com.dratenix.app.ui.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.iosClickable

/**
 * 密码可见性图标，点击切换 showPassword。
 */
internal class PasswordVisibilityIcon(
    private val showPassword: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val show = showPassword.value
        // Eye-slash while the password is visible, plain eye while it is hidden.
        val icon = if (show) Sf.eyeSlash else Sf.eye
        // Remembered so one toggle lambda is reused across recompositions; it reads the state at
        // click time, so true becomes false and back.
        val onToggle: () -> Unit = remember { { showPassword.value = !showPassword.value } }
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .iosClickable(onClick = onToggle),
            tint = Ios.gray,
        )
    }
}
