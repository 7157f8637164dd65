package app.floating

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import app.model.FloatingWindowEntry
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chen.screenantitouch.service.FloatingService

/**
 * Glide target of an image picked for a window. When the bitmap is decoded, ImageApplyTask runs on
 * the main thread with its size; it checks that this target is still the one stored for the view.
 */
class ImageLoadTarget(
    val service: FloatingService,
    val imageView: AppCompatImageView,
    val entry: FloatingWindowEntry,
    val path: String
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        service.handler.post(ImageApplyTask(service, imageView, this, entry, path, resource.width, resource.height))
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
