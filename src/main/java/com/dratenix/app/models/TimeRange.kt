/*
 * Lists the chart time ranges, each with a display label and a fixed span in seconds.
 */
package com.dratenix.app.models

/**
 * Plage temporelle pour les graphiques
 */
enum class TimeRange(val displayName: String) {
    HOUR("Heure"),
    DAY("Jour"),
    WEEK("Semaine"),
    MONTH("Mois"),
    YEAR("Année"),
    ALL("Tout");
    
    val seconds: Long?
        get() = when (this) {
            HOUR -> 3600L
            DAY -> 86400L
            WEEK -> 604800L
            MONTH -> 2592000L  // 30 jours
            YEAR -> 31536000L
            // ALL yields null instead of a span, so callers must handle the unbounded case.
            ALL -> null
        }
}
