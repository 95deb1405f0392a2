/*
 * Lists the trajectory view modes, each with its display label.
 */
package com.dratenix.app.ui.ballistic

enum class TrajectoryViewMode(val label: String) {
    PROFILE("Profil"),
    LATERAL("Dérive"),
    COMBINED("Récap"),
    SCENE3D("3D"),
    LIVE3D("3D Direct"),
}
