/*
 * Exposes a TrajectoryViewMode's label property as a function call.
 */
package com.dratenix.app.ui.ballistic

internal fun TrajectoryViewMode.label() = label
