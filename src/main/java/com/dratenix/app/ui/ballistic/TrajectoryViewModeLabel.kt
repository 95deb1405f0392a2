/*
 * Maps a trajectory view mode to its display label.
 */
package com.dratenix.app.ui.ballistic

/**
 * Returns the mode's own label property.
 */
internal val TrajectoryViewModeLabel: (TrajectoryViewMode) -> String = { it.label }
