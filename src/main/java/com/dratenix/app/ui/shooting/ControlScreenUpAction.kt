package com.dratenix.app.ui.shooting

import com.dratenix.app.viewmodels.MainViewModel

/**
 * Returns a lambda that runs vm.btnHaut() each time it is invoked.
 */
internal fun ControlScreenUpAction(vm: MainViewModel): () -> Unit = { vm.btnHaut() }
