/*
 * Returns a lambda that runs vm.btnRetour() each time it is invoked.
 */
package com.dratenix.app.ui.shooting

import com.dratenix.app.viewmodels.MainViewModel

internal fun ControlScreenBackAction(vm: MainViewModel): () -> Unit = { vm.btnRetour() }
