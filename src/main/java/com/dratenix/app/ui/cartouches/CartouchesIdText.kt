/*
 * Maps a Cartouche to the string form of its id.
 */
package com.dratenix.app.ui.cartouches

import com.dratenix.app.models.Cartouche

internal val CartouchesIdText = { c: Cartouche -> c.id.toString() }
