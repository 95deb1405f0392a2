package com.dratenix.app.ballistic

import com.dratenix.app.models.AtmosphericConditions
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.models.DriftParameters
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

// ══════════════════════════════════════════════════════════
//  EXTENSIONS BALISTIQUES AVANCÉES
// ══════════════════════════════════════════════════════════

object BallisticEngineExt {

    // ─── Correction canting (verticale + latérale) ───────────
    // Un cant de θ° répartit la correction verticale entre
    // une composante verticale et une composante latérale.
    // Vertical = dropMOA × cos(θ)
    // Latéral  = dropMOA × sin(θ)
    fun rollCouplingCorrection(
        dropMOA:  Double,   // chute en MOA sur la cible
        rollDeg:  Double    // angle de cant en degrés
    ): Pair<Double, Double> {  // Pair(verticalCorr, lateralCorr)
        // Example: 10 MOA at 30° gives 8.66 MOA vertical and 5.0 MOA lateral. The lateral part
        // takes the sign of the angle.
        val r = rollDeg * PI / 180
        val verticalCorr  = dropMOA * cos(r)
        val lateralCorr   = dropMOA * sin(r)
        return Pair(verticalCorr, lateralCorr)
    }

    // ─── Transsonic stability ────────────────────────────────
    // Vérifie si la vitesse donnée est dans la zone transsonique
    // (entre 300 et 340 m/s) ou subsonique (sous 300 m/s).
    fun checkTransonicStability(velocity: Double): Pair<Boolean, String> {
        return when {
            // Both bounds are strict: exactly 300 m/s, and 340 m/s or more, give (false, "").
            velocity > 300.0 && velocity < 340.0 ->
                Pair(true, "Zone transsonique — instabilité possible")
            velocity < 300.0 ->
                Pair(true, "Subsonique — précision réduite")
            else ->
                Pair(false, "")
        }
    }

    // ─── Angle de tir (zérotage) — résolution par dichotomie ──
    //
    // Une trajectoire tirée à angle nul tombe immédiatement sous
    // la ligne de visée à cause de la gravité. Pour recouper la
    // ligne de visée à la distance de zéro, il faut donner au
    // canon un léger angle ascendant.
    //
    // Résolu numériquement par dichotomie sur [-0,5 ; +0,5] rad :
    // on cherche l'angle tel que dropAtZero(angle) = 0.
    private fun dropAtZero(
        v0: Double, zeroDistM: Double, bc: Double, df: Double, sos: Double, angleRad: Double
    ): Double {
        val dt = 0.002
        var x = 0.0; var y = 0.0
        var vx = v0 * cos(angleRad); var vy = v0 * sin(angleRad)
        // Borne de sécurité sur le nombre de pas d'intégration
        val safetyIter = (zeroDistM / dt).toInt() + 10_000
        var iter = 0
        while (x < zeroDistM && y > -1000.0 && ++iter <= safetyIter) {
            val speed = sqrt(vx * vx + vy * vy)
            // The returned height is wherever the loop stops. If the bullet drops under 50 m/s,
            // stops moving forward or falls below -1000 m before zeroDistM, that height is used as
            // if it were at the zero distance.
            if (vx <= 0.0 || speed < 50.0) break
            val a = -BallisticEngine.dragDeceleration(speed, bc, df, sos)
            vx += a * vx / speed * dt
            vy += (a * vy / speed - G_ACC) * dt
            x += vx * dt; y += vy * dt
        }
        return y  // >0 : au-dessus de la ligne de visée ; <0 : au-dessous
    }

    fun zeroLaunchAngle(
        v0: Double, bc: Double, df: Double, sos: Double, zeroDistM: Double
    ): Double {
        var lo = -0.5; var hi = 0.5   // [-0,5 ; +0,5] rad
        // Si la balle passe sous la ligne de visée au zéro, l'angle
        // doit augmenter ; sinon il doit diminuer.
        repeat(60) {
            val mid = (lo + hi) / 2.0
            // A negative height at the zero distance means the bullet is low, so the lower bound
            // moves up. 60 halvings of the 1 rad interval leave a width of 2^-60 rad, about
            // 8.7e-19 rad.
            if (dropAtZero(v0, zeroDistM, bc, df, sos, mid) < 0.0) lo = mid else hi = mid
        }
        return (lo + hi) / 2.0
    }

