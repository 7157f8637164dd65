package app.preset

import android.content.Context
import app.model.SoldeLixAppPreset
import soldelix.TargetApps

/**
 * The built-in anti-burn presets: the strip heights of the supported short-video apps.
 */
object SoldeLixPresetLoader {
    fun loadPresets(context: Context): List<SoldeLixAppPreset> = TargetApps.apps
}
