package com.dratenix.app.ui.sport

import androidx.compose.foundation.Canvas
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont

@Composable
private fun SportAutoSizeValue(
    value: String,
    unit: String,
    valueSize: androidx.compose.ui.unit.TextUnit,
    unitSize: androidx.compose.ui.unit.TextUnit,
    color: Color
) {
    // Keyed on value and unit, so any new text starts again at full size and shrinks again only if
    // needed.
    val scale = remember(value, unit) { mutableFloatStateOf(1f) }

    val annotated = buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = color,
                fontSize = valueSize * scale.floatValue,
                fontWeight = FontWeight.Black
            )
        ) {
            append(value)
        }
        append(" ")
        withStyle(
            SpanStyle(
                color = color.copy(alpha = 0.7f),
                fontSize = unitSize * scale.floatValue,
                fontWeight = FontWeight.Bold
            )
        ) {
            append(unit)
        }
    }

    val baseStyle = IosFont.system(valueSize, FontWeight.Black, color)

    Text(
        text = annotated,
        style = baseStyle,
        maxLines = 1,
        softWrap = false,
        modifier = Modifier.drawWithContent {
            if (scale.floatValue > 0f) drawContent()
        },
        // Shrink the text step by step until it fits on one line
        onTextLayout = { result ->
            if (result.didOverflowWidth && scale.floatValue > 0.4f) {
                // Each overflowing layout shrinks by 10% and lays out again until the text fits.
                // It stops once scale is at most 0.4, so the smallest reachable scale is 0.9^9 ≈
                // 0.39.
                scale.floatValue *= 0.9f
            }
        }
    )
}

@Composable
fun SportRecoilGraphLarge(recul: Double, modifier: Modifier = Modifier) {
    val values = remember { mutableStateListOf<Double>().apply { repeat(20) { add(0.0) } } }
    // The first run of the effect, with the starting recul, is not recorded. Only later changes
    // enter the graph.
    var first by remember { mutableStateOf(true) }
    
    LaunchedEffect(recul) {
        if (first) {
            first = false
            return@LaunchedEffect
        }
        // The window stays at exactly 20 values, dropping the oldest. Repeating an equal recul
        // does not rerun the effect.
        values.removeAt(0); values.add(recul)
    }
    
    Canvas(modifier = modifier) {
        // There are 19 gaps of 4dp between 20 bars.
        val barWidth = (size.width - 4.dp.toPx() * (values.size - 1)) / values.size
        val gradient = Brush.verticalGradient(
            colors = listOf(Ios.red, Ios.orange)
        )
        values.forEachIndexed { i, v ->
            val h = (v / 15.0 * size.height).toFloat().coerceAtMost(size.height).coerceAtLeast(4.dp.toPx())
            // The gradient spans only this bar's height, so every bar runs from red to orange.
            drawRoundRect(
                brush = Brush.verticalGradient(
                    colors = listOf(Ios.red, Ios.orange),
                    startY = size.height - h,
                    endY = size.height
                ),
                topLeft = Offset(i * (barWidth + 4.dp.toPx()), size.height - h),
                size = Size(barWidth, h),
                cornerRadius = CornerRadius(2.dp.toPx())
            )
        }
    }
}