    // ══════════════════════════════════════════════════════════
    //  SIMULATION 3D “LIVE”
    //  Vent (frontal/latéral) + Coriolis + dérive gyroscopique
    //  + cant, intégré pas à pas (RK4) pour tracer la trajectoire.
    //  Axes : x = vers la cible, y = vers le haut, z = latéral.
    // ══════════════════════════════════════════════════════════

    class LiveTrajectory {
        val samples = mutableListOf<Sample>()        // (x, y, z, t, v)
        var apex: Sample? = null   // point le plus haut
        var atTarget: Sample? = null
        var groundImpact: Sample? = null   // passage sous la ligne de tir (y < 0)
        /** Écart (cm), mesuré au plan de la cible, entre le tir incliné et
         *  le même tir sans cant (mêmes conditions : vent, Coriolis, spin).
         *  Obtenu en comparant deux intégrations. Signé :
         *  `latéral` = écart sur z ; `vertical` > 0 = plus haut. */
        var cantLateralAtTargetCm: Double = 0.0
        var cantVerticalAtTargetCm: Double = 0.0
    }

    data class Sample(val x: Double, val y: Double, val z: Double, val t: Double, val v: Double)

    /** Paramètres précalculés (le zérotage est calculé UNE seule fois). */
    data class LiveSetup(
        val v0: Double, val bc: Double, val df: Double, val sos: Double,
        val zeroAngle: Double,           // angle de tir lié au zérotage
        val windX: Double, val windZ: Double,
        val sinLat: Double, val cosLat: Double, val azimRad: Double, val hemisSign: Double,
        val massKg: Double,
        val spin: Spin?                  // null si pas de données de giration
    ) {
        fun spinDriftM(tof: Double): Double {
            val s = spin ?: return 0.0
            // spinDrift renvoie des cm → conversion en mètres
            return BallisticEngine.spinDrift(
                tof, s.massGrains, s.diamInch, s.lengthInch, s.twistInch, s.direction
            ) / 100.0
        }
    }

    data class Spin(
        val massGrains: Double, val diamInch: Double, val lengthInch: Double?,
        val twistInch: Double, val direction: Carabine.TwistDirection
    )

    /** Construit les paramètres (correction canon, BC effectif, conditions). */
    fun liveSetup(
        cartouche: Cartouche, atmo: AtmosphericConditions,
        drift: DriftParameters, carabine: Carabine?, zeroDistM: Double
    ): LiveSetup? {
        /**
         * Any missing ballistic value gives null instead of a setup.
         */
        if (!cartouche.hasBallisticData) return null
        val mv = cartouche.muzzleVelocity ?: return null
        val g1 = cartouche.ballisticCoefficientG1 ?: return null
        val df = atmo.densityFactor; val sos = atmo.speedOfSound
        val bc = BallisticEngine.effectiveBC(g1, cartouche.bulletDiameter)
        /**
         * The barrel correction applies only when a rifle is given, and only then is the speed
         * floored at 100 m/s. Without a rifle, mv is used unclamped.
         */
        val v0 = if (carabine != null) max(mv + carabine.muzzleVelocityCorrection, 100.0) else mv
        return LiveSetup(
            v0 = v0, bc = bc, df = df, sos = sos,
            zeroAngle = zeroLaunchAngle(v0, bc, df, sos, zeroDistM),
            windX = drift.headwindMS, windZ = drift.crosswindMS,
            sinLat = sin(drift.latitude * PI / 180.0),
            cosLat = cos(drift.latitude * PI / 180.0),
            azimRad = drift.shootingAzimuthDeg * PI / 180.0,
            hemisSign = if (drift.hemisphere == DriftParameters.Hemisphere.NORTH) 1.0 else -1.0,
            massKg = cartouche.bulletMassKg,
            spin = carabine?.twistRateInches?.let { twist ->
                Spin(cartouche.poidsGrains,
                    (cartouche.bulletDiameter ?: 7.82) / 25.4,
                    cartouche.bulletLength?.div(25.4),
                    twist, carabine.twistDirection)
            }
        )
    }

