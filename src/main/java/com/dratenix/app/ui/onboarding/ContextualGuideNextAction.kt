/*
 * Handles the guide's next button. Before the last page it moves the pager forward one page; on
 * the last page it calls close with onFinish.
 */
package com.dratenix.app.ui.onboarding

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ContextualGuideNextAction(
    private val isLast: Boolean,
    private val scope: CoroutineScope,
    private val close: (() -> Unit) -> Unit,
    private val onFinish: () -> Unit,
    private val pager: PagerState,
    private val current: Int,
) : () -> Unit {
    override fun invoke() {
        if (!isLast) {
            // animateScrollToPage suspends, so it runs in a launched coroutine. For example,
            // current 2 scrolls to page 3.
            scope.launch {
                pager.animateScrollToPage(current + 1)
            }
        } else {
            close(onFinish)
        }
    }
}
