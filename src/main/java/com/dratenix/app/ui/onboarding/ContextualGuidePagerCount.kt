/*
 * Gives the pager its page count, which is the size of guidePages.
 */
package com.dratenix.app.ui.onboarding

private object ContextualGuidePagerCount : () -> Int {
    override fun invoke(): Int {
        return guidePages.size
    }
}