    /**
     * Intègre la trajectoire 3D. [aimUpDeg] : correction verticale en degrés
     * par rapport au zérotage, [cantDeg] : inclinaison en degrés.
     */
    fun liveTrajectory(
        s: LiveSetup, aimUpDeg: Double, cantDeg: Double,
        targetDistM: Double, maxDistM: Double, sampleEveryM: Double = 10.0
    ): LiveTrajectory {
        // 1) Intégration du tir réel (incliné)
        val tir = integrateLive(s, aimUpDeg, cantDeg, targetDistM, maxDistM, sampleEveryM)

        // 2) Écart dû au cant = différence avec le même tir sans cant (0°),
        //    comparée au même plan de la cible (x = targetDistM).
        val a = tir.atTarget
        // Below 0.05° of cant the second integration is skipped and both offsets stay 0.
        if (abs(cantDeg) > 0.05 && a != null) {
            // Reference shot with no cant, stopped 1 m past the target and sampled only at
            // targetDistM, since only its atTarget point is used. If it never reaches the target
            // plane, both cant offsets stay 0.
            val b = integrateLive(s, aimUpDeg, 0.0, targetDistM, targetDistM + 1, targetDistM).atTarget
            if (b != null) {
                tir.cantLateralAtTargetCm = (a.z - b.z) * 100
                tir.cantVerticalAtTargetCm = (a.y - b.y) * 100
            }
        }
        return tir
    }

    // ── intégration commune des deux trajectoires ────────────────
    private fun integrateLive(
        s: LiveSetup, aimUpDeg: Double, cantDeg: Double, targetDistM: Double,
        maxDistM: Double, sampleEveryM: Double
    ): LiveTrajectory {
        val cant = cantDeg * PI / 180.0
        // The cant rotates only the zero angle: its cos part stays in pitch and its sin part
        // becomes yaw, while aimUpDeg is added to pitch unrotated. Example: zeroAngle 0.002 rad at
        // 90° of cant gives pitch = aimUp only and yaw = 0.002 rad.
        val pitch = aimUpDeg * PI / 180.0 + s.zeroAngle * cos(cant)
        val yaw = s.zeroAngle * sin(cant)

        val dt = 0.002
        var x = 0.0; var y = 0.0; var z = 0.0; var t = 0.0
        var vx = s.v0 * cos(pitch) * cos(yaw)
        var vy = s.v0 * sin(pitch)
        var vz = s.v0 * cos(pitch) * sin(yaw)

        // The Earth-rotation term changes sign with the hemisphere, becoming -1 × EARTH_ROT in the
        // south.
        val coS = s.hemisSign * EARTH_ROT
        val cosA = cos(s.azimRad)

        val out = LiveTrajectory()
        out.samples.add(sample(s, x, y, z, t, s.v0))

        // On intègre tant que la balle avance, garde une vitesse suffisante
        // et reste au-dessus de -200 m.
        val safetyIter = (maxDistM / dt).toInt() + 10_000
        var iter = 0
        var nextSample = sampleEveryM
        // vrai dès que la trajectoire est passée au-dessus de la ligne de tir
        var risenAboveZero = false

        while (x < maxDistM && ++iter <= safetyIter) {
            val v = sqrt(vx*vx + vy*vy + vz*vz)
            if (v < 50.0 || vx <= 0.0 || y < -200.0) break

            val px = x; val py = y; val pz = z; val pt = t; val pv = v
            val k1 = deriv(s, coS, cosA, vx, vy, vz)
            val k2 = deriv(s, coS, cosA, vx+k1[0]*dt/2, vy+k1[1]*dt/2, vz+k1[2]*dt/2)
            val k3 = deriv(s, coS, cosA, vx+k2[0]*dt/2, vy+k2[1]*dt/2, vz+k2[2]*dt/2)
            val k4 = deriv(s, coS, cosA, vx+k3[0]*dt,   vy+k3[1]*dt,   vz+k3[2]*dt)
            // Position advances with the velocities at the four RK4 stages, weighted 1-2-2-1, the
            // same weighting as the velocity update.
            x += (vx + 2*(vx+k1[0]*dt/2) + 2*(vx+k2[0]*dt/2) + (vx+k3[0]*dt)) / 6.0 * dt
            y += (vy + 2*(vy+k1[1]*dt/2) + 2*(vy+k2[1]*dt/2) + (vy+k3[1]*dt)) / 6.0 * dt
            z += (vz + 2*(vz+k1[2]*dt/2) + 2*(vz+k2[2]*dt/2) + (vz+k3[2]*dt)) / 6.0 * dt
            vx += (k1[0] + 2*k2[0] + 2*k3[0] + k4[0]) / 6.0 * dt
            vy += (k1[1] + 2*k2[1] + 2*k3[1] + k4[1]) / 6.0 * dt
            vz += (k1[2] + 2*k2[2] + 2*k3[2] + k4[2]) / 6.0 * dt
            t += dt
            val v2 = sqrt(vx*vx + vy*vy + vz*vz)

            // apex : premier pas où la balle redescend (py >= 0, vy < 0, y < py)
            if (out.apex == null && py >= 0 && vy < 0 && y < py)
                out.apex = at(px, x, py, y, pz, z, pt, t, pv, v2, s, 0.0)
            if (y > 0) risenAboveZero = true
            // groundImpact : passage de py >= 0 à y < 0, seulement après que
            // la trajectoire est montée au-dessus de la ligne de tir
            if (out.groundImpact == null &&
                risenAboveZero && py >= 0 && y < 0)
                out.groundImpact = at(px, x, py, y, pz, z, pt, t, pv, v2, s,
                                      py / (py - y))
            // cible : franchissement du plan x = targetDistM
            if (out.atTarget == null && px < targetDistM && x >= targetDistM)
                out.atTarget = at(px, x, py, y, pz, z, pt, t, pv, v2, s,
                                  (targetDistM - px) / (x - px))
            // échantillons interpolés à pas régulier
            while (x >= nextSample && nextSample <= maxDistM) {
                // The fraction's denominator is kept above zero, so a step with no forward motion
                // cannot divide by zero. One step can add several samples when sampleEveryM is
                // shorter than the distance covered in one step.
                out.samples.add(at(px, x, py, y, pz, z, pt, t, pv, v2, s,
                                    (nextSample - px) / (x - px).coerceAtLeast(1e-9)))
                nextSample += sampleEveryM
            }
        }
        return out
    }

