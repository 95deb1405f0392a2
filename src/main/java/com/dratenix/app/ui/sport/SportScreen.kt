package com.dratenix.app.ui.sport

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalConfiguration
import com.dratenix.app.ballistic.BallisticEngine
import com.dratenix.app.ballistic.BallisticStore
import com.dratenix.app.viewmodels.MainViewModel

/** Estimation de distance courante dérivée de la pitch via la table de la cartouche. */
data class SportEstimate(val distanceM: Double, val lowM: Double, val highM: Double)

/**
 * Estimation de distance (avec intervalle) déduite de la pitch courante, du
 * zéro de pitch et de la table balistique. Null sans cartouche, sans données
 * balistiques, avec une table vide ou si l'estimation échoue.
 */
@Composable
fun rememberSportEstimate(vm: MainViewModel): SportEstimate? {
    /**
     * All four flows are collected before any early return, so these composable calls keep the
     * same order on every recomposition.
     */
    val st by vm.status.collectAsState()
    val cartouche by vm.cartoucheSelectionnee.collectAsState()
    val table by BallisticStore.shared.currentTable.collectAsState()
    val zeroPitch by BallisticStore.shared.zeroPitchDeg.collectAsState()
    val c = cartouche ?: return null
    /**
     * A cartridge without ballistic data or an empty table gives no estimate.
     */
    if (!c.hasBallisticData || table.isEmpty()) return null
    val fix = BallisticEngine.estimateDistanceFromPitch(st.pitch, zeroPitch, table) ?: return null
    /**
     * The triple is read in order as distance, low bound, high bound.
     */
    return SportEstimate(fix.first, fix.second, fix.third)
}

@Composable
private fun isLandscape(): Boolean =
    LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
