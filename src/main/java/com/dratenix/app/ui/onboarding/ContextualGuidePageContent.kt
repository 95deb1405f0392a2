/*
 * Builds the pager's page lambda, which draws the guidePages entry at each index and flags whether
 * it is current.
 */
package com.dratenix.app.ui.onboarding

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

private fun contextualGuidePageContent(
    current: Int,
): @Composable PagerScope.(Int) -> Unit = { page ->
    GuidePageView(
        guidePages[page],
        page == current,
    )
}
