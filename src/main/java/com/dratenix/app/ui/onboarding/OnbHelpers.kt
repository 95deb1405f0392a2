/*
 * Onboarding UI helpers: a modifier that paints a brush over drawn content, an app version lookup
 * with a "1.0" fallback, and a full-screen cover that slides in from the bottom. The cover's
 * dismiss callback only stores an action. An effect keyed on that action hides the cover, waits
 * for the exit slide, then runs the action.
 */
package com.dratenix.app.ui.onboarding

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import com.dratenix.app.ui.ios.Ios
import kotlinx.coroutines.delay

/** 渐变文字：把渐变铺色向前景 */
fun Modifier.smGradientForeground(brush: Brush): Modifier =
    graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }.drawWithCache {
        onDrawWithContent {
            drawContent()
            // SrcAtop paints the brush only where content pixels exist. The offscreen layer keeps
            // that blend inside this layer instead of the screen behind it.
            drawRect(brush, blendMode = BlendMode.SrcAtop)
        }
    }

/** 版本号 —— 取 versionName，失败回退 "1.0" */
fun smAppVersion(context: Context): String = try {
    // A null versionName also falls back to "1.0".
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0"
} catch (e: Exception) {
    "1.0"
}

/**
 * iOS `.fullScreenCover` 的 Compose 等价：内容自下而上滑入，**全屏覆盖**。
 * 父可组合用「isPresented 条件行 + 容器内截信号」关闭：
 *   `if (open) SmFullScreenCover { dismiss -> X(onBack = { dismiss { open = false } }) }`
 * 关闭时先 animate 滑出，再调 action 真正卸载。
 * 不拦截系统返回。
 */
@Composable
fun SmFullScreenCover(content: @Composable (dismiss: (() -> Unit) -> Unit) -> Unit) {
    var visible by remember { mutableStateOf(false) }
    var pending by remember { mutableStateOf<(() -> Unit)?>(null) }
    // Starting hidden and switching on after the first composition makes AnimatedVisibility play
    // its enter slide.
    LaunchedEffect(Unit) { visible = true }
    LaunchedEffect(pending) {
        val action = pending ?: return@LaunchedEffect
        visible = false
        // 320 ms is longer than the 300 ms exit tween, so the slide-out finishes before the action
        // unmounts the cover.
        delay(320L)
        action()
    }
    // 关键：吃掉命中测试——透明 Box 在 content 之下，会兜住触摸不让事件穿到下屏；content 仍正常收事件
    val noHit = remember { MutableInteractionSource() }
    Box(
        Modifier
            .fillMaxSize()
            .clickable(interactionSource = noHit, indication = null, onClick = {}),
        contentAlignment = Alignment.TopStart,
    ) {
        AnimatedVisibility(
            visible = visible,
            enter = slideInVertically(animationSpec = tween(380)) { it },
            exit = slideOutVertically(animationSpec = tween(300)) { it },
        ) {
            Box(Modifier.fillMaxSize().background(Ios.background)) {
                // Only the first dismiss request is kept; later calls are ignored, so the action
                // runs once.
                content { then -> if (pending == null) pending = then }
            }
        }
    }
}
