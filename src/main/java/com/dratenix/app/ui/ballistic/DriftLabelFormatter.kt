/*
 * Formats a drift value as a signed centimetre label.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.ui.dashboard.f

/**
 * Hands the "%+.0f cm" pattern and the value to f.
 */
internal val DriftLabelFormatter: (Double) -> String = { f("%+.0f cm", it) }