    private fun deriv(s: LiveSetup, coS: Double, cosA: Double,
                      vx: Double, vy: Double, vz: Double): DoubleArray {
        // Velocity relative to the air: a headwind blows against the shot, so it adds to x, and
        // crosswind is removed from z; vy is used as is.
        val urx = vx + s.windX; val urz = vz - s.windZ
        // Air-relative speed is floored at 1 m/s so the drag direction terms never divide by zero.
        val vr = sqrt(urx*urx + vy*vy + urz*urz).coerceAtLeast(1.0)
        val a = -BallisticEngine.dragDeceleration(vr, s.bc, s.df, s.sos)
        val coX = 2 * coS * (s.sinLat*vy - s.cosLat*vz*cosA)
        return doubleArrayOf(
            a*urx/vr + coX,
            // Eötvös: hemisSign × coS is Ω itself, the same in both hemispheres.
            a*vy/vr - G_ACC + s.cosLat*sin(s.azimRad)*(2*s.hemisSign*coS*vx),
            a*urz/vr + (2*coS*vx)*s.sinLat
        )
    }

    private fun sample(s: LiveSetup, x: Double, y: Double, z: Double, t: Double, v: Double): Sample =
        Sample(x, y, z + s.spinDriftM(t), t, v)

    // Interpolation linéaire entre l'état précédent et l'état courant (fraction f)
    private fun at(px: Double, x: Double, py: Double, y: Double, pz: Double, z: Double,
                   pt: Double, t: Double, pv: Double, v: Double, s: LiveSetup, f: Double): Sample =
        sample(s, px + (x-px)*f, py + (y-py)*f, pz + (z-pz)*f, pt + (t-pt)*f, pv + (v-pv)*f)
}
