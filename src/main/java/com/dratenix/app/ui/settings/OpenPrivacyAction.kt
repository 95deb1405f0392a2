/*
 * Callback object with no arguments that passes the privacy page URL to openUrl on the held
 * Context.
 */
package com.dratenix.app.ui.settings

import android.content.Context

internal class OpenPrivacyAction(private val ctx: Context) : () -> Unit {
    override fun invoke() = ctx.openUrl("https://vendor.example/confidentialite")
}
