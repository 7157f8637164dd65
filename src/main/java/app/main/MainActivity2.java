package app.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.SplashActivity;
import com.chen.screenantitouch.widget.ItemCardView;

import app.accessibility.AccessibilityClickBlocker;
import app.accessibility.FeedbackKt;
import app.action.DismissAction;
import app.click.MenuItemClickListener;
import app.click.SettingsLambda;
import app.floating2.FloatingWindowViewModel;
import app.logging.AppLogger;
import logging.Logger;
import app.ui.dialog.MessageDialog;
import app.util.CommonUtil;
import app.util.FileUtil;
import app.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.UUID;
import kotlin.Pair;
import kotlin.text.StringsKt;

/**
 * Base screen whose feature cards, overlay-permission prompt, image-pick result and launcher
 * shortcuts are shared, while subclasses decide which dynamic shortcuts exist.
 */
public abstract class MainActivity2 extends BaseActivity {

    public Long curFloatingViewId;
    public boolean pendingSelect;

    public static final int DEFAULT_MODE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Receives an empty list; whatever the subclass adds is handed to the shortcut manager after
     * the pinned-shortcut pass, even when that pass failed.
     */
    public abstract void fillShortcuts(ArrayList shortcutsList);

    @Override
    public void initViews() {
        // Back sends the whole task to the background instead of finishing, so this activity stays
        // alive to receive later image-pick requests.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                moveTaskToBack(true);
            }
        });
        if (AppLogger.enabled) {
            Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, "initParams");
        }
        FloatingWindowViewModel floatingWindowViewModel = FloatingWindowViewModel.instance;
        floatingWindowViewModel.initConfigs(this);
        if (floatingWindowViewModel.isHideRecentTask) {
            PermissionUtils.setRecentsExcluded(this, true, false);
        }
        PermissionUtils.keepLiveFloatingService(this, false, new SettingsLambda(6));
        bindCards();
        // ShortcutManager exists only from API 25.
        if (Build.VERSION.SDK_INT >= 25) {
            updateShortcuts();
        }
    }

    /**
     * Returns true only when the overlay permission is already granted; otherwise it shows a
     * dialog with str as its message and returns false, so callers must stop when this returns
     * false.
     */
    public final boolean requestOverlayPermission(int i, String str) {
        if (FeedbackKt.isOverlayPermissionGranted(this)) {
            return true;
        }
        MessageDialog messageDialog = new MessageDialog(this, new OverlayPermissionAction(this, i), new DismissAction(14));
        messageDialog.message = str;
        messageDialog.show();
        return false;
    }

    /**
     * Every card is required and a missing view throws, except the one bound with listener index
     * 4, which a layout may omit. The listener index runs from 0 to 8 in the order the cards are
     * bound here.
     */
    public void bindCards() {
        View viewById = findViewById(R.id.fl_quick_things);
        if (viewById == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView itemCardView = (ItemCardView) viewById;
        itemCardView.setTitle(CommonUtil.getStringRes(R.string.str_quick_things));
        itemCardView.setImage(R.drawable.ic_quick_things);
        itemCardView.setTip(CommonUtil.getStringRes(R.string.str_quick_things_tip));
        itemCardView.setOnClickListener(new CardClickListener(this, 0));
        View viewById2 = findViewById(R.id.fl_anti_touch_setting);
        if (viewById2 == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView itemCardView2 = (ItemCardView) viewById2;
        itemCardView2.setTitle(CommonUtil.getStringRes(R.string.card_anti_touch_settings_title));
        itemCardView2.setImage(R.drawable.ic_card_anti_touch_settings);
        itemCardView2.setOnClickListener(new CardClickListener(this, 1));
        View viewById3 = findViewById(R.id.fl_american_tiktok_anti_touch);
        if (viewById3 == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView itemCardView3 = (ItemCardView) viewById3;
        itemCardView3.setTitle(CommonUtil.getStringRes(R.string.card_anti_burn_title));
        itemCardView3.setImage(R.drawable.ic_card_anti_burn);
        itemCardView3.setOnClickListener(new CardClickListener(this, 2));
        View viewById4 = findViewById(R.id.fl_app_lock);
        if (viewById4 == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView itemCardView4 = (ItemCardView) viewById4;
        itemCardView4.setTitle(CommonUtil.getStringRes(R.string.card_quick_start_app_title));
        itemCardView4.setImage(R.drawable.ic_card_quick_start_app);
        itemCardView4.setOnClickListener(new CardClickListener(this, 3));
        ItemCardView itemCardView5 = (ItemCardView) findViewById(R.id.fl_anti_touch_lock_setting);
        if (itemCardView5 != null) {
            itemCardView5.setTitle(CommonUtil.getStringRes(R.string.card_anti_burn_settings_title));
            itemCardView5.setImage(R.drawable.ic_card_anti_burn_settings);
            itemCardView5.setOnClickListener(new CardClickListener(this, 4));
        }
        View viewById5 = findViewById(R.id.fl_help);
        if (viewById5 == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView itemCardView6 = (ItemCardView) viewById5;
        itemCardView6.setTitle(CommonUtil.getStringRes(R.string.card_language_title));
        itemCardView6.setTip(CommonUtil.getStringRes(R.string.card_language_tip));
        itemCardView6.setImage(R.drawable.ic_card_language);
        itemCardView6.setOnClickListener(new CardClickListener(this, 5));
        View viewById6 = findViewById(R.id.fl_quick_things_setting);
        if (viewById6 == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView itemCardView7 = (ItemCardView) viewById6;
        itemCardView7.setTitle(CommonUtil.getStringRes(R.string.card_watermark_title));
        itemCardView7.setImage(R.drawable.ic_card_watermark);
        itemCardView7.setOnClickListener(new CardClickListener(this, 6));
        View viewById7 = findViewById(R.id.fl_set);
        if (viewById7 == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView itemCardView8 = (ItemCardView) viewById7;
        itemCardView8.setTitle(CommonUtil.getStringRes(R.string.card_skip_ad_title));
        itemCardView8.setImage(R.drawable.ic_card_skip_ad);
        itemCardView8.setOnClickListener(new CardClickListener(this, 7));
        itemCardView8.setAccessibilityDelegate(new AccessibilityClickBlocker());
        View viewById8 = findViewById(R.id.fl_quick_start_anti_touch);
        if (viewById8 == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        ItemCardView itemCardView9 = (ItemCardView) viewById8;
        itemCardView9.setTitle(CommonUtil.getStringRes(R.string.card_settings_title));
        itemCardView9.setImage(R.drawable.ic_card_settings);
        itemCardView9.setTip(CommonUtil.getStringRes(R.string.card_settings_tip));
        itemCardView9.setOnClickListener(new CardClickListener(this, 8));
    }

    public void updateShortcuts() {
        if (AppLogger.enabled) {
            Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, "initShortcuts");
        }
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
        Objects.requireNonNull(shortcutManager);
        try {
            // Pinned SplashActivity shortcuts without FLAG_ACTIVITY_CLEAR_TOP are rebuilt with NEW_TASK | CLEAR_TOP on the last intent.
            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            ArrayList arrayList = new ArrayList();
            Iterator<ShortcutInfo> it = pinnedShortcuts.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ShortcutInfo shortcutInfo = it.next();
                Integer num = null;
                Intent intent = shortcutInfo.getIntent();
                if (intent == null) {
                    shortcutInfo = null;
                } else {
                    ComponentName component = intent.getComponent();
                    // Only shortcuts that open SplashActivity, carry is_shortcut=true and lack
                    // CLEAR_TOP (0x04000000) qualify; all others are left untouched.
                    if (Objects.equals(component != null ? component.getClassName() : null, SplashActivity.class.getName()) && intent.getBooleanExtra("is_shortcut", false) && (intent.getFlags() & 67108864) == 0) {
                        Intent[] intents = shortcutInfo.getIntents();
                        // An empty intents array counts as missing, so the shortcut is skipped
                        // rather than rebuilt with no intent. A null short label also skips it.
                        Intent[] intentArr = (intents == null || intents.length != 0) ? intents : null;
                        CharSequence shortLabel;
                        if (intentArr == null || (shortLabel = shortcutInfo.getShortLabel()) == null) {
                            shortcutInfo = null;
                        } else {
                            ArrayList arrayList2 = new ArrayList(intentArr.length);
                            for (Intent intent2 : intentArr) {
                                // Each intent is copied so the flags below change only the rebuilt
                                // shortcut's intents, not the ones the shortcut manager returned.
                                arrayList2.add(new Intent(intent2));
                            }
                            Intent[] intentArr2 = (Intent[]) arrayList2.toArray(new Intent[0]);
                            // intentArr is non-empty here, so num is always set and the throw
                            // below cannot be reached.
                            if (intentArr2.length != 0) {
                                num = Integer.valueOf(intentArr2.length - 1);
                            }
                            if (num == null) {
                                throw new NoSuchElementException("Array is empty.");
                            }
                            // 335544320 is 0x14000000, which is 0x10000000 (NEW_TASK) plus
                            // 0x04000000 (CLEAR_TOP). Because CLEAR_TOP is then set, the check
                            // above skips this shortcut on the next run, so the update is applied
                            // only once.
                            intentArr2[num.intValue()].addFlags(335544320);
                            shortcutInfo = new ShortcutInfo.Builder(this, shortcutInfo.getId()).setShortLabel(shortLabel).setIntents(intentArr2).build();
                        }
                    } else {
                        shortcutInfo = null;
                    }
                }
                if (shortcutInfo != null) {
                    arrayList.add(shortcutInfo);
                }
            }
            // The update call is skipped when no pinned shortcut qualified.
            if (!arrayList.isEmpty()) {
                shortcutManager.updateShortcuts(arrayList);
            }
        } catch (Throwable exception) {
            // A failure anywhere in the pinned pass is only logged, and only when logging is on.
            // The dynamic shortcuts below are still set.
            if (AppLogger.enabled) {
                Logger.tag("MainActivity-" + Thread.currentThread()).error(exception, "updatePinnedGroupShortcuts");
            }
        }
        ArrayList arrayList3 = new ArrayList();
        fillShortcuts(arrayList3);
        shortcutManager.setDynamicShortcuts(arrayList3);
    }

    public void onSetupDone() {
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        Object success;
        String string;
        super.onActivityResult(i, i2, intent);
        String str = "onActivityResult, requestCode: " + i + ", resultCode: " + i2 + ", data: " + (intent != null ? intent.getData() : null);
        AppLogger.e("MainActivity", str);
        // For 10001 the result code is ignored; the permission is queried directly, and the
        // anti-touch windows are shown only if they are not showing already.
        if (i == 10001) {
            if (FeedbackKt.isOverlayPermissionGranted(this)) {
                FloatingWindowViewModel floatingWindowViewModel = FloatingWindowViewModel.instance;
                if (floatingWindowViewModel.isShowAntiTouchFree) {
                    return;
                }
                floatingWindowViewModel.showAllAntiTouchFloatingWindow(true);
                return;
            }
            CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.overlay_permission_denied));
            return;
        }
        // Only 10002 with a non-null data URI goes further; any other request code or empty result
        // does nothing.
        if (i != 10002 || intent == null || (success = intent.getData()) == null) {
            return;
        }
        // Copy the picked image into app storage; fall back to the original URI on failure.
        Uri uri = (Uri) success;
        long currentTimeMillis = System.currentTimeMillis();
        AppLogger.e("FileUtil", "saveUriToLocal, uri: " + uri);
        String str3 = getFilesDir() + "/image";
        if (!new File(str3).exists()) {
            new File(str3).mkdir();
            AppLogger.e("FileUtil", "mkdir, " + str3);
        }
        // The name is the current millis plus a random UUID, so two picks in the same millisecond
        // still get different files.
        String str5 = str3 + "/" + System.currentTimeMillis() + "_";
        String strP = str5 + StringsKt.replace(UUID.randomUUID().toString(), "-", "", false);
        File file = new File(strP);
        try {
            InputStream inputStreamOpenInputStream = getContentResolver().openInputStream(uri);
            // A null stream and any exception both leave string null, which falls back to the URI
            // text below.
            if (inputStreamOpenInputStream != null) {
                try (inputStreamOpenInputStream; FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    FileUtil.copyStream(inputStreamOpenInputStream, fileOutputStream);
                }
                string = strP;
            } else {
                string = null;
            }
        } catch (Throwable exception) {
            if (AppLogger.enabled) {
                Logger.tag("FileUtil-" + Thread.currentThread()).error(exception, "saveUriToLocal");
            }
            string = null;
        }
        // From here string is either a local file path or a URI string, and whatever consumes the
        // pair must accept both.
        if (string == null) {
            string = uri.toString();
        }
        long currentTimeMillis2 = System.currentTimeMillis();
        AppLogger.e("MainActivity", "REQUEST_CODE_ALBUM, curFloatingViewId: " + this.curFloatingViewId + ", uri: " + uri + " path: " + string);
        AppLogger.e("MainActivity", "REQUEST_CODE_ALBUM, startTime: " + currentTimeMillis + ", endTime: " + currentTimeMillis2 + ", cost: " + (currentTimeMillis2 - currentTimeMillis));
        Long floatingViewId = this.curFloatingViewId;
        // Nothing is posted while curFloatingViewId is null, i.e. before any onNewIntent. After
        // that call it is never null, but it can be 0.
        if (floatingViewId != null) {
            FloatingWindowViewModel.instance.longClickDelayPairLiveData.setValue(new Pair<>(Long.valueOf(floatingViewId.longValue()), string));
            moveTaskToBack(true);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        return true;
    }

    /** The options menu holds the overflow menu's items and runs them as the overflow does. */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return new MenuItemClickListener(2, this).onMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean booleanExtra = intent.getBooleanExtra("key_is_select_image", false);
        this.curFloatingViewId = Long.valueOf(intent.getLongExtra("key_cur_floating_view_id", 0L));
        String str = "onNewIntent, isSelectImage: " + booleanExtra + ", curFloatingViewId: " + this.curFloatingViewId;
        if (AppLogger.enabled) {
            Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, str);
        }
        if (booleanExtra) {
            Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
            intent2.setType("image/*");
            intent2.addCategory("android.intent.category.OPENABLE");
            startActivityForResult(intent2, 10002);
        }
    }
}
