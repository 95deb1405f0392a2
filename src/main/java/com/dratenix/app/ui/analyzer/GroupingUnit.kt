package com.dratenix.app.ui.analyzer

// ── Types ──────────────────────────────────────────────────────────────────────

/** Unité angulaire d'affichage du groupement. */
enum class GroupingUnit(val raw: String) {
    /**
     * raw is the display label; each equals its constant's name.
     */
    MOA("MOA"),
    MRAD("MRAD")
}
