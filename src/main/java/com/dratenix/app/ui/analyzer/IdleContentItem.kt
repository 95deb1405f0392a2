/*
 * Renders the idle entry of a lazy list by passing IdleContent the model, the camera-hardware flag
 * and two callbacks. One callback passes the context, permission launcher and camera-visibility
 * state to openCamera. The other starts the system photo picker through pickLauncher.
 */
package com.dratenix.app.ui.analyzer

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** List item shown while idle: capture with the camera or pick an image from the gallery. */
internal class IdleContentItem(
    private val model: CameraAnalyzerModel,
    private val hasCameraHw: Boolean,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val showCamera: MutableState<Boolean>,
    private val pickLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        IdleContent(
            model,
            hasCameraHw,
            { openCamera(context, permissionLauncher, showCamera) },
            {
                // ImageOnly restricts the picker to images. The chosen Uri, or null on cancel, is
                // delivered to the callback that pickLauncher was registered with.
                pickLauncher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                )
            }
        )
    }
}
