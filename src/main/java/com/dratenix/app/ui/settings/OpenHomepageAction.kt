/*
 * Callback object with no arguments that passes the homepage URL to openUrl on the held Context.
 */
package com.dratenix.app.ui.settings

import android.content.Context

internal class OpenHomepageAction(private val ctx: Context) : () -> Unit {
    override fun invoke() = ctx.openUrl("https://vendor.example/dratenix")
}
