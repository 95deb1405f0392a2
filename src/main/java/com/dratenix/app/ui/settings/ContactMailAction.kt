/*
 * Callback object with no arguments that hands a mailto URL to the openUrl extension on the held
 * Context.
 */
package com.dratenix.app.ui.settings

import android.content.Context

internal class ContactMailAction(private val ctx: Context) : () -> Unit {
    override fun invoke() = ctx.openUrl("mailto:contact@vendor.example")
}
