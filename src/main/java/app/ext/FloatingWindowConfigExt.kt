package app.ext

import com.chen.screenantitouch.model.FloatingWindowConfig

/**
 * A copy that shares no mutable part with the original: copy() alone would keep the same
 * shapeConfig and imageConfig objects.
 */
fun FloatingWindowConfig.normalized(): FloatingWindowConfig =
    copy(shapeConfig = shapeConfig.copy(), imageConfig = imageConfig?.copy())
