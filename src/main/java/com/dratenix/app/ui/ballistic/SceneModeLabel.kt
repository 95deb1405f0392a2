package com.dratenix.app.ui.ballistic

/**
 * Private to this file, so the same-named extension in another file of the package does not clash.
 */
private fun TrajectoryViewMode.label() = label
