/*
 * A no-op () -> Unit, so invoking it does nothing.
 */
package com.dratenix.app.ui.dashboard

internal val TrailingAction: () -> Unit = {}
