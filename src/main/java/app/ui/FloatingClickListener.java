/*
 * One tap listener serves three unrelated uses chosen by mode. target and data are typed as Object
 * and cast in each branch. Mode 0 forwards an app-row tap to AppListAdapter.onItemClick. Mode 1
 * switches a floating window entry to shape index, adjusts its radius and height for that shape,
 * has the service relayout the window, and saves all window configs. Any other mode opens a
 * single-choice language dialog on a DeveloperActivity, with data as the choices and index as the
 * checked item.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DialogClickListener;
import app.floating2.FloatingWindowViewModel;
import app.model.AppInfo;
import app.model.FloatingWindowEntry;
import app.util.CommonUtil;

import com.activity.DeveloperActivity;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.service.FloatingService;

import kotlin.ranges.RangesKt;

public final class FloatingClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final int index;
    public final Object data;

    /**
     * Always uses mode 1, with index as the shape to apply.
     */
    public FloatingClickListener(int index, FloatingWindowEntry windowEntry, FloatingService floatingService) {
        this.mode = 1;
        this.target = windowEntry;
        this.index = index;
        this.data = floatingService;
    }

    /**
     * The caller must pass a target and data of the types the chosen branch casts them to.
     */
    public FloatingClickListener(Object target, Object data, int index, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.index = index;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((AppListAdapter) target).onItemClick.invoke((AppInfo) data, index);
                return;
            case 1: {
                FloatingWindowEntry entry = (FloatingWindowEntry) target;
                int currentShape = entry.config.getShape();
                // Choosing the current shape again does nothing: no relayout and no save.
                if (currentShape == index) return;
                entry.config.setShape(index);
                FloatingService floatingService = (FloatingService) data;
                floatingService.updateSelectedShape(index);
                switch (index) {
                    case 0:
                        entry.config.setRadius(0);
                        break;

                    case 1:
                        entry.config.setRadius(0);
                        entry.config.setHeight(entry.config.getWidth());
                        break;

                    case 2:
                        // A circle uses half the width as its radius: width 120 gives radius 60
                        // and height 120.
                        entry.config.setRadius(entry.config.getWidth() / 2);
                        entry.config.setHeight(entry.config.getWidth());
                        break;
                    case 3:
                    case 4:
                        // A zero radius first defaults to half the width, and the height then
                        // follows the radius. For example, width 100 and radius 0 give radius 50
                        // and height 50.
                        if (entry.config.getRadius() == 0) {
                            entry.config.setRadius(entry.config.getWidth() / 2);
                        }

                        entry.config.setHeight(entry.config.getRadius());
                        break;

                    case 5:
                    case 6:
                        CommonUtil.showToastRes(R.string.shape_triangle_tip, 0);
                        break;

                    case 8:
                        if (entry.config.getHeight() == entry.config.getWidth()) {
                            // Only a square entry is flattened. Width 1 halves to 0, and max keeps
                            // the height at 1.
                            entry.config.setHeight(Math.max(1, entry.config.getWidth() / 2));
                        }

                        break;

                    case 9:
                        entry.config.setHeight(entry.config.getWidth());
                        // The ring width is clamped to between 1 and half the width. For example,
                        // width 40 and ring width 30 give 20; width 1 gives the range 1 to 1.
                        entry.config.getShapeConfig().setRingWidth(RangesKt.coerceIn(entry.config.getShapeConfig().getRingWidth(), 1, Math.max(1, entry.config.getWidth() / 2)));
                        CommonUtil.showToastRes(R.string.shape_ring_tip, 0);
                        break;
                }

                // Shapes with no case here, such as 7, still get a relayout and a save.
                floatingService.updateFloatingWindowViewLayout(entry);
                FloatingWindowViewModel.instance.saveFloatingWindowsConfigs();
                return;
            }

            default: {
                DeveloperActivity activity = (DeveloperActivity) target;
                // The choice is handled by DialogClickListener. The positive button has no
                // listener, so it only closes the dialog.
                new AlertDialog.Builder(activity).setTitle(R.string.language).setSingleChoiceItems((CharSequence[]) data, index, new DialogClickListener(0, activity)).setPositiveButton(R.string.title_ok, null).show();
            }
        }
    }
}
