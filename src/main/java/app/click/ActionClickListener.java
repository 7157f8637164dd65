/*
 * Runs the click action for several screens from one listener class, with kind choosing the
 * branch. The constructor's target and extra are cast to different types in each branch, so the
 * caller must pair the kind with matching objects or onClick throws ClassCastException. Kinds 0
 * and 3 write through the shared FloatingWindowViewModel.instance, kinds 2 and 4 hand off to a
 * service or activity, and kind 1 opens an adapter dialog. Any kind other than 0 to 4 falls to the
 * default branch, which opens the web entry's URL.
 */
package app.click;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.SwitchCompat;

import app.dialog.DelayedViewHider;
import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import logging.Logger;
import app.logging.AppLogger;
import app.ui.AppGroupAdapter;
import app.util.CommonUtil;
import app.util.Prefs;
import com.activity.MainActivity;
import com.activity.SettingActivity;
import com.chen.screenantitouch.activity.SoldeLixSettingActivity;
import com.chen.screenantitouch.model.ControlPanelConfig;
import com.chen.screenantitouch.model.FloatingWindowConfig;
import com.chen.screenantitouch.service.FloatingService;
import com.model.Announcement;
import com.model.AntiTouchWeb;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Shared click listener; kind selects which screen's action runs.
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Chooses the onClick branch; fixed at construction, so one instance always runs the same
     * action.
     */
    public final int kind;

    /**
     * Receiver object for the branch: a SettingActivity, SwitchCompat, AppGroupAdapter,
     * FloatingService, Function1 or MainActivity, depending on kind.
     */
    public final Object target;
    /**
     * Second object for the branch, such as the activity, context, config, checkbox or data bean
     * that the chosen action reads.
     */
    public final Object extra;

    public ActionClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        AppGroupAdapter adapter;
        Context context;
        int kind = this.kind;
        Object target = this.target;
        Object payload = this.extra;

        switch (kind) {
            // Handles every kind not matched below, so an unexpected kind still casts target to
            // SettingActivity and extra to AntiTouchWeb.
            default: {
                Object bean = payload;
                SettingActivity settingActivity = (SettingActivity) target;
                AntiTouchWeb antiTouchWeb = (AntiTouchWeb) bean;
                String deeplink = antiTouchWeb.getUrl();
                String deeplinkTitle = antiTouchWeb.getName();
                CommonUtil.openUrl(settingActivity, deeplink, deeplinkTitle, false);
                return;
            }
            case 0: {
                Object stateHolder = target;
                SoldeLixSettingActivity soldeLixActivity = (SoldeLixSettingActivity) payload;

                FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
                boolean isChecked = ((SwitchCompat) stateHolder).isChecked();
                // The view model field and the stored preference are set together, so the
                // in-memory state and the next launch agree.
                viewModel.isAdvancedVideoOptimization = isChecked;
                Prefs.putBoolean("is_enable_advanced_video_optimization", isChecked);
                // Advanced and short video optimization are mutually exclusive.
                if (isChecked) {
                    viewModel.isEnableShortVideoOptimization = false;
                    Prefs.putBoolean("is_enable_short_video_optimization", false);
                }
                // Posting Unit only signals observers to re-read service state; the value carries
                // no data.
                viewModel.refreshServiceInfoLiveData.setValue(Unit.INSTANCE);
                // Re-syncs the other switch from the view model, because the step above may just
                // have turned short video optimization off.
                soldeLixActivity.getSoldeLixSwitch().setChecked(viewModel.isEnableShortVideoOptimization);
                return;
            }
            case 1: {
                context = (Context) payload;
                // Throws NullPointerException here if no context was passed, before the adapter is
                // touched.
                Intrinsics.checkNotNull(context);
                adapter = (AppGroupAdapter) target;
                adapter.showOptionsDialog(context);
                return;
            }
            case 2: {
                FloatingWindowConfig windowConfig = (FloatingWindowConfig) payload;
                FloatingService service = (FloatingService) target;
                // The window's creation time serves as its id, letting the service know which
                // window the picked media belongs to.
                long createTime = windowConfig.getCreateTime();
                service.startSelectMediaActivity(createTime);
                return;
            }
            case 3: {
                Function1 configUpdater = (Function1) target;

                CheckBox checkBox = (CheckBox) payload;

                Boolean isChecked = checkBox.isChecked();
                // invoke must return a ControlPanelConfig or the cast below throws.
                Object updatedConfig = configUpdater.invoke(isChecked);

                FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
                ControlPanelConfig config = (ControlPanelConfig) updatedConfig;
                viewModel.updateControlPanelConfig(config);
                return;
            }
            case 4: {
                MainActivity mainActivity = (MainActivity) target;
                Announcement announcement = (Announcement) payload;
                MainActivity.reportAnnouncementAction(announcement, "click");
                String clickType = announcement.getClickType();
                String deeplink = announcement.getDeeplink();
                String deeplinkTitle = announcement.getDeeplinkTitle();
                // True only when the click type is exactly "browser"; a null or other click type
                // gives false.
                boolean isCustomTab = Intrinsics.areEqual(clickType, "browser");
                CommonUtil.openUrl(mainActivity, deeplink, deeplinkTitle, isCustomTab);
                // Hiding and the stored flag apply only to announcements marked as disposable on
                // click; others stay visible after opening.
                if (announcement.getDisposableWhenClicked()) {
                    String message = "announcement hide, announcement: " + announcement;
                    if (AppLogger.enabled) {
                        Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, message);
                    }
                    View titleText = mainActivity.getTitleText();
                    // The hider runs 500 ms later through the title view's message queue, after
                    // the URL has started opening.
                    DelayedViewHider hider = new DelayedViewHider(mainActivity, 0);
                    titleText.postDelayed(hider, 500L);
                    // Remember that this announcement should no longer be shown.
                    String key = "announcement_" + announcement.getAnnouncementId();
                    // For an announcement id of 42 this writes announcement_42 = false; apply
                    // saves asynchronously without blocking the click.
                    SharedPreferences.Editor editor = Prefs.truckEditor;
                    editor.putBoolean(key, false);
                    SharedPreferences.Editor editor2 = Prefs.truckEditor;
                    editor2.apply();
                }
                return;
            }
        }
    }
}
