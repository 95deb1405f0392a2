/*
 * When the effect is disposed, it unbinds all CameraX use cases from the process provider, then
 * shuts down the executor.
 */
package com.dratenix.app.ui.analyzer

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import java.util.concurrent.ExecutorService

internal class CameraProviderRelease(
    private val scope: DisposableEffectScope,
    private val executor: ExecutorService,
    private val context: Context,
) : DisposableEffectResult {
    override fun dispose() {
        // Libère la caméra ; une erreur éventuelle est ignorée.
        runCatching { ProcessCameraProvider.getInstance(context).get().unbindAll() }
        // Tasks already queued still run, but new submissions are rejected.
        executor.shutdown()
    }
}
