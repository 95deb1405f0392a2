package com.dratenix.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.ui.ios.IosSection

internal class GlobalStatsItemContent(private val firstDelegate: State<Long>, private val lastDelegate: State<Long>, private val totalDelegate: State<Int>, private val costDelegate: State<Double>) {
    @Composable
    fun LazyItemScope.invoke() {
        IosSection("Résumé Global") {
            // with() supplies the receiver because GlobalStatsSectionContent.invoke is a
            // ColumnScope extension, not a plain function.
            with(GlobalStatsSectionContent(firstDelegate, lastDelegate, totalDelegate, costDelegate)) { invoke() }
        }
    }
}
