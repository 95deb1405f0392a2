/*
 * Checks ElrStore's drop table and BallisticEngine's drift terms on the first preset cartridge
 * that has ballistic data. The store computes asynchronously, so the tests poll or sleep before
 * they read currentTable and isComputing. The drift test compares trajectories that differ in one
 * condition at a time: wind, latitude, shooting azimuth or barrel twist.
 */
package com.dratenix.app.ballistic

import com.dratenix.app.app
import com.dratenix.app.models.AtmosphericConditions
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.models.DriftParameters
import com.dratenix.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ElrStoreTest {

    @Test
    fun the_table_is_zeroed_at_the_zero_distance_and_drops_past_it() {
        ElrStore.init(app)
        val cart = Cartouche.presets.first { it.hasBallisticData }
        // force makes the store compute even if it already holds a table; waitFor then polls for
        // up to 20 s until the computation is over and rows exist.
        ElrStore.recomputeTable(cart, null, force = true)
        waitFor(20_000) { !ElrStore.isComputing.value && ElrStore.currentTable.value.isNotEmpty() }
        val table = ElrStore.currentTable.value
        // first throws if no row has exactly that distance, so the test relies on rows at the zero
        // range, 200, 300 and 600.
        val at = { d: Double -> table.first { it.distance == d } }
        assertEquals(0.0, at(cart.zeroRange).drop, 1.0)
        assertTrue(at(300.0).drop > at(200.0).drop + 5)
        assertTrue(at(600.0).drop > at(300.0).drop)
        // Velocity must fall strictly from each row to the next.
        assertTrue(table.zipWithNext().all { (a, b) -> b.velocity < a.velocity })
    }

    @Test
    fun a_cartridge_without_ballistic_data_drops_the_table_that_the_previous_one_has_pending_or_running() {
        ElrStore.init(app)
        val cart = Cartouche.presets.first { it.hasBallisticData }
        // A new id and no muzzle velocity turn the preset into a cartridge without ballistic data.
        val bare = cart.copy(id = java.util.UUID.randomUUID(), muzzleVelocity = null)
        // Three calls in a row: a scheduled recompute, a forced one with another zero range, and
        // then the bare cartridge, which must cancel both.
        ElrStore.scheduleRecompute(cart, null)
        ElrStore.recomputeTable(cart.copy(zeroRange = 150.0), null, force = true)
        ElrStore.recomputeTable(bare, null)
        // A fixed wait, long enough for a scheduled or running job to write its table if it were
        // not dropped.
        Thread.sleep(1500)
        assertTrue(ElrStore.currentTable.value.isEmpty() && !ElrStore.isComputing.value)
        assertEquals(bare, ElrStore.lastCartouche)
    }

    @Test
    fun the_table_and_the_live_shot_hold_the_wind_coriolis_and_spin_drift_of_their_conditions() {
        val cart = Cartouche.presets.first { it.hasBallisticData }
        val atmo = AtmosphericConditions()
        // Takes the last row of a trajectory run out to 1000, zeroed at the cartridge's own zero
        // range.
        val at1000 = { d: DriftParameters, rifle: Carabine? -> BallisticEngine.computeTrajectoryELR(cart, atmo, d, rifle, cart.zeroRange, 1000.0).last() }
        // The live path builds a setup, then a trajectory with zero angles to a target at 1000;
        // both liveSetup and atTarget are forced non-null.
        val live = { d: DriftParameters -> BallisticEngineExt.liveSetup(cart, atmo, d, null, cart.zeroRange)!!
            .let { BallisticEngineExt.liveTrajectory(it, 0.0, 0.0, 1000.0, 1000.0).atTarget!! } }
        // A headwind (blowing from where the shot goes) slows the bullet.
        assertTrue(at1000(DriftParameters(windSpeedMS = 8.0, windDirectionDeg = 0.0), null).velocity < at1000(DriftParameters(), null).velocity)
        // Lateral Coriolis follows sin(latitude): none at the equator, to the right in the north, none left in the wind drift.
        val equator = at1000(DriftParameters(latitude = 0.0), null)
        val north = at1000(DriftParameters(latitude = 60.0), null)
        assertEquals(0.0, equator.coriolisLateralCm, 0.01)
        assertEquals(0.0, equator.windDriftCm, 0.1)
        assertTrue(north.coriolisLateralCm > 5)
        // Wind drift is allowed up to a tenth of the Coriolis deflection instead of exactly zero.
        assertEquals(0.0, north.windDriftCm, 0.1 * north.coriolisLateralCm)
        assertEquals(0.0, live(DriftParameters(latitude = 0.0)).z, 0.001)
        // Vertical Coriolis follows cos(latitude)·sin(azimuth): a shot to the east rises, none at the pole.
        val (east, west) = at1000(DriftParameters(latitude = 0.0, shootingAzimuthDeg = 90.0), null) to at1000(DriftParameters(latitude = 0.0, shootingAzimuthDeg = 270.0), null)
        assertTrue(east.drop < west.drop - 1 && east.coriolisVerticalCm > 1)
        assertEquals(0.0, at1000(DriftParameters(latitude = 90.0), null).coriolisVerticalCm, 0.01)
        assertTrue(live(DriftParameters(latitude = 0.0, shootingAzimuthDeg = 90.0)).y > live(DriftParameters(latitude = 0.0, shootingAzimuthDeg = 270.0)).y + 0.01)
        // Spin drift follows the stability factor, which grows as the twist tightens.
        val rifle = { twist: Double -> Carabine(nom = "R", modele = "M", fabricant = "F", longueurCanon = 24.0, twistRateInches = twist) }
        val (fast, slow) = at1000(DriftParameters(), rifle(8.0)).spinDriftCm to at1000(DriftParameters(), rifle(12.0)).spinDriftCm
        // An 8 inch twist must give more than 1.5 times the spin drift of a 12 inch twist.
        assertTrue(fast > 1.5 * slow)
    }
}
