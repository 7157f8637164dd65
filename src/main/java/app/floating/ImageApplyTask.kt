package app.floating

import androidx.appcompat.widget.AppCompatImageView
import app.floating2.FloatingWindowViewModel
import app.model.FloatingWindowEntry
import app.util.CommonUtil
import app.util.FileUtil
import com.bumptech.glide.Glide
import com.chen.screenantitouch.R
import com.chen.screenantitouch.model.ImageConfig
import com.chen.screenantitouch.service.FloatingService

class ImageApplyTask(
    val service: FloatingService,
    val imageView: AppCompatImageView,
    val viewToken: ImageLoadTarget,
    val windowHolder: FloatingWindowEntry,
    val imagePath: String,
    val width: Int,
    val height: Int
) : Runnable {
    /**
     * A stale result is dropped when this view's stored target is no longer viewToken. The target
     * entry is cleared before the window checks, so it is cleared even when the window is
     * inactive, deleted or showing another view.
     */
    override fun run() {
        // 1. 检查 Token 是否仍然对应当前的加载
        if (service.glideTargets[imageView] != viewToken) return

        // 清理图片加载目标
        service.clearImageTarget(imageView)

        // 2. 检查窗口状态是否过期或者已经被毁
        if (!windowHolder.config.isActive || windowHolder.config.isDelete || windowHolder.shapeView.iv != imageView) {
            return
        }

        // 清除 Glide 的加载并重置标签
        val requestManager = Glide.with(imageView.context)
        // Glide's request and the tag are cleared first so a pending load cannot overwrite the
        // image loaded below.
        requestManager.clear(imageView)
        imageView.setTag(R.id.iv, null)

        val oldImageConfig = windowHolder.config.imageConfig
        if (oldImageConfig != null) {
            // The old file is deleted only when the path changes; re-applying the same path would
            // delete the new image.
            if (oldImageConfig.path != imagePath) {
                FileUtil.deleteFile(oldImageConfig.path)
            }
        }

        // An existing config keeps its other fields and only the path and size change; a new one
        // is created when none exists.
        windowHolder.config.imageConfig =
            windowHolder.config.imageConfig?.copy(path = imagePath, width = width, height = height)
                ?: ImageConfig(path = imagePath, width = width, height = height)
        service.initAdjustView(windowHolder)
        FloatingWindowViewModel.instance.updateFloatingWindowConfig(windowHolder.config, true)
        CommonUtil.showToast(0, service.getString(R.string.image_apply_success))
        windowHolder.config.imageConfig?.let {
            FloatingService.loadImageView(imageView, windowHolder.config.createTime, it)
        }
    }
}
