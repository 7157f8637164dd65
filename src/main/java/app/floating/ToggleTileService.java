/*
 * Base tile service that shows an on/off state on its quick settings tile and routes actions
 * through a floating-service keep-alive request. A flag blocks overlapping requests.
 */
package app.floating;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import app.click.FloatingConfigLambda;
import kotlin.jvm.functions.Function0;
import app.util.PermissionUtils;
import util.TileKeepLiveCallback;

/**
 * 快速切换开关
 */
public abstract class ToggleTileService extends TileService {

    public boolean isRequesting;

    public final void setTileActive(boolean active) {
        // getQsTile can return null while the tile is not bound; in that case nothing is updated.
        Tile qsTile = getQsTile();
        if (qsTile != null) {
            qsTile.setState(!active ? Tile.STATE_INACTIVE : Tile.STATE_ACTIVE);
            qsTile.updateTile();
        }
    }

    public final void runWhenPermitted(final Function0<Object> action) {
        if (isRequesting) {
            return;
        }
        // Cleared here only if starting the request throws; on success this method leaves it set,
        // so later calls return early until it is cleared.
        isRequesting = true;
        try {
            FloatingConfigLambda floatingConfigLambda = new FloatingConfigLambda(2, action, this);
            PermissionUtils.keepLiveFloatingService(this, true, new TileKeepLiveCallback(2, floatingConfigLambda));
        } catch (Exception e) {
            isRequesting = false;
            throw e;
        }
    }
}
