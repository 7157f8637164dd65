package util

import app.click.FloatingConfigLambda

/**
 * keepLiveFloatingService's answer for a tile (kind 2): hands the ready flag on to the tile's
 * FloatingConfigLambda.
 */
class TileKeepLiveCallback(val kind: Int, val callback: FloatingConfigLambda) : (Boolean) -> Unit {
    override fun invoke(ready: Boolean) {
        callback(ready)
    }
}
